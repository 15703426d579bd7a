/*
 * Stores the device's Firebase instance-ID token in the login preferences under Constant.Token
 * whenever Firebase reports a new one. The iLoadService methods are implemented with empty bodies,
 * so any load result sent to this service is dropped.
 */
package com.quarara.your.resource.Chat;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.iLoadService;

import java.util.List;

public class FirebaseIDService extends FirebaseInstanceIdService implements iLoadService {

		private static final String TAG = "FirebaseIDService";

		@Override
		public void onTokenRefresh() {
			// Get updated InstanceID token.
			String refreshedToken = FirebaseInstanceId.getInstance().getToken();
			Log.d(TAG, "Refreshed token: " + refreshedToken);

			// The refreshed token is saved as received. If Firebase has no token yet it can be
			// null, and null is then stored.
			saveRegistrationToken(refreshedToken);
		}

	public void saveRegistrationToken(String token) {
		SharedPreferences mPrefLogin = getApplicationContext().getSharedPreferences(Constant.LoginPref, MODE_PRIVATE);
		// commit writes synchronously, so the token is on disk before the refresh callback
		// returns.
		mPrefLogin.edit().putString(Constant.Token, token).commit();
	}

	@Override
	public void onSuccessLoad(List<DataProvider> mList1) {

	}

	@Override
	public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

	}

	@Override
	public void onSuccessLoadStringResponse(String response) {

	}

	@Override
	public void onFailLoad(String error) {

	}
}
