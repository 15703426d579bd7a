/*
 * Callbacks a loader reports into: one or two lists of DataProvider on success, a raw string
 * answer, or an error text.
 */
package com.quarara.your.resource.BasicSetup;

import java.util.List;

public interface iLoadService {

	
	public void onSuccessLoad(List<DataProvider> mList1);
	public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2);
	public void onSuccessLoadStringResponse(String response);
	public void onFailLoad(String error);
}
