/*
 * Receives Firebase push messages. For a data payload it reads title, subtitle and message, with
 * missing keys becoming empty strings, posts a system notification and rebroadcasts the three
 * values locally. The broadcast action is "reciev_location" when the subtitle is "location" and
 * "reciev_message" otherwise, and MainChatActivitty listens for "reciev_message". A notification
 * payload is only logged.
 */
package com.quarara.your.resource.Chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quarara.your.resource.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


	private static final String TAG = "FCM Service";
	SharedPreferences mPrefLogin;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(TAG, "From: " + remoteMessage.getFrom());
		Log.d("remoteMessage", remoteMessage.toString());
		// Only data messages are turned into notifications and broadcasts.
		if (remoteMessage.getData().size() > 0) {
			String title=remoteMessage.getData().containsKey("title")?remoteMessage.getData().get("title"):"";
			String subtitle=remoteMessage.getData().containsKey("subtitle")?remoteMessage.getData().get("subtitle"):"";
			String message=remoteMessage.getData().containsKey("message")?remoteMessage.getData().get("message"):"";
			if (subtitle.equals("location")) {
				sendLocalBroadcast("reciev_location",title,subtitle,message);
			}else{
				sendLocalBroadcast("reciev_message",title,subtitle,message);
			}
		}
		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
		}

	}

	private void sendLocalBroadcast(String action,String title,String subtitle,String message){
		// A notification is posted for every data message, even while the chat screen is showing
		// it.
		sendNotification(subtitle,message);
		// setAction below replaces the action given here, so receivers must filter on the action
		// argument.
		Intent intent=new Intent("update-message");
		intent.putExtra("title", title);
		intent.putExtra("subtitle",subtitle);
		intent.putExtra("message", message);
		intent.setAction(action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		Log.d("From: ", subtitle+",,,,"+title);
		Log.d("subtitle", subtitle);
		Log.d("message", message);
	}

	private void sendNotification(String title, String body) {
		Intent intent = new Intent(this, MainChatActivitty.class);
		// CLEAR_TOP brings an existing chat activity to the front and drops the activities above
		// it. FLAG_ONE_SHOT lets the pending intent fire only once.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(body)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The id is a fixed 17, so each new notification replaces the previous one instead of
		// stacking.
		notificationManager.notify(16 + 1, notificationBuilder.build());
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}
}
