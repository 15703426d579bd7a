/*
 * Tests the route screens that are built on Google Maps, run under Robolectric. Route points are
 * added by dragging the add screen's pin and tapping Add location. They are listed and deleted
 * through the team list's manage dialog, and drawn as a polyline on the tracking map, while the
 * edit screen moves an existing point. The activity field is set by openAddRoute or assigned
 * directly, and descriptions() reads it, so each test must assign it before calling that helper.
 * Backend.rows reads the stored route_points rows to check what the app sent.
 */
package com.quarara.your.resource.Route;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TeamLead.ShowEmployeeListOfTeamFragment;
import com.quarara.your.resource.TestBackend;
import com.quarara.your.resource.Tracking.MapsFragmentTracking;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FragmentTeamListTest {

    /**
     * Shared with openAddRoute and descriptions(); null until a test launches MainActivity.
     */
    private MainActivity activity;

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void adminAddsListsDeletesAndViewsTheTeamsRoutePoints() throws Exception {
        TestBackend.signIn("admin", "admin123");
        // Gives the device a location before the add screen opens; the first stop uses the same
        // coordinates.
        TestBackend.locatedAt(33.6007, 73.0679);
        GoogleMap map = openAddRoute();
        // The add screen's pin is reused for every stop, each placed by dragging it.
        Marker pin = map.getMarkers().get(0);
        Object[][] stops = {{"Bank", 33.6007, 73.0679}, {"Bakery", 33.6251, 73.0712}, {"Mill", 33.6412, 73.0788}};
        for (Object[] stop : stops) {
            map.dragMarker(pin, new LatLng((Double) stop[1], (Double) stop[2]));
            ((EditText) activity.findViewById(R.id.et_addroutevalues_description)).setText((String) stop[0]);
            // Resets toasts so the wait below sees this stop's confirmation and not the one from
            // the previous stop.
            ShadowToast.reset();
            TestBackend.click(activity, R.id.bt_addroutevalues_addlocation);
            TestBackend.await(() -> "Route Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        }

        // Back to the team list, where the team's manage action opens its saved points.
        activity.onBackPressed();
        TestBackend.tapRow(activity, R.id.lv_frag_agents_team_list_view, 0);
        TestBackend.dialogClick(R.id.dialog_route_action_manage_route);
        // The points list keeps insertion order.
        assertEquals(asList("Bank", "Bakery", "Mill"), descriptions());
        // On the points list, tapping row 0 and choosing manage removes that point, so Bank
        // disappears.
        TestBackend.tapRow(activity, R.id.lv_frag_agents_team_list_view, 0);
        TestBackend.dialogClick(R.id.dialog_route_action_manage_route);
        TestBackend.await(() -> descriptions().size() == 2);
        assertEquals(asList("Bakery", "Mill"), descriptions());

        activity.onBackPressed();
        TestBackend.tapRow(activity, R.id.lv_frag_agents_team_list_view, 0);
        // View on map opens MapsFragmentTracking for the team's remaining points.
        TestBackend.dialogClick(R.id.dialog_route_action_viewOnMap_route);
        TestBackend.await(() -> TestBackend.shown(activity) instanceof MapsFragmentTracking);
        GoogleMap route = TestBackend.map(activity, R.id.map);
        // The polyline appears only after the points load, so the test waits for it.
        TestBackend.await(() -> !route.getPolylines().isEmpty());
        Polyline line = route.getPolylines().get(0);
        // The line runs from the first remaining point (Bakery, 33.6251) to the last (Mill,
        // 33.6412), with latitudes compared within 1e-4.
        assertEquals(33.6251, line.getPoints().get(0).latitude, 1e-4);
        assertEquals(33.6412, line.getPoints().get(line.getPoints().size() - 1).latitude, 1e-4);
        // the team's live positions follow the route; their answer closes the progress dialog
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void assignTaskOpensTheRouteChoiceForAFieldExecutiveEvenAfterACheckInReport() throws Exception {
        TestBackend.signIn("lead", "lead123");
        activity = TestBackend.launch();
        // Opens the check-in report first, then backs out; assign task must still reach the route
        // choice afterwards.
        TestBackend.click(activity, R.id.bt_frag_teamlead_dashboard_check_in_reprt);
        activity.onBackPressed();

        // From the drawer's company list item, the team button opens the team list.
        TestBackend.tapDrawerItem(activity, R.id.nav_comp_list);
        TestBackend.click(activity, R.id.select_team_List);
        TestBackend.tapRow(activity, R.id.lv_frag_agents_team_list_view, 0);
        // Task of employee lists the team's employees, and tapping one opens the route option
        // dialog.
        TestBackend.dialogClick(R.id.dialog_route_action_task_of_employee);
        TestBackend.tapRow(activity, R.id.show_emp_listview, 0);

        // The employee list stays shown, with the route option dialog on top offering Add route.
        assertTrue(TestBackend.shown(activity) instanceof ShowEmployeeListOfTeamFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Add route", TestBackend.texts(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_employee_root_option_add)).get(0));
    }

    /** Without a location fix the add screen still offers its pin, and the point goes where the pin is dragged. */
    @Test
    public void aRoutePointIsAddedWhereThePinIsDraggedWithoutALocationFix() throws Exception {
        TestBackend.signIn("admin", "admin123");
        // Grants the permission without setting any location, so the add screen opens with no fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap map = openAddRoute();
        map.dragMarker(map.getMarkers().get(0), new LatLng(33.6251, 73.0712));
        TestBackend.click(activity, R.id.bt_addroutevalues_addlocation);
        TestBackend.await(() -> "Route Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // lati is stored as text, so the dragged latitude is compared as the string "33.6251".
        assertEquals("33.6251", Backend.rows("route_points", null, null).get(0).getString("lati"));
    }

    /** The edit screen (its button is hidden, so it is opened as that button would) starts its pin on the point, saves where it is dragged, and shows a refused update as refused. */
    @Test
    public void theEditScreenMovesARoutePointToWhereItsPinIsDragged() throws Exception {
        TestBackend.signIn("admin", "admin123");
        TestBackend.locatedAt(33.6007, 73.0679);
        // Creates the point to edit through ServiceManager; its last argument is the place text
        // the edit screen later shows.
        TestBackend.answer(l -> ServiceManager.AddRouteMapVal(RuntimeEnvironment.getApplication(), l, "1", "lead", "Bank", "33.6007", "73.0679", "Bank Road"));
        // Finds the new point's id by its description, since the edit screen is opened by id.
        String id = Backend.rows("route_points", "description", "Bank").get(0).getString("id");
        activity = TestBackend.launch();
        // Adds the edit fragment the way its hidden button would, then runs the transaction at
        // once so its views exist.
        activity.addMainFragment(EditRouteMapFragment.newInstance(id));
        activity.getSupportFragmentManager().executePendingTransactions();
        GoogleMap map = TestBackend.map(activity, R.id.edit_root_map);
        // Waits for the point's details to load; the place field then reads "Bank Road".
        TestBackend.await(() -> "Bank Road".equals(((TextView) activity.findViewById(R.id.edit_cityplace)).getText().toString()));
        // The loop keeps the last draggable marker on the edit map as the point's pin.
        Marker pin = null;
        for (Marker marker : map.getMarkers()) {
            pin = marker.isDraggable() ? marker : pin;
        }
        // The pin starts on the stored point.
        assertEquals(33.6007, pin.getPosition().latitude, 1e-4);
        map.dragMarker(pin, new LatLng(33.6251, 73.0712));
        TestBackend.click(activity, R.id.bt_editroutevalues_edit);
        TestBackend.await(() -> "Route Updated Succesfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject point = Backend.rows("route_points", "id", id).get(0);
        // Both coordinates are saved as strings taken from the dragged position.
        assertEquals(asList("33.6251", "73.0712"), asList(point.getString("lati"), point.getString("long")));

        // a drag with location turned off
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Disables every provider, so the drag below runs with no location provider enabled.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        map.dragMarker(pin, new LatLng(33.6412, 73.0788));

        // Deletes the point on the server behind the open screen, so the next update is refused.
        TestBackend.answer(l -> ServiceManager.deleteRoute(RuntimeEnvironment.getApplication(), l, id));
        TestBackend.click(activity, R.id.bt_editroutevalues_edit);
        // The refused update shows the server's message instead of the success toast.
        TestBackend.await(() -> "No such route point".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the app, opens the first team's add-route screen and waits for its pin. */
    private GoogleMap openAddRoute() throws Exception {
        activity = TestBackend.launch();
        TestBackend.click(activity, R.id.bt_frag_admin_route_management);
        TestBackend.tapRow(activity, R.id.lv_frag_agents_team_list_view, 0);
        TestBackend.dialogClick(R.id.dialog_route_option_add_route);
        GoogleMap map = TestBackend.map(activity, R.id.root_map);
        // The pin is added once the map is ready, so callers get a map that already holds it.
        TestBackend.await(() -> !map.getMarkers().isEmpty());
        return map;
    }

    /** The descriptions the route point list shows, in order. */
    private List<String> descriptions() {
        // Looks up the list inside the shown fragment's view.
        ListView rows = TestBackend.shown(activity).getView().findViewById(R.id.lv_frag_agents_team_list_view);
        List<String> descriptions = new ArrayList<>();
        // A null adapter yields an empty list instead of an exception, which lets await poll
        // before the points load.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            List<String> texts = TestBackend.texts(rows.getAdapter().getView(i, null, rows));
            // The last text in each row is its description.
            descriptions.add(texts.get(texts.size() - 1));
        }
        return descriptions;
    }
}
