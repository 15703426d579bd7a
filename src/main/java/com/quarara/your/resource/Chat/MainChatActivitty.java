/*
 * Chat screen with one partner, whose user name is kept in default preferences under
 * Constant.sendTo. On creation it loads the history by POST and fills the list. It also wires the
 * send button to append the typed message locally and pass it to ServiceManager.sendMessage. A
 * local broadcast receiver for "reciev_message" then appends pushed messages live, or switches the
 * screen to a new partner when a message comes from someone else. mChatList is the list shown by
 * mChatAdapter, and each change to it is followed by notifyDataSetChanged or by a new adapter.
 */
package com.quarara.your.resource.Chat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainChatActivitty extends AppCompatActivity implements iLoadService {

	ChatAdapter mChatAdapter;
	SharedPreferences mPref,mPrefLogin;
	/**
	 * Set to false on each send and set to true only when the server answers "1".
	 */
	boolean isSent;
	ListView mListView;
	ArrayList<Chat> mChatList;
	String myMessage,sendTo;
	EditText editchat;
	Button send;
	String userNameMy;
	ProgressDialog mProg;
@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.frag_team_list);
	mPrefLogin = getSharedPreferences(Constant.LoginPref, MODE_PRIVATE);
	mPref = PreferenceManager.getDefaultSharedPreferences(this);
	mProg=new ProgressDialog(this);
	// When started with this flag, the activity also starts MainActivity with the same flag, but
	// it still goes on setting itself up.
	boolean isBroadcastRegistration=getIntent().getBooleanExtra(Constant.isBroadcastRegistration,false);
	if (isBroadcastRegistration) {
		Intent in=new Intent(MainChatActivitty.this,MainActivity.class);
		in.putExtra(Constant.isBroadcastRegistration,true);
		startActivity(in);
	}
	initView();
	localBroadcast();
	// getAllMessages is called before setAdapter, yet its response listener runs later on the main
	// thread, after onCreate has created mChatAdapter.
	sendTo=mPref.getString(Constant.sendTo, "");
	addTitle(sendTo);
	try {
		getAllMessages();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	setAdapter();

	send.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The user name is read on every click, so the current login preference is used.
			userNameMy = mPrefLogin.getString(Constant.user_name, "");
			String name = mPrefLogin.getString(Constant.firstName, "")+mPrefLogin.getString(Constant.lastName, "");
			myMessage=editchat.getText().toString();
			isSent=false;

			if (myMessage.length() == 0) {
				editchat.setError("Write a message to send");
			} else {

				// The own message is appended with an empty sender name, so ChatAdapter shows it
				// in the "to" card. It appears before the network call and stays even if sending
				// fails.
				addItemToChatList("",userNameMy,"","",myMessage,"1");
				serviceCall();
			}
		}
	});

}
	private void initView() {
		mChatList=new ArrayList<>();
		mListView=((ListView) findViewById(R.id.lv_frag_agents_team_list_view));
		editchat=((EditText) findViewById(R.id.et_chat_edit_chat));
		send=((Button) findViewById(R.id.bt_chat_send));
		editchat.setVisibility(View.VISIBLE);
		send.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires setAdapter to have run first. Scrolling to getCount, one past the last index,
	 * brings the newest row into view.
	 */
	private void addItemToChatList(String from_User_name, String to_user_name, String name,String from_message, String to_message, String status) {
		mChatList.add(new Chat(from_User_name, to_user_name, name, from_message, to_message, status));
		mChatAdapter.notifyDataSetChanged();
		mListView.smoothScrollToPosition(mChatAdapter.getCount());
	}
	String name,fromUserName;
	BroadcastReceiver mBroadcastReceiver;
	public void localBroadcast(){
		mBroadcastReceiver =new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				fromUserName = intent.getStringExtra("title");
				name=intent.getStringExtra("subtitle");
				String message = intent.getStringExtra("message");
				showToast("message receive from " + name);
				// sendTo is never null here, because it defaults to the empty string.
				if (sendTo.equals(fromUserName)) {
					mPref.edit().putString(Constant.sendTo, sendTo).commit();
					addItemToChatList(fromUserName, "",name, message,"","1");
				}else{
					// A sender other than the current partner replaces the list and the adapter,
					// so the earlier conversation leaves the screen. The stored partner and the
					// title switch to that sender. Only the pushed message is shown; that
					// partner's history is not loaded here.
					showToast(fromUserName+"is new user");
					mChatList=new ArrayList<>();
					setAdapter();
					addItemToChatList(fromUserName, "",name, message,"","1");
					sendTo = fromUserName;
					mPref.edit().putString(Constant.sendTo, sendTo).commit();
					addTitle(sendTo);
				}
			}
		};
		LocalBroadcastManager mLocalBroadcastManager= LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,  new IntentFilter("reciev_message"));
	}

	private void showToast(String message) {
		Toast.makeText(MainChatActivitty.this, message, Toast.LENGTH_LONG).show();

	}
	/**
	 * A new adapter is needed each time mChatList is replaced, because the previous adapter still
	 * holds the previous list.
	 */
	private void setAdapter() {
		mChatAdapter = new ChatAdapter(MainChatActivitty.this, mChatList);
		mListView.setAdapter(mChatAdapter);
		mListView.smoothScrollToPosition(mChatAdapter.getCount());
	}

	@Override
	public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2 ) {

	}
	@Override
	public void onSuccessLoad(List<DataProvider> mList1) {

	}

	@Override
	public void onSuccessLoadStringResponse(String response) {

		// "1" clears the input and "0" puts a failure text into it. Any other answer changes
		// nothing.
		if (response.equals("1")) {
			showToast("sent");
			isSent=true;
			editchat.setText("");
		} else if (response.equals("0")) {
			showToast("Sending Failed");
			isSent=false;
			editchat.setText("Sending failed");
		}
	}

	@Override
	public void onFailLoad(String error) {
		showToast(error);
	}
	private void serviceCall() {

		try {
			showToast("sending to "+sendTo);
			// The message, its sender and the partner come from fields that the send click has
			// just set.
			ServiceManager.sendMessage(this, this,sendTo,userNameMy, myMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The title is prefixed with the login type only when it matches one of the four known types.
	 * Otherwise the action bar title is left unchanged.
	 */
	public void addTitle(String title) {
		ActionBar actionBar=getSupportActionBar();
		SharedPreferences mPrefLogin = getSharedPreferences(Constant.LoginPref, MODE_PRIVATE);
		String logInAS=mPrefLogin.getString(Constant.type, "");
		if (logInAS.equals(Constant.SuperAdminType)) {
			actionBar.setTitle(Constant.SuperAdminType+" Chat with "+title);
		}else if (logInAS.equals(Constant.AdminType)) {
			actionBar.setTitle(Constant.AdminType+" Chat with "+title);
		}else if (logInAS.equals(Constant.TeamLeadType)) {
			actionBar.setTitle(Constant.TeamLeadType+" Chat with "+title);
		}else if (logInAS.equals(Constant.FieldExecutiveType)) {
			actionBar.setTitle(Constant.FieldExecutiveType+" Chat with "+title);
		}

	}


	@Override
	protected void onDestroy() {
		// This undoes the registration made in localBroadcast, so the receiver no longer holds
		// this finished activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Posts the own user name as sender and the partner as receiver. The answer must be JSON
	 * holding "error", plus either "error_message" or a "response" array of id, sender, receiver
	 * and message. Rows sent by the current user are appended as own messages and rows addressed
	 * to them as received ones. Other rows are skipped. Rows are added to the existing list, not
	 * used to replace it.
	 */
	public void getAllMessages() throws JSONException {
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(MainChatActivitty.this);
		RequestQueue mRequestQueue;
		mRequestQueue = MySingleton.getInstance(this).getRequestQueue();
		final String cu_user = mPrefLogin.getString(Constant.user_name, "");

			showProgressDialog("Loading......");
		StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.resource-tracker.example/Webservice_notification/get_message",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("responsegettAllMesages", response);
						try {
							JSONObject mJsonObjectMain = new JSONObject(response);
							if (mJsonObjectMain.getString("error").equals("true")) {
								String message = mJsonObjectMain.getString("error_message");
								mProg.dismiss();
								showToast(message);
							}else {
								JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");
								for (int i = 0; i < mJsonArray.length(); i++) {
									JSONObject mJsonObject = mJsonArray.getJSONObject(i);
									String id = mJsonObject.getString("id");
									String sender = mJsonObject.getString("sender");
									String receiver = mJsonObject.getString("receiver");
									String message = mJsonObject.getString("message");
									if (cu_user.equals(sender)) {
										//send message by you
										mChatList.add(new Chat("",sender, "", "", message,"1"));

									} else if (cu_user.equals(receiver)) {
										//reciever message
										mChatList.add(new Chat(sender,"", "", message,"","1"));
									}
								}
								mChatAdapter.notifyDataSetChanged();
								mListView.smoothScrollToPosition(mChatAdapter.getCount());
								Thread mth=new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											Thread.sleep(0);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

										mProg.dismiss();
									}
								});
								mth.start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mProg.dismiss();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("responsegettAllMesages", error.toString());
						mProg.dismiss();

						showToast("Unable to get all messages");
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sender", mPrefLogin.getString(Constant.user_name, ""));
				params.put("receiver", mPref.getString(Constant.sendTo, ""));
				return params;
			}


			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return new HashMap<String, String>();
			}


		};

		// Each attempt waits 7500 ms. With Volley's default single retry and backoff multiplier of
		// 1, the retry waits 7500 + 7500 × 1 = 15000 ms, so failure is reported after up to 22.5
		// s.
		int socketTimeout = 7500;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		mRequestQueue.add(postRequest);
	}

	private void showProgressDialog(String message) {

		mProg.setTitle("Please wait");

		mProg.setMessage(message);
		mProg.show();
	}

}
