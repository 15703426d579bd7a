package com.quarara.your.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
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
        String[][] users = {{"admin", "admin123"}, {"lead", "lead123"}};
        for (String[] user : users) {
            TestBackend.signIn(user[0], user[1]);
            // the sign-in stored the user's company; the pick stores it again
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove(Constant.comp_id).commit();
            final MainActivity activity = TestBackend.launch();
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_comp_list, 0);
            shadowOf(Looper.getMainLooper()).idle();
            final ListView list = (ListView) activity.findViewById(R.id.lv_frag_select_compnay_list);
            TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

            EditText company = (EditText) activity.findViewById(R.id.et_fragment_select_company_list);
            company.setText("Blue");
            TestBackend.await(() -> list.getAdapter().getCount() == 0);
            company.setText("Green");
            TestBackend.await(() -> list.getAdapter().getCount() == 1);
            list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
            assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString(Constant.comp_id, ""));

            activity.findViewById(R.id.select_team_List).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(TestBackend.shown(activity) instanceof FragmentTeamList);
            activity.finish();
        }
    }
}
