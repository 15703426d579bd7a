package com.quarara.your.resource.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.Chat.MainChatActivitty;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminChatTest {

    private MainActivity activity;
    private Dialog choice;

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        TestBackend.signIn("admin", "admin123");
        activity = TestBackend.launch();
        open(activity);
        activity.findViewById(R.id.bt_frag_admin_chat).performClick();
        choice = ShadowDialog.getLatestDialog();
    }

    /** J18: one-to-one chat with a team lead (the team's chat) and with a field executive; the history loads. */
    @Test
    public void chatsOneToOneWithATeamLeadAndAFieldExecutive() throws Exception {
        tap(choice.findViewById(R.id.bt_dialog_selection_1));
        tapFirstRow(R.id.lv_frag_agents_team_list_view);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tracking_team));
        MainChatActivitty lead = open(activity);
        assertEquals("Admin Chat with lead", lead.getSupportActionBar().getTitle());
        send(lead, "Stock arrives Monday");

        tapFirstRow(R.id.lv_frag_agents_team_list_view);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tracking_field_ex));
        tapFirstRow(R.id.show_emp_listview);
        MainChatActivitty field = open(activity);
        assertEquals("Admin Chat with field", field.getSupportActionBar().getTitle());
        send(field, "Visit the east market today");

        MainChatActivitty again = chatWith("lead");
        TestBackend.await(() -> !rows(again).isEmpty());
        assertEquals(Arrays.asList("Stock arrives Monday"), rows(again));
    }

    /** J18: a broadcast to team leads reaches the team leads only; one to all reaches everyone. */
    @Test
    public void broadcastsToTeamLeadsAndToAll() throws Exception {
        tap(choice.findViewById(R.id.bt_dialog_selection_2));
        tap(activity.findViewById(R.id.bt_frag_broadcost_option_to_team_lead));
        broadcast("Team leads meet at nine");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity.findViewById(R.id.bt_frag_broadcost_option_to_all));
        broadcast("Office closes at five");

        MainChatActivitty lead = chatWith("lead");
        TestBackend.await(() -> !rows(lead).isEmpty());
        assertEquals(Arrays.asList("Team leads meet at nine", "Office closes at five"), rows(lead));
        MainChatActivitty field = chatWith("field");
        TestBackend.await(() -> !rows(field).isEmpty());
        assertEquals(Arrays.asList("Office closes at five"), rows(field));
    }

    /** J18: an empty chat message and an empty broadcast are refused. */
    @Test
    public void refusesAnEmptyMessage() throws Exception {
        MainChatActivitty chat = chatWith("lead");
        chat.findViewById(R.id.bt_chat_send).performClick();
        assertEquals("Write a message to send", ((EditText) chat.findViewById(R.id.et_chat_edit_chat)).getError().toString());
        assertTrue(rows(chat).isEmpty());

        tap(choice.findViewById(R.id.bt_dialog_selection_2));
        tap(activity.findViewById(R.id.bt_frag_broadcost_option_to_all));
        activity.findViewById(R.id.bt_frag_send_broadcost_send).performClick();
        assertEquals("Fill required field", ((EditText) activity.findViewById(R.id.et_frag_send_broadcost_message)).getError().toString());
    }

    // ------------------------------------------------------------------------------------------

    /** Taps view and lets the screen it opens come up. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first row of a list once it has loaded. */
    private void tapFirstRow(int listId) throws Exception {
        TestBackend.await(() -> activity.findViewById(listId) != null && ((ListView) activity.findViewById(listId)).getAdapter() != null);
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(String message) throws Exception {
        ((EditText) activity.findViewById(R.id.et_frag_send_broadcost_message)).setText(message);
        activity.findViewById(R.id.bt_frag_send_broadcost_send).performClick();
        TestBackend.await(() -> "Message Successfully broad costed".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The chat activity that activity starts next (waiting for it), built as the system would. */
    private static MainChatActivitty open(Activity activity) throws Exception {
        Intent[] chat = new Intent[1];
        TestBackend.await(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); chat[0] == null && i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(MainChatActivitty.class.getName())) {
                    chat[0] = i;
                }
            }
            return chat[0] != null;
        });
        return Robolectric.buildActivity(MainChatActivitty.class, chat[0]).setup().get();
    }

    /** A chat opened with partner, as the screens that open it store the partner first. */
    private static MainChatActivitty chatWith(String partner) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(Constant.sendTo, partner).commit();
        return Robolectric.buildActivity(MainChatActivitty.class).setup().get();
    }

    private static void send(MainChatActivitty chat, String message) throws Exception {
        ((EditText) chat.findViewById(R.id.et_chat_edit_chat)).setText(message);
        chat.findViewById(R.id.bt_chat_send).performClick();
        TestBackend.await(() -> "sent".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The shown chat lines, in order. */
    private static List<String> rows(MainChatActivitty chat) {
        ListView list = chat.findViewById(R.id.lv_frag_agents_team_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.addAll(TestBackend.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }
}
