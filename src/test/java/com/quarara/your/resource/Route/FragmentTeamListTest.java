package com.quarara.your.resource.Route;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TeamLead.ShowEmployeeListOfTeamFragment;
import com.quarara.your.resource.TestBackend;
import com.quarara.your.resource.Tracking.MapsFragmentTracking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentTeamListTest {

    private MainActivity activity;

    @Before
    public void startBackend() {
        TestBackend.start();
        // As in a new process: an earlier test's sign-in screen, never paused, makes Back close the app.
        Constant.isSignInIsVisible = false;
    }

    @Test
    public void adminAddsListsDeletesAndViewsTheTeamsRoutePoints() throws Exception {
        TestBackend.signIn("admin", "admin123");
        here(33.6007, 73.0679);
        activity = TestBackend.launch();
        click(R.id.bt_frag_admin_route_management);

        tapRow(R.id.lv_frag_agents_team_list_view, 0);
        dialogClick(R.id.dialog_route_option_add_route);
        GoogleMap map = map(R.id.root_map);
        TestBackend.await(() -> !map.getMarkers().isEmpty());
        Marker pin = map.getMarkers().get(0);
        Object[][] stops = {{"Bank", 33.6007, 73.0679}, {"Bakery", 33.6251, 73.0712}, {"Mill", 33.6412, 73.0788}};
        for (Object[] stop : stops) {
            map.dragMarker(pin, new LatLng((Double) stop[1], (Double) stop[2]));
            ((EditText) activity.findViewById(R.id.et_addroutevalues_description)).setText((String) stop[0]);
            ShadowToast.reset();
            click(R.id.bt_addroutevalues_addlocation);
            TestBackend.await(() -> "Route Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        }

        activity.onBackPressed();
        tapRow(R.id.lv_frag_agents_team_list_view, 0);
        dialogClick(R.id.dialog_route_action_manage_route);
        assertEquals(asList("Bank", "Bakery", "Mill"), descriptions());
        tapRow(R.id.lv_frag_agents_team_list_view, 0);
        dialogClick(R.id.dialog_route_action_manage_route);
        TestBackend.await(() -> descriptions().size() == 2);
        assertEquals(asList("Bakery", "Mill"), descriptions());

        activity.onBackPressed();
        tapRow(R.id.lv_frag_agents_team_list_view, 0);
        dialogClick(R.id.dialog_route_action_viewOnMap_route);
        TestBackend.await(() -> TestBackend.shown(activity) instanceof MapsFragmentTracking);
        GoogleMap route = map(R.id.map);
        TestBackend.await(() -> !route.getPolylines().isEmpty());
        Polyline line = route.getPolylines().get(0);
        assertEquals(33.6251, line.getPoints().get(0).latitude, 1e-4);
        assertEquals(33.6412, line.getPoints().get(line.getPoints().size() - 1).latitude, 1e-4);
    }

    @Test
    public void assignTaskOpensTheRouteChoiceForAFieldExecutiveEvenAfterACheckInReport() throws Exception {
        TestBackend.signIn("lead", "lead123");
        activity = TestBackend.launch();
        click(R.id.bt_frag_teamlead_dashboard_check_in_reprt);
        activity.onBackPressed();

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_comp_list, 0);
        click(R.id.select_team_List);
        tapRow(R.id.lv_frag_agents_team_list_view, 0);
        dialogClick(R.id.dialog_route_action_task_of_employee);
        tapRow(R.id.show_emp_listview, 0);

        assertTrue(TestBackend.shown(activity) instanceof ShowEmployeeListOfTeamFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Add route", TestBackend.texts(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_employee_root_option_add)).get(0));
    }

    /** The device knows where it is, and the app may ask. */
    private static void here(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, fix);
        }
    }

    /** The descriptions the route point list shows, in order. */
    private List<String> descriptions() {
        ListView rows = TestBackend.shown(activity).getView().findViewById(R.id.lv_frag_agents_team_list_view);
        List<String> descriptions = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            List<String> texts = TestBackend.texts(rows.getAdapter().getView(i, null, rows));
            descriptions.add(texts.get(texts.size() - 1));
        }
        return descriptions;
    }

    private GoogleMap map(int id) throws Exception {
        SupportMapFragment fragment = (SupportMapFragment) TestBackend.shown(activity).getChildFragmentManager().findFragmentById(id);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        TestBackend.await(() -> map[0] != null);
        return map[0];
    }

    private void tapRow(int list, int position) throws Exception {
        TestBackend.await(() -> TestBackend.shown(activity).getView() != null
                && TestBackend.shown(activity).getView().findViewById(list) != null
                && ((ListView) TestBackend.shown(activity).getView().findViewById(list)).getAdapter() != null);
        ListView rows = TestBackend.shown(activity).getView().findViewById(list);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.shown(activity).getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dialogClick(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
