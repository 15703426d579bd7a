package com.quarara.your.resource.Tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MapsFragmentTrackingTest {

    private MainActivity activity;

    /** Today: the team's route (Bank, Bakery), field's route points and field's first position. */
    @Before
    public void today() throws Exception {
        // Reloads seed.json and clears Constant's flags, so the seeding below adds to fresh data.
        // It must come first, or the rows from the previous test's seeding would remain.
        TestBackend.start();
        // The two team-route points become the ends of the team map's first polyline: Bank
        // (33.6007, 73.0679) to Bakery (33.6251, 73.0712).
        TestBackend.answer(l -> ServiceManager.AddRouteMapVal(app(), l, "1", "lead", "Bank", "33.6007", "73.0679", "Bank Road"));
        TestBackend.answer(l -> ServiceManager.AddRouteMapVal(app(), l, "1", "lead", "Bakery", "33.6251", "73.0712", "Murree Road"));
        TestBackend.answer(l -> ServiceManager.AddEmployeeRoute(app(), l, "1", "lead", "field", "33.6301", "73.0721", "Liaquat Bagh"));
        TestBackend.answer(l -> ServiceManager.AddEmployeeRoute(app(), l, "1", "lead", "field", "33.6412", "73.0788", "Chandni Chowk"));
        // Dated with Util.getDate(), so live tracking shows field at 33.6305, 73.0725. The history
        // for 2024-01-15 reads other, seeded rows instead.
        TestBackend.answer(l -> ServiceManager.postOfflineLocValues(app(), l, "33.6305", "73.0725", Util.getDate(), "lead", "field"));
    }

    @Test
    public void adminTracksTheTeamLiveAndOneFieldExecutiveOnAPickedDay() throws Exception {
        TestBackend.signIn("admin", "admin123");
        activity = TestBackend.launch();

        TestBackend.click(activity, R.id.bt_frag_admin_reports);
        TestBackend.dialogClick(R.id.bt_dialog_selection_1);
        pickTeamThen(R.id.dialog_tracking_team);
        GoogleMap map = routeDrawn();
        // Only the first and last points of the route are compared, so the points drawn between
        // them don't matter.
        assertEquals(points(33.6007, 73.0679, 33.6251, 73.0712), ends(map.getPolylines().get(0).getPoints()));
        TestBackend.await(() -> !positions(map, "field").isEmpty());
        assertEquals(points(33.6305, 73.0725), positions(map, "field"));

        // The second back press returns to the admin dashboard, where Reports is tapped again.
        activity.onBackPressed();
        activity.onBackPressed();
        TestBackend.click(activity, R.id.bt_frag_admin_reports);
        TestBackend.dialogClick(R.id.bt_dialog_selection_2);
        // The month is zero-based, so 2024, 0, 15 picks January 15, 2024.
        pick(2024, 0, 15);
        pickTeamThen(R.id.dialog_tracking_field_ex);
        TestBackend.tapRow(activity, R.id.show_emp_listview, 0);
        assertTracksFieldOnTheSeededDay();
    }

    @Test
    public void teamLeadTracksTheTeamLiveAfterAChatAndOneFieldExecutiveOnAPickedDay() throws Exception {
        TestBackend.signIn("lead", "lead123");
        activity = TestBackend.launch();
        TestBackend.click(activity, R.id.bt_frag_teamlead_dashboard_chat);
        // Closing the chat dialog without choosing lets the next click reach the dashboard.
        ShadowDialog.getLatestDialog().cancel();

        TestBackend.click(activity, R.id.bt_frag_teamlead_dashboard_tracking);
        TestBackend.dialogClick(R.id.bt_dialog_selection_1);
        assertEquals("Track team", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tracking_team)).getText());
        TestBackend.dialogClick(R.id.dialog_tracking_team);
        GoogleMap map = routeDrawn();
        TestBackend.await(() -> !positions(map, "field").isEmpty());
        assertEquals(points(33.6305, 73.0725), positions(map, "field"));

        // A single back press returns here, because the team lead's live team map is opened from
        // the dialog with no team list tapped first.
        activity.onBackPressed();
        TestBackend.click(activity, R.id.bt_frag_teamlead_dashboard_tracking);
        TestBackend.dialogClick(R.id.bt_dialog_selection_2);
        pick(2024, 0, 15);
        TestBackend.dialogClick(R.id.dialog_tracking_field_ex);
        TestBackend.tapRow(activity, R.id.show_emp_listview, 0);
        assertTracksFieldOnTheSeededDay();
    }

    @Test
    public void teamLeadSeesTheTeamsRouteOnTheMap() throws Exception {
        TestBackend.signIn("lead", "lead123");
        activity = TestBackend.launch();

        TestBackend.click(activity, R.id.bt_frag_teamlead_dashboard_view_root);
        GoogleMap map = routeDrawn();
        assertEquals(points(33.6007, 73.0679, 33.6251, 73.0712), ends(map.getPolylines().get(0).getPoints()));
        assertTrue(titles(map).contains("Murree Road"));
        assertEquals("2.7 km", ((TextView) activity.findViewById(R.id.tvDistance)).getText().toString());
    }

    /** Live tracking shows the executive's one position of today, then moves it only for the executive's own pushes, and only on the map open now. */
    @Test
    public void aPushedLocationMovesTheMarkerOnlyWhenTheTrackedExecutiveSentIt() throws Exception {
        TestBackend.signIn("lead", "lead123");
        activity = TestBackend.launch();
        GoogleMap map = liveMapOfField();
        TestBackend.await(() -> !positions(map, "field").isEmpty());

        // A push from another sender leaves field's marker at today's seeded position.
        push("other", 33.7000, 73.1000);
        assertEquals(points(33.6305, 73.0725), positions(map, "field"));
        push("field", 33.6400, 73.0800);
        assertEquals(points(33.6400, 73.0800), positions(map, "field"));

        // Going back and tapping the row again builds a second map. A push then moves only that
        // map's marker, and the first map keeps 33.6400, 73.0800.
        activity.onBackPressed();
        TestBackend.tapRow(activity, R.id.show_emp_listview, 0);
        GoogleMap again = routeDrawn();
        TestBackend.await(() -> !positions(again, "field").isEmpty());
        push("field", 33.6500, 73.0900);
        assertEquals(points(33.6500, 73.0900), positions(again, "field"));
        assertEquals(points(33.6400, 73.0800), positions(map, "field"));
    }

    /** An executive with no position yet today is shown at the first one pushed. */
    @Test
    public void liveTrackingWithNoPositionYetShowsTheFirstPushedOne() throws Exception {
        // Backend.rows hands back the stored JSONObjects, so clearing added_at here changes the
        // server's data. Today's live_tracking rows then no longer match today's date.
        for (JSONObject row : Backend.rows("live_tracking", "added_at", Util.getDate())) {
            row.put("added_at", "");
        }
        TestBackend.signIn("lead", "lead123");
        activity = TestBackend.launch();
        GoogleMap map = liveMapOfField();
        // Waits for the latest dialog to close before the push, so the push reaches a map that has
        // finished loading.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        push("field", 33.6400, 73.0800);
        assertEquals(points(33.6400, 73.0800), positions(map, "field"));
    }

    /** The team lead's live map of the first field executive. */
    private GoogleMap liveMapOfField() throws Exception {
        TestBackend.click(activity, R.id.bt_frag_teamlead_dashboard_tracking);
        TestBackend.dialogClick(R.id.bt_dialog_selection_1);
        TestBackend.dialogClick(R.id.dialog_tracking_field_ex);
        TestBackend.tapRow(activity, R.id.show_emp_listview, 0);
        return routeDrawn();
    }

    /** The executive's map for 2024-01-15 shows the seeded route and that day's positions, not today's. */
    private void assertTracksFieldOnTheSeededDay() throws Exception {
        GoogleMap map = routeDrawn();
        assertEquals(points(33.5973, 73.0479, 33.614, 73.0654), ends(map.getPolylines().get(0).getPoints()));
        TestBackend.await(() -> positions(map, "field").size() == 2);
        assertEquals(points(33.5981, 73.0492, 33.6102, 73.0611), positions(map, "field"));
    }

    /**
     * Sends a location as the push receiver expects it: the sender in "title" and the coordinates
     * as strings under loc.lat and loc.long. For example, 33.64 and 73.08 give
     * {"loc":{"lat":"33.64","long":"73.08"}}.
     */
    private void push(String sender, double lat, double lng) {
        Intent intent = new Intent("reciev_location");
        intent.putExtra("title", sender);
        intent.putExtra("subtitle", "location");
        intent.putExtra("message", "{\"loc\":{\"lat\":\"" + lat + "\",\"long\":\"" + lng + "\"}}");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // Advancing the looper clock 61 seconds lets the marker's scheduled moves run before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    /** The map on the screen shown, once DirectionFinder has drawn its route. */
    private GoogleMap routeDrawn() throws Exception {
        // Waits for the fragment switch, since a tap may replace the shown fragment only after the
        // looper runs.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof MapsFragmentTracking);
        GoogleMap map = TestBackend.map(activity, R.id.map);
        // A map with no polyline yet has not drawn its route, so reading getPolylines().get(0)
        // earlier would fail.
        TestBackend.await(() -> !map.getPolylines().isEmpty());
        return map;
    }

    /** Where the markers with that title are, once they have finished moving. */
    private static List<String> positions(GoogleMap map, String title) {
        // Idles first, so a marker still being moved is read at its end position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        List<String> positions = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                positions.addAll(points(marker.getPosition().latitude, marker.getPosition().longitude));
            }
        }
        return positions;
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Takes the first and last points only. A line with a single point gives that point twice, and
     * an empty line throws.
     */
    private static List<String> ends(List<LatLng> line) {
        return points(line.get(0).latitude, line.get(0).longitude,
                line.get(line.size() - 1).latitude, line.get(line.size() - 1).longitude);
    }

    /** Points as "lat,lng" to four places. */
    private static List<String> points(double... latLngs) {
        List<String> points = new ArrayList<>();
        // Reads the values in lat, lng pairs. Locale.US keeps '.' as the decimal point, so 33.6
        // gives "33.6000" on any device locale.
        for (int i = 0; i < latLngs.length; i += 2) {
            points.add(String.format(Locale.US, "%.4f,%.4f", latLngs[i], latLngs[i + 1]));
        }
        return points;
    }

    /** Picks the date in the date picker the History choice opens. */
    private void pick(int year, int month, int day) {
        // Idles first, so the date picker opened by the History choice is the latest dialog when
        // it is cast.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button confirms the date, which then opens the tracking choice that the
        // caller taps next.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first team in the team list, then a button of the tracking choice it opens. */
    private void pickTeamThen(int button) throws Exception {
        // tapRow waits for the team list's adapter before tapping, so the list may load from the
        // server first.
        TestBackend.tapRow(activity, R.id.lv_frag_agents_team_list_view, 0);
        TestBackend.dialogClick(button);
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
