/*
 * Robolectric tests of the admin's chat features against TestBackend. Setup starts the fake
 * backend, signs in as admin, launches MainActivity and opens the chat choice dialog; its first
 * button leads to one-to-one chats and its second to broadcasts. Delivery is checked by opening a
 * fresh chat with the recipient and waiting for its history rows. The helpers wait on asynchronous
 * loads with TestBackend.await and flush the main looper after taps.
 */
package com.quarara.your.resource.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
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
public class AdminChatTest {

    private MainActivity activity;
    private Dialog choice;

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        TestBackend.signIn("admin", "admin123");
        activity = TestBackend.launch();
        // Takes the chat activity started by the launch itself, so later startedChat calls return
        // the chat each test step opens.
        TestBackend.startedChat(activity);
        activity.findViewById(R.id.bt_frag_admin_chat).performClick();
        // Kept for the tests; each one starts by tapping one of this dialog's buttons.
        choice = ShadowDialog.getLatestDialog();
    }

    /** One-to-one chat with a team lead (the team's chat) and with a field executive; the history loads. */
    @Test
    public void chatsOneToOneWithATeamLeadAndAFieldExecutive() throws Exception {
        // Path to a lead: one-to-one option, first team in the list, then the team entry in the
        // tracking dialog opens the chat.
        TestBackend.tap(choice.findViewById(R.id.bt_dialog_selection_1));
        tapFirstRow(R.id.lv_frag_agents_team_list_view);
        TestBackend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tracking_team));
        MainChatActivitty lead = TestBackend.startedChat(activity);
        assertEquals("Admin Chat with lead", lead.getSupportActionBar().getTitle());
        TestBackend.sendInChat(lead, "Stock arrives Monday");

        // Second pass through the same team list, choosing the field executive entry, which shows
        // the employee list whose first row is the executive.
        tapFirstRow(R.id.lv_frag_agents_team_list_view);
        TestBackend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tracking_field_ex));
        tapFirstRow(R.id.show_emp_listview);
        MainChatActivitty field = TestBackend.startedChat(activity);
        assertEquals("Admin Chat with field", field.getSupportActionBar().getTitle());
        TestBackend.sendInChat(field, "Visit the east market today");

        // A fresh chat with the lead loads its history from the backend, so it waits for rows;
        // only the lead's message may appear, not the one sent to the field executive.
        MainChatActivitty again = TestBackend.chatWith("lead");
        TestBackend.await(() -> !TestBackend.chatRows(again).isEmpty());
        assertEquals(Arrays.asList("Stock arrives Monday"), TestBackend.chatRows(again));
    }

    /** A broadcast to team leads reaches the team leads only; one to all reaches everyone. */
    @Test
    public void broadcastsToTeamLeadsAndToAll() throws Exception {
        TestBackend.tap(choice.findViewById(R.id.bt_dialog_selection_2));
        // Team-lead broadcast first, then back to the options; idling the looper lets the back
        // navigation finish before "to all" is tapped.
        TestBackend.tap(activity.findViewById(R.id.bt_frag_broadcost_option_to_team_lead));
        broadcast("Team leads meet at nine");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.tap(activity.findViewById(R.id.bt_frag_broadcost_option_to_all));
        broadcast("Office closes at five");

        MainChatActivitty lead = TestBackend.chatWith("lead");
        TestBackend.await(() -> !TestBackend.chatRows(lead).isEmpty());
        // The lead gets both broadcasts in send order, while the field executive gets only the one
        // sent to all.
        assertEquals(Arrays.asList("Team leads meet at nine", "Office closes at five"), TestBackend.chatRows(lead));
        MainChatActivitty field = TestBackend.chatWith("field");
        TestBackend.await(() -> !TestBackend.chatRows(field).isEmpty());
        assertEquals(Arrays.asList("Office closes at five"), TestBackend.chatRows(field));
    }

    /** An empty chat message and an empty broadcast are refused. */
    @Test
    public void refusesAnEmptyMessage() throws Exception {
        MainChatActivitty chat = TestBackend.chatWith("lead");
        // An empty send sets an error on the input and adds no row.
        chat.findViewById(R.id.bt_chat_send).performClick();
        assertEquals("Write a message to send", ((EditText) chat.findViewById(R.id.et_chat_edit_chat)).getError().toString());
        assertTrue(TestBackend.chatRows(chat).isEmpty());

        // The broadcast check reuses the choice dialog from setup.
        TestBackend.tap(choice.findViewById(R.id.bt_dialog_selection_2));
        TestBackend.tap(activity.findViewById(R.id.bt_frag_broadcost_option_to_all));
        activity.findViewById(R.id.bt_frag_send_broadcost_send).performClick();
        assertEquals("Fill required field", ((EditText) activity.findViewById(R.id.et_frag_send_broadcost_message)).getError().toString());
    }

    // ------------------------------------------------------------------------------------------

    /** Taps the first row of a list once it has loaded. */
    private void tapFirstRow(int listId) throws Exception {
        // The list may not exist or have an adapter yet, so both are awaited before use.
        TestBackend.await(() -> activity.findViewById(listId) != null && ((ListView) activity.findViewById(listId)).getAdapter() != null);
        ListView list = activity.findViewById(listId);
        // performItemClick needs a row view, so row 0 is built from the adapter; position and id
        // are both 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(String message) throws Exception {
        ((EditText) activity.findViewById(R.id.et_frag_send_broadcost_message)).setText(message);
        activity.findViewById(R.id.bt_frag_send_broadcost_send).performClick();
        // Resetting the toasts makes the next broadcast wait for its own success toast instead of
        // matching this one.
        TestBackend.await(() -> "Message Successfully broad costed".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }
}
