/*
 * Robolectric tests of the team lead's chat from the dashboard. They cover one-to-one chats with
 * the admin and with a field executive from the team list, and a broadcast that then shows in the
 * field executive's chat. setUp signs in as the lead before each test. chatOption walks the chat
 * dialog and its sub-dialog, and TestBackend helpers return the chat activity started and send or
 * read its messages.
 */
package com.quarara.your.resource.TeamLead;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.Chat.MainChatActivitty;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TeamLeadChatTest {

    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        TestBackend.signIn("lead", "lead123");
        activity = TestBackend.launch();
        TestBackend.startedChat(activity);
    }

    /** Chat with the admin (named by the backend) and with a field executive of the team. */
    @Test
    public void chatsWithTheAdminAndAFieldExecutive() throws Exception {
        chatOption(R.id.dialog_tracking_team);
        MainChatActivitty admin = TestBackend.startedChat(activity);
        // The action bar title names both sides of the chat, which tells the admin chat apart from
        // the field one.
        assertEquals("Team Lead Chat with admin", admin.getSupportActionBar().getTitle());
        TestBackend.sendInChat(admin, "Route plan for tomorrow is ready");

        chatOption(R.id.dialog_tracking_field_ex);
        // The executive list loads from the backend, so the test waits for its adapter before
        // tapping.
        TestBackend.await(() -> ((ListView) activity.findViewById(R.id.show_emp_listview)).getAdapter() != null);
        ListView team = activity.findViewById(R.id.show_emp_listview);
        // Passes a freshly built view for position 0 with id 0, the first executive in the list.
        team.performItemClick(team.getAdapter().getView(0, null, team), 0, 0);
        MainChatActivitty field = TestBackend.startedChat(activity);
        assertEquals("Team Lead Chat with field", field.getSupportActionBar().getTitle());
        TestBackend.sendInChat(field, "Start with the north market");
    }

    /** A broadcast reaches the lead's field executives. */
    @Test
    public void broadcastsToTheTeam() throws Exception {
        TestBackend.tap(activity.findViewById(R.id.bt_frag_teamlead_dashboard_chat));
        // bt_dialog_selection_2 leads to the broadcast form, while chatOption uses
        // bt_dialog_selection_1 for one-to-one chat.
        TestBackend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_selection_2));
        ((EditText) activity.findViewById(R.id.et_frag_send_broadcost_message)).setText("Team meeting at nine");
        activity.findViewById(R.id.bt_frag_send_broadcost_send).performClick();
        // The send is confirmed by a toast whose text must match exactly.
        TestBackend.await(() -> "Message Successfully broadcosted".equals(ShadowToast.getTextOfLatestToast()));

        MainChatActivitty field = TestBackend.chatWith("field");
        // Waits for any row first, then checks that the one message arrived exactly once.
        TestBackend.await(() -> !TestBackend.chatRows(field).isEmpty());
        assertEquals(Arrays.asList("Team meeting at nine"), TestBackend.chatRows(field));
    }

    // ------------------------------------------------------------------------------------------

    /** Dashboard Chat, "one-one chat", then one of the two chat options. */
    private void chatOption(int option) {
        // Each tap opens a new dialog, so every lookup takes the latest one.
        TestBackend.tap(activity.findViewById(R.id.bt_frag_teamlead_dashboard_chat));
        TestBackend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_selection_1));
        TestBackend.tap(ShadowDialog.getLatestDialog().findViewById(option));
    }
}
