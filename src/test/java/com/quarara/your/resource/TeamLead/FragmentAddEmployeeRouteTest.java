/*
 * A Robolectric test of route points. A team lead picks a field executive, drags the map's
 * draggable marker to each stop and saves it, then opens that executive's list of route points and
 * deletes the first. ShadowStreets replaces Geocoder, so each saved point's address is built from
 * the street the loop sets plus a fixed locality and country. pin finds the marker to drag, and
 * addresses reads back the second text of each row of that list.
 */
package com.quarara.your.resource.TeamLead;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Installs ShadowStreets for this class, so Geocoder.getFromLocation returns the made-up address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FragmentAddEmployeeRouteTest.ShadowStreets.class)
public class FragmentAddEmployeeRouteTest {

    /**
     * Kept in a field because addresses() looks up the shown fragment through it.
     */
    private MainActivity activity;

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void teamLeadAssignsRoutePointsToAFieldExecutiveThenDeletesOne() throws Exception {
        TestBackend.signIn("lead", "lead123");
        // Places the device at the first stop's coordinates.
        TestBackend.locatedAt(33.6301, 73.0721);
        activity = TestBackend.launch();
        TestBackend.click(activity, R.id.bt_frag_teamlead_dashboard_manage);
        TestBackend.tapRow(activity, R.id.show_emp_listview, 0);
        TestBackend.dialogClick(R.id.bt_dialog_employee_root_option_add);

        TestBackend.await(() -> TestBackend.shown(activity) instanceof FragmentAddEmployeeRoute);
        GoogleMap map = TestBackend.map(activity, R.id.map);
        // The marker only appears once the map is ready, so the test waits until a draggable one
        // exists.
        TestBackend.await(() -> pin(map) != null);
        Object[][] stops = {{"Liaquat Bagh", 33.6301, 73.0721}, {"Chandni Chowk", 33.6412, 73.0788}};
        for (Object[] stop : stops) {
            // Set before the drag so the geocoder shadow names this point after this stop; each
            // stops row holds a name, a latitude and a longitude, in that order.
            ShadowStreets.street = (String) stop[0];
            map.dragMarker(pin(map), new LatLng((Double) stop[1], (Double) stop[2]));
            // Resetting the toasts makes sure the awaited text comes from this save and not from
            // the previous stop's.
            ShadowToast.reset();
            TestBackend.click(activity, R.id.bt_activity_map_update);
            TestBackend.await(() -> "Route point assigned to field".equals(ShadowToast.getTextOfLatestToast()));
        }

        activity.onBackPressed();
        TestBackend.tapRow(activity, R.id.show_emp_listview, 0);
        TestBackend.dialogClick(R.id.bt_dialog_employee_root_option_delete);
        // Two saves give two rows, each holding the stop's street followed by the shadow's
        // locality and country, in the order they were saved.
        assertEquals(asList("Liaquat Bagh Rawalpindi Pakistan", "Chandni Chowk Rawalpindi Pakistan"), addresses());
        TestBackend.tapRow(activity, R.id.lv_frag_agents_team_list_view, 0);
        TestBackend.dialogClick(R.id.dialog_route_action_manage_route);
        // The delete is asynchronous; once one row is left, it must be the second stop.
        TestBackend.await(() -> addresses().size() == 1);
        assertEquals(asList("Chandni Chowk Rawalpindi Pakistan"), addresses());
    }

    /** The device's geocoder, naming every point by the street the test gives. */
    @Implements(Geocoder.class)
    public static class ShadowStreets {
        /**
         * Static because Robolectric creates the shadow instance itself; the test writes it before
         * each drag.
         */
        static String street;

        /**
         * Ignores the coordinates and maxResults and returns a single address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setFeatureName(street);
            address.setLocality("Rawalpindi");
            address.setCountryName("Pakistan");
            return Collections.singletonList(address);
        }
    }

    /** The marker the user drags to the new route point. */
    private static Marker pin(GoogleMap map) {
        // Returns the first draggable marker, or null while none is on the map, which lets the
        // await above poll.
        for (Marker marker : map.getMarkers()) {
            if (marker.isDraggable()) {
                return marker;
            }
        }
        return null;
    }

    /** The addresses the executive's route point list shows, in order. */
    private List<String> addresses() {
        ListView rows = TestBackend.shown(activity).getView().findViewById(R.id.lv_frag_agents_team_list_view);
        List<String> addresses = new ArrayList<>();
        // A null adapter gives an empty list instead of failing, so an await can poll before the
        // list is filled.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // getView builds each row from scratch; item 1 of the row's texts is the address.
            addresses.add(TestBackend.texts(rows.getAdapter().getView(i, null, rows)).get(1));
        }
        return addresses;
    }
}
