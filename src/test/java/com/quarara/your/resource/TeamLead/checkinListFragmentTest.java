/*
 * Robolectric tests of the check-in report, reached by an admin through a team list and by a team
 * lead directly. Setup posts one check-out for the field executive through
 * ServiceManager.postCheckInDetail. Both tests then open the executive's check-ins and the third
 * row's detail dialog, checking its name, shop and description and the start of its added-at text.
 */
package com.quarara.your.resource.TeamLead;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class checkinListFragmentTest {

    private MainActivity activity;

    /** The field executive checks out at a shop, as the My task screen posts it. */
    @Before
    public void checkOut() throws Exception {
        TestBackend.start();
        // The post is made before each test body, so both roles see the same new row; its shop
        // name and description are what the detail dialog is checked against.
        TestBackend.answer(listener -> ServiceManager.postCheckInDetail(RuntimeEnvironment.getApplication(), listener,
                "1", "lead", "field", "Corner Store", "Ordered tea", "33.6301", "73.0721"));
    }

    @Test
    public void adminReadsAFieldExecutivesCheckInsByTeam() throws Exception {
        TestBackend.signIn("admin", "admin123");
        activity = TestBackend.launch();
        TestBackend.click(activity, R.id.bt_frag_admin_chek_in_reports);
        // The admin picks a team first, while the lead's report opens straight on its executives.
        TestBackend.tapRow(activity, R.id.lv_frag_agents_team_list_view, 0);
        assertReadsFieldsCheckIn();
    }

    @Test
    public void teamLeadReadsAFieldExecutivesCheckIns() throws Exception {
        TestBackend.signIn("lead", "lead123");
        activity = TestBackend.launch();
        TestBackend.click(activity, R.id.bt_frag_teamlead_dashboard_check_in_reprt);
        assertReadsFieldsCheckIn();
    }

    /** field in the executive list, then the new check-in row (after the two the seed holds), then its detail. */
    private void assertReadsFieldsCheckIn() throws Exception {
        TestBackend.tapRow(activity, R.id.show_emp_listview, 0);
        TestBackend.await(() -> TestBackend.shown(activity) instanceof checkinListFragment);
        // tapRow returns the tapped list, which is then used to count its rows; row index 2 is the
        // third row.
        ListView rows = TestBackend.tapRow(activity, R.id.show_emp_listview, 2);
        assertEquals(3, rows.getAdapter().getCount());
        Dialog detail = ShadowDialog.getLatestDialog();
        // Collects every text under the dialog's root view, in layout order.
        List<String> texts = TestBackend.texts(detail.findViewById(R.id.adapter_check_in_detail_list_name).getRootView());
        // The last four texts are name, shop, description and added-at; subList(size - 4, size -
        // 1) takes the first three of them, for example indexes 6 to 8 when there are 10 texts.
        assertEquals(asList("Name :field", "Shop Name :Corner Store", "Description :Ordered tea"), texts.subList(texts.size() - 4, texts.size() - 1));
        // Only the start is compared, so anything after Util.getDate()'s text may differ.
        assertTrue(texts.get(texts.size() - 1).startsWith("Added at ;" + Util.getDate()));
    }
}
