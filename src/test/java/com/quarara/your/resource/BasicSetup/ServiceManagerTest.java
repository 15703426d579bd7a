package com.quarara.your.resource.BasicSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarara.your.resource.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String answer;
    private String failure;
    private List<DataProvider> rows;

    private final iLoadService listener = new iLoadService() {
        @Override
        public void onSuccessLoad(List<DataProvider> mList1) {
            rows = mList1;
        }

        @Override
        public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {
        }

        @Override
        public void onSuccessLoadStringResponse(String response) {
            answer = response;
        }

        @Override
        public void onFailLoad(String error) {
            failure = error;
        }
    };

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void signInStoresTheUsersDetails() throws Exception {
        ServiceManager.logInpReq(app, listener, "lead", "lead123", "");
        TestBackend.await(() -> answer != null || failure != null);

        assertEquals(Constant.LogedIn, answer);
        SharedPreferences login = app.getSharedPreferences(Constant.LoginPref, 0);
        assertEquals(Constant.TeamLeadType, login.getString(Constant.type, ""));
        assertEquals("lead", login.getString(Constant.user_name, ""));
        assertEquals("Tariq", login.getString(Constant.firtName, ""));
        assertEquals("Aziz", login.getString(Constant.lastName, ""));
        assertEquals("1", login.getString(Constant.comp_id, ""));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("1", pref.getString(Constant.comp_id, ""));
        assertEquals("lead@greenvalley.example", pref.getString(Constant.email, ""));
        assertEquals("lead", pref.getString(Constant.teamLead_name, ""));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        ServiceManager.logInpReq(app, listener, "lead", "wrong", "");
        TestBackend.await(() -> answer != null || failure != null);

        assertNull(answer);
        assertEquals("Wrong user name or password", failure);
        assertEquals("", app.getSharedPreferences(Constant.LoginPref, 0).getString(Constant.type, ""));
    }

    @Test
    public void teamListArrivesAsRows() throws Exception {
        ServiceManager.getTeamListRoute(app, listener, "1");
        TestBackend.await(() -> rows != null || failure != null);

        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).getID());
        assertEquals("lead", rows.get(0).getTeamLead());
    }
}
