/*
 * Exercises chat end to end against TestBackend. Outgoing messages go through
 * ServiceManager.sendMessage. Incoming pushes are simulated by calling
 * MyFirebaseMessagingService.onMessageReceived directly with a data map of title (the sender id),
 * subtitle (the display name) and message. Each test starts the backend with a fixed GPS fix,
 * signs in, and then drives MainActivity and MainChatActivitty, reading rows through
 * TestBackend.chatRows. The push helper idles the main looper after every message, so broadcasts
 * and UI updates have landed before the assertions run.
 */
package com.quarara.your.resource.Chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.quarara.your.resource.Admin.AdminFragment;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.FieldExexcutive.FragmentDashBoardFielExecutive;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void startBackend() {
        TestBackend.start();
        // Sets one GPS fix before any test signs in, so each test starts from the same location
        // state.
        TestBackend.gpsFixAt(33.6844, 73.0479);
    }

    /**
     * A field executive's chat with the team lead: history, a sent message, the lead's reply.
     * The Chat button opens the lead's chat even after a message from someone else came in.
     */
    @Test
    public void fieldExecutiveChatsWithTheTeamLead() throws Exception {
        // Seeds the history on the server before sign-in, so this message must come back as the
        // chat's first row.
        send("lead", "field", "Start with the north market");
        MainActivity activity = TestBackend.signInOnScreen("field", "field123");
        // Builds the chat instance MainActivity starts in the background after sign-in, so a
        // background chat is alive when the pushes below arrive.
        TestBackend.startedChat(activity);
        TestBackend.await(() -> TestBackend.shown(activity) instanceof FragmentDashBoardFielExecutive);
        // A message from a different sender arrives before the Chat button is tapped; the title
        // asserted below must still name the lead.
        push("admin", "Adil Khan", "Office closes at five");

        activity.findViewById(R.id.bt_frag_field_executive_chat).performClick();
        MainChatActivitty chat = TestBackend.startedChat(activity);
        assertEquals("Field Executive Chat with lead", chat.getSupportActionBar().getTitle());
        // History loads asynchronously, so the test waits for at least one row before sending.
        TestBackend.await(() -> !TestBackend.chatRows(chat).isEmpty());

        TestBackend.sendInChat(chat, "Reached the north market");
        push("lead", "Tariq Aziz", "Good, take their order");
        // Rows run in time order: seeded history, then the message sent from this screen, then the
        // pushed reply.
        assertEquals(Arrays.asList("Start with the north market", "Reached the north market", "Good, take their order"), TestBackend.chatRows(chat));
    }

    /**
     * A pushed message posts a notification whose tap opens the chat with its sender; a pushed
     * location goes out as "reciev_location", which the tracking map listens for; a message lacking
     * a key still notifies.
     */
    @Test
    public void pushedMessagesNotifyAndReachTheirListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn("lead", "lead123");
        launch();
        // Collects every local broadcast with the "reciev_location" action, so the pushed location
        // can be checked without the tracking map open.
        List<Intent> locations = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                locations.add(intent);
            }
        }, new IntentFilter("reciev_location"));

        // Stores the message on the server as well, because the chat opened from the notification
        // shows it by loading history.
        send("field", "lead", "Order booked at Al-Noor Store");
        push("field", "Faisal Raza", "Order booked at Al-Noor Store");
        // Notification id 17 is the one the messaging service posts under; the later push reuses
        // the same id, which the last assertion relies on.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(17);
        assertEquals("Faisal Raza", shadowOf(notification).getContentTitle());
        assertEquals("Order booked at Al-Noor Store", shadowOf(notification).getContentText());
        // The notification's PendingIntent keeps the Intent it wraps, so building the activity
        // from it opens the chat the way a tap would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainChatActivitty chat = Robolectric.buildActivity(MainChatActivitty.class, tap).setup().get();
        assertEquals("Team Lead Chat with field", chat.getSupportActionBar().getTitle());
        TestBackend.await(() -> !TestBackend.chatRows(chat).isEmpty());
        assertEquals(Arrays.asList("Order booked at Al-Noor Store"), TestBackend.chatRows(chat));

        // A push whose subtitle is "location" carries JSON coordinates as its message; it is
        // expected as a broadcast with the sender as "title" and the JSON unchanged as "message".
        String location = "{\"loc\":{\"lat\":\"33.7\",\"long\":\"73.1\"}}";
        push("field", "location", location);
        // Exactly one broadcast, so the earlier text push did not produce one.
        assertEquals(1, locations.size());
        assertEquals("field", locations.get(0).getStringExtra("title"));
        assertEquals(location, locations.get(0).getStringExtra("message"));

        // A data map holding only a message key, with no title or subtitle, must still post
        // notification 17 with that text.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("backend", Collections.singletonMap("message", "Call the office"), null));
        notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(17);
        assertEquals("Call the office", shadowOf(notification).getContentText());
    }

    /** A history load the server fails closes the loading dialog. */
    @Test
    public void failedHistoryLoadClosesItsDialog() throws Exception {
        // Makes the history endpoint fail, so the chat takes its error path while the loading
        // dialog is up.
        TestBackend.fail("webservice_notification/get_message");
        TestBackend.chatWith("lead");
        // Waits for both the error toast and the dismissed dialog; the toast alone would pass even
        // if the dialog stayed open.
        TestBackend.await(() -> ShadowToast.showedToast("Unable to get all messages") && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A refreshed push token is stored, and the next sign-in hands it to the backend. */
    @Test
    public void refreshedTokenReachesTheBackendAtTheNextSignIn() throws Exception {
        // Calls the token refresh callback directly; the assertion below expects it to store
        // FirebaseInstanceId's current token under Constant.Token in the LoginPref preferences.
        Robolectric.setupService(FirebaseIDService.class).onTokenRefresh();
        String token = RuntimeEnvironment.getApplication().getSharedPreferences(Constant.LoginPref, 0).getString(Constant.Token, "");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);

        MainActivity activity = TestBackend.signInOnScreen("admin", "admin123");
        TestBackend.await(() -> TestBackend.shown(activity) instanceof AdminFragment);
        // Posts the same credentials to the login endpoint from outside the app and reads the
        // first entry of the response array. Its token field must equal the stored token, showing
        // that the app's sign-in sent it.
        HttpURLConnection login = (HttpURLConnection) new URL(Constant.BaseUrl + "webservice_login/login").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("username=admin&password=admin123".getBytes(StandardCharsets.UTF_8));
        // A Scanner with the \A delimiter returns the whole response body as a single token.
        JSONObject user = new JSONObject(new Scanner(login.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONArray("response").getJSONObject(0);
        assertEquals(token, user.getString("token"));
    }

    /**
     * Faults of the first commit, with the background chat alive beside the open one: a message
     * from another sender made the open chat send to that sender under its old title, its rows came
     * from the other instance's list, and a closed chat still took messages.
     */
    @Test
    public void eachChatKeepsItsOwnPartnerAndRows() throws Exception {
        TestBackend.signIn("field", "field123");
        launch();
        // Puts the partner under Constant.sendTo in the default preferences, where the chat built
        // next without extras finds it; commit writes synchronously, so the value is in place
        // before the build.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(Constant.sendTo, "lead").commit();
        // Built without an Intent beside the background chat from launch(), so two chat instances
        // are alive at once.
        ActivityController<MainChatActivitty> controller = Robolectric.buildActivity(MainChatActivitty.class).setup();
        MainChatActivitty chat = controller.get();
        TestBackend.sendInChat(chat, "On my way");

        // A push from the current partner adds a row to the open chat.
        push("lead", "Tariq Aziz", "Where are you?");
        assertEquals(Arrays.asList("On my way", "Where are you?"), TestBackend.chatRows(chat));
        // A push from another sender switches the open chat to that sender: the title changes, and
        // the rows are replaced by that conversation.
        push("admin", "Adil Khan", "Office closes at five");
        assertEquals("Field Executive Chat with admin", chat.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Office closes at five"), TestBackend.chatRows(chat));

        // After the chat is destroyed, a further push from the lead must leave its title
        // unchanged.
        controller.pause().stop().destroy();
        push("lead", "Tariq Aziz", "Call me");
        assertEquals("Field Executive Chat with admin", chat.getSupportActionBar().getTitle());
    }

    // ------------------------------------------------------------------------------------------

    /** MainActivity with the chat instance it starts in the background. */
    private static MainActivity launch() throws Exception {
        MainActivity activity = TestBackend.launch();
        TestBackend.startedChat(activity);
        return activity;
    }

    /** What Firebase hands the app for a message the backend pushes. */
    private static void push(String sender, String name, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("title", sender);
        data.put("subtitle", name);
        data.put("message", message);
        // Builds a new service instance for each push and hands it the data map, as Firebase would
        // deliver it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("backend", data, null));
        // Runs queued main-thread work, such as local broadcasts and UI updates posted by the
        // service, before callers assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A message sent through the app's ServiceManager, as another user's chat sends it. */
    private static void send(String from, String to, String message) throws Exception {
        // TestBackend.answer returns the listener's reply; it must be "1" before the seeded
        // message counts as stored for the checks that follow.
        assertEquals("1", TestBackend.answer(listener -> ServiceManager.sendMessage(RuntimeEnvironment.getApplication(), listener, to, from, message)));
    }
}
