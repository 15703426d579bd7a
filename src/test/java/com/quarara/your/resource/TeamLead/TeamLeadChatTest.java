package com.quarara.your.resource.TeamLead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class TeamLeadChatTest {

    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        TestBackend.signIn("lead", "lead123");
        activity = TestBackend.launch();
        open(activity);
    }

    /** J24: chat with the admin (named by the backend) and with a field executive of the team. */
    @Test
    public void chatsWithTheAdminAndAFieldExecutive() throws Exception {
        chatOption(R.id.dialog_tracking_team);
        MainChatActivitty admin = open(activity);
        assertEquals("Team Lead Chat with admin", admin.getSupportActionBar().getTitle());
        send(admin, "Route plan for tomorrow is ready");

        chatOption(R.id.dialog_tracking_field_ex);
        TestBackend.await(() -> ((ListView) activity.findViewById(R.id.show_emp_listview)).getAdapter() != null);
        ListView team = activity.findViewById(R.id.show_emp_listview);
        team.performItemClick(team.getAdapter().getView(0, null, team), 0, 0);
        MainChatActivitty field = open(activity);
        assertEquals("Team Lead Chat with field", field.getSupportActionBar().getTitle());
        send(field, "Start with the north market");
    }

    /** J24: a broadcast reaches the lead's field executives. */
    @Test
    public void broadcastsToTheTeam() throws Exception {
        tap(activity.findViewById(R.id.bt_frag_teamlead_dashboard_chat));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_selection_2));
        ((EditText) activity.findViewById(R.id.et_frag_send_broadcost_message)).setText("Team meeting at nine");
        activity.findViewById(R.id.bt_frag_send_broadcost_send).performClick();
        TestBackend.await(() -> "Message Successfully broadcosted".equals(ShadowToast.getTextOfLatestToast()));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(Constant.sendTo, "field").commit();
        MainChatActivitty field = Robolectric.buildActivity(MainChatActivitty.class).setup().get();
        TestBackend.await(() -> !rows(field).isEmpty());
        assertEquals(Arrays.asList("Team meeting at nine"), rows(field));
    }

    // ------------------------------------------------------------------------------------------

    /** Dashboard Chat, "one-one chat", then one of the two chat options. */
    private void chatOption(int option) {
        tap(activity.findViewById(R.id.bt_frag_teamlead_dashboard_chat));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_selection_1));
        tap(ShadowDialog.getLatestDialog().findViewById(option));
    }

    /** Taps view and lets the screen it opens come up. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
