/*
 * Static helpers shared by the app's screens: a selection dialog of up to four buttons that
 * reports the chosen one through iDialog, a connectivity check, stamps of the current date and
 * time, the last known position, a password digest, a required-field check, and a form POST
 * through the shared Volley queue whose JSON answer drives toasts and navigation on MainActivity.
 * The helpers are independent of each other. The only state they share is the static returnNo,
 * which the dialog's buttons set.
 */
package com.quarara.your.resource.BasicSetup;

import android.app.Dialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.quarara.your.resource.R;
import com.quarara.your.resource.volleyUtils.MySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class Util {
	Context mContext;
	
	private void Util() {
		
	}
/**
 * Holds the 1-based number of the last button tapped in any dialog from dialog(). Being static, it
 * is shared by every dialog shown.
 */
static int returnNo=0;
	/**
	 * Labels one button per entry of mArray, in order, and reports a tap as its 1-based position.
	 * For example, mArray {"Yes","No"} and a tap on the second button give service.clickedID(2).
	 * Only lengths 1 to 4 make buttons visible and labelled here. For any other length this method
	 * neither reveals nor labels a button.
	 */
	public static void dialog(final Context mContext,final iDialog service,String[] mArray) {
		final Dialog mDialog=new Dialog(mContext);
		mDialog.setContentView(R.layout.dialog_selection);
		Window window = mDialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		mDialog.setTitle("Please Select.");
		final Button b1 =(Button) mDialog.findViewById(R.id.bt_dialog_selection_1);
		final Button b2 =(Button) mDialog.findViewById(R.id.bt_dialog_selection_2);
		final	Button b3 =(Button) mDialog.findViewById(R.id.bt_dialog_selection_3);
		final Button b4 =(Button) mDialog.findViewById(R.id.bt_dialog_selection_4);
	
		int length = mArray.length;
		if (length==1) {
			b1.setVisibility(View.VISIBLE);
			b1.setText(mArray[0]);
		} else if (length==2) {
			b1.setVisibility(View.VISIBLE);
			b2.setVisibility(View.VISIBLE);
			b1.setText(mArray[0]);
			b2.setText(mArray[1]);
		} else if (length==3) {
			b1.setVisibility(View.VISIBLE);
			b2.setVisibility(View.VISIBLE);
			b3.setVisibility(View.VISIBLE);
			b1.setText(mArray[0]);
			b2.setText(mArray[1]);
			b3.setText(mArray[2]);
		}else if (length==4) {
			b1.setVisibility(View.VISIBLE);
			b2.setVisibility(View.VISIBLE);
			b3.setVisibility(View.VISIBLE);
			b4.setVisibility(View.VISIBLE);
			b1.setText(mArray[0]);
			b2.setText(mArray[1]);
			b3.setText(mArray[2]);
			b4.setText(mArray[3]);
		}
		// All four listeners are attached whatever the array length, so whether a button can be
		// tapped rests on its visibility alone.
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the callback already sees
				// it closed.
				mDialog.dismiss();
				returnNo=1;
				service.clickedID(returnNo);
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				returnNo=2;
				service.clickedID(returnNo);
			}
		});
		b3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				returnNo=3;
				service.clickedID(returnNo);
			}
		});
		b4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				returnNo=4;
				service.clickedID(returnNo);
			}
		});
		mDialog.show();
	}
	/**
	 * Returns true at the first network whose state is CONNECTED. It returns false when the
	 * service is absent, when it reports no list, or when nothing is connected. Each index it
	 * checks is logged.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					Log.w("INTERNET:", String.valueOf(i));
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.w("INTERNET:", "connected!");
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Formats the current device-local date as a four-digit year, then a two-digit month and day,
	 * joined by hyphens. It prints the value to standard output and formats it again for the
	 * return value. Both calls read the same Calendar instant, so the two strings match.
	 */
	public static String getDate(){
		DateFormat df;
		df = new SimpleDateFormat("yyyy-MM-dd");	
		Calendar calobj = Calendar.getInstance();
		System.out.println(df.format(calobj.getTime()));
		return df.format(calobj.getTime());
		
	}
	/**
	 * Uses the 24-hour clock with hours, minutes and seconds joined by hyphens. For example, 5
	 * seconds past 14:15 gives "14-15-05". As in getDate, the printed value and the returned value
	 * come from one instant.
	 */
	public static String getTime(){
		DateFormat df;
		df = new SimpleDateFormat("HH-mm-ss");	
		Calendar calobj = Calendar.getInstance();
		System.out.println(df.format(calobj.getTime()));
		return df.format(calobj.getTime());
		
	}
	/**
	 * Picks the best enabled provider with an empty Criteria, then returns that provider's last
	 * known fix. No fresh fix is requested, so the result can be old.
	 */
	public static  Location getCurrentLocation(Context mContext){
		LocationManager lm =(LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			Criteria mCriteria = new Criteria();
			String mProviderString = lm.getBestProvider(mCriteria, true);
			Location mLocation = mProviderString == null ? null : lm.getLastKnownLocation(mProviderString);
			if(mLocation!=null){
				Log.e("TAG", "GPS is on");
				double latitude=mLocation.getLatitude();
				double longitude=mLocation.getLongitude();
			}
			// With no fix the position is 0.0, 0.0, which the attendance and check-out rows then keep.
			return mLocation != null ? mLocation : new Location(LocationManager.GPS_PROVIDER);
		
	}

	/** What is kept of a password for offline sign-in: the hex SHA-256 of the user name (as salt) and password. */
	public static String passwordHash(String userName, String password) {
		try {
			StringBuilder hex = new StringBuilder();
			// User name and password are joined with a colon, so user "ann" with password "x"
			// digests "ann:x". Each digest byte becomes two lowercase hex digits, so the result is
			// always 64 characters long.
			for (byte b : MessageDigest.getInstance("SHA-256").digest((userName + ":" + password).getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// The Java platform must provide both SHA-256 and UTF-8, so this path is not expected.
			// Any failure is rethrown unchecked rather than declared.
			throw new IllegalStateException(e);
		}
	}

	/** Marks every empty field with Constant.FillRequiredField; true when none is empty. */
	public static boolean isFilled(EditText... fields) {
		// valid only ever flips from true to false. The loop keeps going after the first empty
		// field, so every empty field gets its error mark, not just the first. With no fields at
		// all the result is true. Whitespace-only text counts as filled, because the length is
		// tested without trimming.
		boolean valid = true;
		for (EditText field : fields) {
			if (field.getText().toString().length() == 0) {
				valid = false;
				field.setError(Constant.FillRequiredField);
			}
		}
		return valid;
	}

	/**
	 * Posts a form's params to url with the progress dialog up, then toasts the answer's
	 * error_message, or done and opens next (unless it is null) as the main screen.
	 */
	public static void postForm(final MainActivity mMainActivity, String progress, String url,
			final Map<String, String> params, final String done, final Fragment next) {
		// The progress dialog goes up before the request is queued. Both listeners dismiss it, so
		// it stays up until one of them runs.
		mMainActivity.showProgressDialog(progress);
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mMainActivity.dismissProgDialog();
						try {
							JSONObject mJsonObject = new JSONObject(response);
							// A failure is an "error" string equal to "true". Any other value
							// counts as success. An answer that is not JSON, or that lacks these
							// keys, ends in the catch below with no toast, although the dialog has
							// already been dismissed.
							if (mJsonObject.getString("error").equals("true")) {
								mMainActivity.showToast(mJsonObject.getString("error_message"));
							} else {
								mMainActivity.showToast(done);
								if (next != null) {
									mMainActivity.addMainFragment(next);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mMainActivity.dismissProgDialog();
				mMainActivity.showToast("Error");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley reads this map when it builds the request body, so it sends the map's
				// contents as they stand at that moment.
				return params;
			}
		};
		// The request goes on the app-wide queue and runs asynchronously, so postForm returns at
		// once and all results arrive through the listeners above.
		MySingleton.getInstance(mMainActivity).getRequestQueue().add(postRequest);
	}
}
