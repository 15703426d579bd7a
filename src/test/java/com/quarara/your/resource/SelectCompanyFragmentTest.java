/*
 * Robolectric tests of the company list screen, which is opened from the drawer after a sign-in.
 * Filtering the list to Red and tapping the first row stores that company's id in the default
 * preferences. The team list button then shows FragmentTeamList. A second test makes the company
 * request fail and types a filter anyway, checking that the screen stays up.
 */
package com.quarara.your.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.Route.FragmentTeamList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectCompanyFragmentTest {

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void theCompanyListFiltersStoresThePickAndOpensTheTeamList() throws Exception {
        // An admin and a team lead run the same path, each with a fresh activity that is finished
        // at the end of its pass so the next sign-in starts over.
        String[][] users = {{"admin", "admin123"}, {"lead", "lead123"}};
        for (String[] user : users) {
            TestBackend.signIn(user[0], user[1]);
            // the sign-in stored the user's company; the pick stores it again
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove(Constant.comp_id).commit();
            final MainActivity activity = TestBackend.launch();
            TestBackend.tapDrawerItem(activity, R.id.nav_comp_list);
            ListView list = TestBackend.filterCompanyListToRed(activity);
            // performItemClick takes the row view, its position and the adapter's id for that
            // position; the first row left by the Red filter is the one whose id must be stored as
            // "2".
            list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
            assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity).getString(Constant.comp_id, ""));

            activity.findViewById(R.id.select_team_List).performClick();
            // Fragment transactions run on the main looper, so it is drained before asking which
            // fragment is shown.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(TestBackend.shown(activity) instanceof FragmentTeamList);
            activity.finish();
        }
    }

    @Test
    public void typingBeforeTheCompaniesArriveKeepsTheScreen() throws Exception {
        TestBackend.signIn("admin", "admin123");
        // With the company request failing, the list has no companies when the text is typed, so
        // the filter runs over empty data.
        TestBackend.fail("webservice_login/get_companay");
        MainActivity activity = TestBackend.launch();
        TestBackend.tapDrawerItem(activity, R.id.nav_comp_list);
        ((EditText) activity.findViewById(R.id.et_fragment_select_company_list)).setText("Red");
        assertTrue(TestBackend.shown(activity) instanceof SelectCompanyFragment);
    }
}
