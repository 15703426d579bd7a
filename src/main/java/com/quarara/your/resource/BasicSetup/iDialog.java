/*
 * Callback that receives the 1-based number of the button tapped in Util.dialog.
 */
package com.quarara.your.resource.BasicSetup;

public interface iDialog {

	public void clickedID(int i);
}
