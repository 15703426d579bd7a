package com.quarara.your.resource.FieldExexcutive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The field executive's day, as the user runs it: signed in on the sign-in screen,
 * taps and typing on the real views, the backend stand-in answering, and the phone's network,
 * position, serving cell and clock set through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentDashBoardFielExecutiveTest {

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so location code runs without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Default fix for every test; tests that need no fix set it to null.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(33.6, 73.0));
        // A working morning: 10:00 today.
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 10);
        morning.set(Calendar.MINUTE, 0);
        // 10:00 lies within the 09:00 to 05:00 PM office hours, so the closing-time alarm falls
        // later the same day.
        SystemClock.setCurrentTimeMillis(morning.getTimeInMillis());
    }

    @Test
    public void myTaskShowsTodaysRouteAndACheckOutReachesTheTeamLeadsReport() throws Exception {
        // Three stops assigned for today before the field executive signs in.
        assignTask("33.6", "73.0", "Blue Area");
        assignTask("33.7", "73.0", "Melody Market");
        assignTask("33.8", "73.0", "Saidpur");
        MainActivity activity = signIn();
        MapsFragmentFieldExcect task = openMyTask(activity);
        TextView duration = activity.findViewById(R.id.tvDuration);
        TestBackend.await(() -> duration.getText().length() > 0);

        // These strings come from the route answered for the three assigned stops.
        assertEquals("33 mins", duration.getText().toString());
        assertEquals("22.2 km", ((TextView) activity.findViewById(R.id.tvDistance)).getText().toString());
        GoogleMap map = TestBackend.map(activity, R.id.map);
        assertEquals(1, map.getPolylines().size());
        // One polyline for the route and four markers for the three stops.
        assertEquals(4, map.getMarkers().size());

        checkOut(task, "Al-Fatah Store", "Ordered tea");
        TestBackend.await(() -> "Check out saved".equals(ShadowToast.getTextOfLatestToast()));
        // Only today's rows count; the seed holds older check-outs for field.
        List<JSONObject> report = checkInReport();
        assertEquals(1, report.size());
        assertEquals("Al-Fatah Store", report.get(0).getString("shop_name"));
        assertEquals("Ordered tea", report.get(0).getString("description"));
    }

    /**
     * Also catches ServicePostOffline skipping the first row, deleting by position, clearing
     * attendance, and staying on with nothing queued (a later start would not create it again).
     */
    @Test
    public void checkOutsQueuedOfflineAreUploadedOnceOnline() throws Exception {
        MainActivity activity = signIn();
        MapsFragmentFieldExcect task = openMyTask(activity);
        // With nothing queued, the upload service must stop itself straight away.
        assertTrue(shadowOf(runService(ServicePostOffline.class)).isStoppedBySelf());
        online(false);
        // An empty shop name keeps the dialog open with an error on that field and queues nothing.
        checkOut(task, "", "Ordered tea");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Fill required field", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.autocomplete_shop_name)).getError());
        ShadowDialog.getLatestDialog().dismiss();
        checkOut(task, "Al-Fatah Store", "Ordered tea");
        // Offline, the check-out goes to the local queue instead of the backend.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Order saved to offline"));
        tap(task.getView(), R.id.bt_check_in);
        AutoCompleteTextView shop = ShadowDialog.getLatestDialog().findViewById(R.id.autocomplete_shop_name);
        // A queued shop name becomes the only suggestion in the shop field.
        assertEquals(1, shop.getAdapter().getCount());
        assertEquals("Al-Fatah Store", shop.getAdapter().getItem(0));
        ShadowDialog.getLatestDialog().dismiss();
        // the second with no fix
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        checkOut(task, "Hyperstar", "Left samples");
        // Still offline, so nothing reached the backend.
        assertEquals(0, checkInReport().size());

        online(true);
        // Leaves My Task so that opening it again starts the upload service afresh.
        activity.onBackPressed();
        idle();
        // An attendance row still queued, as an offline sign-out leaves it.
        SQLiteHelper helper = new SQLiteHelper(app);
        // Attendance is queued too; the check-out upload must leave it in place (one row below).
        helper.insertDataAttendance("field", Constant.signOutStatus, "33.6", "73.0", Util.getDate(), Util.getTime());
        openMyTask(activity);
        ServicePostOffline upload = runService(ServicePostOffline.class);
        TestBackend.await(() -> shadowOf(upload).isStoppedBySelf());

        List<JSONObject> report = checkInReport();
        // Both rows arrive in queue order; the first row is neither skipped nor left behind.
        assertEquals(2, report.size());
        assertEquals("Al-Fatah Store", report.get(0).getString("shop_name"));
        assertEquals("Hyperstar", report.get(1).getString("shop_name"));
        assertEquals("33.6", report.get(0).getString("lati"));
        assertEquals("0.0", report.get(1).getString("lati"));
        // The check-out queue is emptied, while attendance is left untouched.
        assertEquals(0, helper.getRecordsCount("check_out"));
        assertEquals(1, helper.getRecordsCount("attendance"));
    }

    @Test
    public void trackingSettingsAndLiveLocationUpdates() throws Exception {
        MainActivity activity = signIn();
        // My Task on an API 21 phone, which grants the location permission at install.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered only while My Task opens and restored right after, so later code sees
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        MapsFragmentFieldExcect task = openMyTask(activity);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        runService(LocationUpdateService.class);
        // Online, the fix goes straight to live_tracking under today's date.
        shadowOf(locationManager).simulateLocation(fix(33.7, 73.05));
        TestBackend.await(() -> Backend.rows("live_tracking", "added_at", Util.getDate()).size() == 1);
        JSONObject live = Backend.rows("live_tracking", "added_at", Util.getDate()).get(0);
        // The team lead and company id come from the signed-in user, not from the fix.
        assertEquals("lead", live.getString("teamlead"));
        assertEquals("1", live.getString("comp_id"));
        assertEquals("33.7", live.getString("lati"));
        assertEquals("73.05", live.getString("long"));
        assertEquals(Util.getDate(), live.getString("added_at"));

        tap(task.getView(), R.id.trackingsetting);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), settings.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, settings).setup().get();
        TextView status = home.findViewById(R.id.tv_activity_home_status);
        assertEquals("Location updates are on", status.getText().toString());
        home.findViewById(R.id.bt_activity_home_stop).performClick();
        assertEquals("Location updates are off", status.getText().toString());
        // Stop must stop LocationUpdateService itself.
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Also catches the "finish_all" receiver registered before it was made. */
    @Test
    public void dutyTimeShowsTheOfficeHours() throws Exception {
        MainActivity activity = signIn();
        // Office hours arrive after sign-in; tapping Duty Time before they are stored would show
        // empty times.
        TestBackend.await(() -> !app.getSharedPreferences(Constant.LoginPref, 0).getString(Constant.TimeOut, "").isEmpty());
        tap(TestBackend.shown(activity).getView(), R.id.bt_frag_field_executive_duty_time);
        TextView hours = TestBackend.shown(activity).getView().findViewById(R.id.tv_frag_office_time);
        assertEquals("Time In: 09:00 AM\nTime Out: 05:00 PM", hours.getText().toString());

        // The dashboard activity must finish on a local "finish_all" broadcast.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("finish_all"));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alarmReceiverShowsItsToast() {
        // AlarmReceiver is built as an activity here; setting it up is enough to show its toast.
        Robolectric.buildActivity(AlarmReceiver.class).setup();
        assertEquals("working", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expensesAreRefusedWhenEmptyAddedListedWithTheirTotalAndDeleted() throws Exception {
        MainActivity activity = signIn();
        tap(TestBackend.shown(activity).getView(), R.id.bt_frag_field_executive_expense);
        View form = TestBackend.shown(activity).getView();
        tap(form, R.id.bt_frag_add_expense_add);
        // All three empty fields are flagged at once, and no row is stored.
        assertEquals("Fill Required Field", ((EditText) form.findViewById(R.id.et_frag_add_expense_expense)).getError());
        assertEquals("Fill Required Field", ((EditText) form.findViewById(R.id.et_frag_add_expense_amount)).getError());
        assertEquals("Fill Required Field", ((EditText) form.findViewById(R.id.et_frag_add_expense_date)).getError());
        assertEquals(0, new SQLiteHelper(app).getRecordsCount("AddExpense"));

        addExpense(form, "Fuel", "500");
        assertEquals("Expense Added Successfully ", ShadowToast.getTextOfLatestToast());
        // The form is cleared after a successful add.
        assertEquals("", ((EditText) form.findViewById(R.id.et_frag_add_expense_expense)).getText().toString());
        addExpense(form, "Lunch", "250.5");

        tap(form, R.id.bt_frag_add_expense_detail);
        View list = TestBackend.shown(activity).getView();
        ListView expenses = list.findViewById(R.id.lv_frag_list_view_list);
        TextView total = list.findViewById(R.id.tv_frag_list_view_total_amount);
        assertEquals(2, expenses.getAdapter().getCount());
        // 500 + 250.5 = 750.5.
        assertEquals("Total Expense: 750.5", total.getText().toString());

        // Deletes the first row; the remaining total 250.5 shows it was Fuel.
        expenses.performItemClick(expenses.getAdapter().getView(0, null, expenses), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_selection_1).performClick();
        assertEquals(1, expenses.getAdapter().getCount());
        assertEquals("Total Expense: 250.5", total.getText().toString());
    }

    @Test
    public void autoSignOutAtClosingTimeOnline() throws Exception {
        // The company closes at 12:30 PM.
        Backend.rows("time_schedule", "comp_id", "1").get(0).put("time_out", "12:30");
        signIn();
        // the phone has lost its fix by then
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        closingTime(12, 30);
        // Defaults to true, so a missing key counts as still signed in.
        TestBackend.await(() -> !app.getSharedPreferences(Constant.LoginPref, 0).getBoolean(Constant.isLoggedIn, true));

        assertEquals("0.0", Backend.rows("attendance", "status", Constant.signOutStatus).get(0).getString("lat"));
        assertSignedOutWithNotice();
    }

    /** Also catches the offline branch's crash; the queued sign-out reaches the backend at the next sign-in. */
    @Test
    public void autoSignOutOfflineIsStoredAndUploadedAtTheNextSignIn() throws Exception {
        signIn();
        online(false);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        closingTime(17, 0);

        // Offline, the sign-out happens at once and is queued locally; the backend gets no row
        // yet.
        assertFalse(app.getSharedPreferences(Constant.LoginPref, 0).getBoolean(Constant.isLoggedIn, true));
        assertEquals("0.0", new SQLiteHelper(app).getAllAttendance().get(0).getLat());
        assertSignedOutWithNotice();
        assertEquals(0, Backend.rows("attendance", "status", Constant.signOutStatus).size());

        online(true);
        signIn();
        // Signing in again online uploads the queued attendance and empties the local table.
        TestBackend.await(() -> new SQLiteHelper(app).getRecordsCount("attendance") == 0);
        assertEquals(1, Backend.rows("attendance", "status", Constant.signOutStatus).size());
    }

    /**
     * Also catches the team lead read from the wrong preferences, the toast from the lookup's
     * thread, and queued attendance left unsent after the locations.
     */
    @Test
    public void locationsQueuedOfflineAreUploadedWhenTheDashboardOpensOnline() throws Exception {
        MainActivity activity = signIn();
        openMyTask(activity);
        runService(LocationUpdateService.class);
        online(false);
        // Two offline fixes, both served by the same cell, are queued in LocationTableGSM.
        moveTo(fix(33.7, 73.05), cell(20511, 410));
        moveTo(fix(33.8, 73.1), cell(20511, 410));
        assertEquals(2, new SQLiteHelper(app).getRecordsCount("LocationTableGSM"));
        new SQLiteHelper(app).insertDataAttendance("field", Constant.signOutStatus, "33.8", "73.1", Util.getDate(), Util.getTime());

        online(true);
        // Relaunching online uploads the queued locations, then the queued attendance.
        TestBackend.launch();
        TestBackend.await(() -> "Successfully posted offline data to server".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.await(() -> Backend.rows("attendance", "status", Constant.signOutStatus).size() == 1
                && new SQLiteHelper(app).getRecordsCount("attendance") == 0);
        List<JSONObject> live = Backend.rows("live_tracking", "added_at", Util.getDate());
        assertEquals(2, live.size());
        // Queued rows are uploaded with the position the cell lookup gives for their cell, not the
        // GPS fix that was recorded.
        assertEquals("33.0", live.get(1).getString("lati"));
        assertEquals("73.0", live.get(1).getString("long"));
        assertEquals("lead", live.get(1).getString("teamlead"));
        assertEquals(Util.getDate(), live.get(1).getString("added_at"));
        assertEquals(0, new SQLiteHelper(app).getRecordsCount("LocationTableGSM"));

        online(false);
        // A cell the lookup cannot place: the upload shows "not converting" and adds no row.
        moveTo(fix(33.9, 73.2), cell(999, 1));
        online(true);
        TestBackend.launch();
        TestBackend.await(() -> "not converting".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Backend.rows("live_tracking", "added_at", Util.getDate()).size());
    }

    //----------------------------------The user's steps----------------------------------

    /** Signs the field executive in on the sign-in screen and waits for the dashboard. */
    private MainActivity signIn() throws Exception {
        MainActivity activity = TestBackend.signInOnScreen("field", "field123");
        TestBackend.await(() -> TestBackend.shown(activity) instanceof FragmentDashBoardFielExecutive);
        return activity;
    }

    private MapsFragmentFieldExcect openMyTask(MainActivity activity) {
        tap(TestBackend.shown(activity).getView(), R.id.bt_frag_field_executive_my_task);
        return (MapsFragmentFieldExcect) TestBackend.shown(activity);
    }

    private void checkOut(MapsFragmentFieldExcect task, String shop, String detail) {
        tap(task.getView(), R.id.bt_check_in);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.autocomplete_shop_name)).setText(shop);
        ((EditText) dialog.findViewById(R.id.et_dialog_chek_In_detail)).setText(detail);
        dialog.findViewById(R.id.bt_dialog_chek_In_chek_out).performClick();
        idle();
    }

    /** Fills the form, picking today in the date picker, and adds the expense. */
    private void addExpense(View form, String name, String amount) {
        ((EditText) form.findViewById(R.id.et_frag_add_expense_expense)).setText(name);
        ((EditText) form.findViewById(R.id.et_frag_add_expense_amount)).setText(amount);
        tap(form, R.id.et_frag_add_expense_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(form, R.id.bt_frag_add_expense_add);
    }

    /** Waits for the dashboard's alarm at closing time (the seed's 05:00 PM unless changed) and lets it go off. */
    private void closingTime(int hour, int minute) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm is set after sign-in, so its appearance is awaited.
        TestBackend.await(() -> alarms.peekNextScheduledAlarm() != null);
        Calendar closing = Calendar.getInstance();
        closing.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(hour, closing.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, closing.get(Calendar.MINUTE));
        // Firing it must show the toast and start AttendanceLogoutService, which is then run as
        // the system would.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertEquals("Requesting for auto attendance", ShadowToast.getTextOfLatestToast());
        runService(AttendanceLogoutService.class);
    }

    /** Signed out: location updates stopped, the notice posted and the app opened afresh. */
    private void assertSignedOutWithNotice() {
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Office Time Out", shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentTitle());
        Intent opened;
        // Other activities may have been started first; they are skipped until MainActivity is
        // reached.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (!opened.getComponent().getClassName().equals(MainActivity.class.getName()));
        // CLEAR_TASK drops the signed-in screens from the back stack.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    //----------------------------------The others' parts----------------------------------

    /** A route point for the field executive today, as the team lead assigns it. */
    private void assignTask(String lat, String lng, String address) throws Exception {
        TestBackend.answer(listener -> ServiceManager.AddEmployeeRoute(app, listener, "1", "lead", "field", lat, lng, address));
    }

    /** Today's rows of field's check-in report, as the backend holds them (the seed holds older ones). */
    private List<JSONObject> checkInReport() throws Exception {
        List<JSONObject> today = new ArrayList<>();
        for (JSONObject row : Backend.rows("check_outs", "username", "field")) {
            if (row.getString("added_at").startsWith(Util.getDate())) {
                today.add(row);
            }
        }
        return today;
    }

    /** Creates and starts the next service of this type the app asked for, as the system does; others before it are passed over. */
    private <T extends Service> T runService(Class<T> type) {
        // Each read removes an intent, so unrelated services ahead of the match are consumed.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
                idle();
                return service;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    //----------------------------------The phone----------------------------------

    private void online(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            // Every network changes state, so whichever one the app checks follows.
            shadowOf(network).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return fix;
    }

    /** A minute later the phone has a new fix, served by this cell. */
    private void moveTo(Location fix, GsmCellLocation cell) {
        // Advances the main looper by a minute before the fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        // Stamps the fix with the current elapsed time so it is not older than the clock.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        idle();
    }

    private static GsmCellLocation cell(int cid, int lac) {
        GsmCellLocation cell = new GsmCellLocation();
        // setLacAndCid takes the area code first, the reverse of this helper's argument order.
        cell.setLacAndCid(lac, cid);
        return cell;
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
