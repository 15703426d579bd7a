package com.quarara.your.resource.BasicSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarara.your.resource.Admin.AdminFragment;
import com.quarara.your.resource.FieldExexcutive.FragmentDashBoardFielExecutive;
import com.quarara.your.resource.SignInFragment;
import com.quarara.your.resource.SuperAdmin.SuperAdminFragment;
import com.quarara.your.resource.TeamLead.FragmentTeamLeadDashBoard;
import com.quarara.your.resource.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void startsSignedOutOnTheSignInScreen() {
        MainActivity activity = TestBackend.launch();
        assertTrue(TestBackend.shown(activity) instanceof SignInFragment);
    }

    @Test
    public void startsSignedInOnTheRolesDashboard() throws Exception {
        String[][] users = {{"super", "super123"}, {"admin", "admin123"}, {"lead", "lead123"}, {"field", "field123"}};
        Class<?>[] dashboards = {SuperAdminFragment.class, AdminFragment.class, FragmentTeamLeadDashBoard.class,
                FragmentDashBoardFielExecutive.class};
        for (int i = 0; i < users.length; i++) {
            TestBackend.signIn(users[i][0], users[i][1]);
            MainActivity activity = TestBackend.launch();
            assertEquals(dashboards[i], TestBackend.shown(activity).getClass());
            activity.finish();
        }
    }
}
