package com.quarara.your.resource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.Chat.MainChatActivitty;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Starts the backend stand-in with its seed data, signs a user in as the app does, starts the app,
 * and waits for answers, which Volley delivers through the main looper.
 */
public class TestBackend {

    /** Also clears Constant's static flags, as a new process of the app starts with them false. */
    public static void start() {
        // start, then reset puts the data back to the seed for each test.
        Backend.start();
        try {
            Backend.reset();
            // Handlers that an earlier test took out with fail go back before failing is cleared;
            // clearing first would lose them.
            handlers().putAll(failing);
            failing.clear();
            // getFields gives the public fields only. Each public static boolean or Boolean is set
            // to false, since static state lives on from test to test.
            for (Field flag : Constant.class.getFields()) {
                if (Modifier.isStatic(flag.getModifiers())
                        && (flag.getType() == boolean.class || flag.getType() == Boolean.class)) {
                    flag.set(null, false);
                }
            }
        } catch (Exception e) {
            // Wrapped so that @Before methods calling start need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The backend's handlers, by "controller/action" lower-cased, of the copy this test's sandbox loaded. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> handlers() throws Exception {
        // HANDLERS is a private static field, read by reflection. Each sandbox loads its own
        // Backend class, so this is that sandbox's map.
        Field handlers = Backend.class.getDeclaredField("HANDLERS");
        handlers.setAccessible(true);
        return (Map<String, Object>) handlers.get(null);
    }

    /** Handlers taken out by fail, put back by the next start. */
    private static final Map<String, Object> failing = new HashMap<>();

    /** The server answers "controller/action" (lower-cased) with an HTTP error until the next start. */
    public static void fail(String action) throws Exception {
        // putIfAbsent keeps the handler taken out first. A second fail of the same action removes
        // null and leaves that handler as it is.
        failing.putIfAbsent(action, handlers().remove(action));
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Ten seconds in all. Each pass idles the looper to deliver answers, then sleeps 20 ms so
        // Volley's network threads can run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // done is checked once more after the loop, so a wait that ends at the deadline still
        // fails with this message.
        assertTrue("no answer in time", done.call());
    }

    /** Signs the user in through ServiceManager.logInReq and keeps the login flag and the password's hash, as SignInFragment does. */
    public static void signIn(String user, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        answer(listener -> ServiceManager.logInReq(app, listener, user, password, ""));
        // commit writes at once, so the login state is stored before launch reads it.
        app.getSharedPreferences(Constant.LoginPref, 0).edit().putBoolean(Constant.isLoggedIn, true)
                .putString(Constant.passwordEnter, Util.passwordHash(user, password)).commit();
    }

    /** One of ServiceManager's requests, sent with the listener given. */
    public interface Request {
        void send(iLoadService listener) throws Exception;
    }

    /** Sends the request and waits for its answer: the response, or the error. */
    public static String answer(Request request) throws Exception {
        // An array holds the answer because the anonymous listener cannot assign a local variable.
        final String[] answer = new String[1];
        request.send(new iLoadService() {
            // Only a string response or an error ends the wait; list answers leave it waiting.
            public void onSuccessLoad(List<DataProvider> mList1) {
            }

            public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {
            }

            public void onSuccessLoadStringResponse(String response) {
                answer[0] = response;
            }

            public void onFailLoad(String error) {
                // An error ends the wait as a response does; callers get either string.
                answer[0] = error;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Starts the launcher activity, as a tap on the app's icon does. */
    public static MainActivity launch() {
        // setup runs create, start and resume and makes the activity visible; the idle then runs
        // work posted during startup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The fragment shown in the main container. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** The texts of the visible TextViews (buttons included; a field's hint in brackets) under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view adds nothing, its children included.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Text comes before hint. An empty field with hint "Name" gives "[Name]"; an empty field
        // with no hint gives nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.add("[" + ((TextView) view).getHint() + "]");
        }
        // Depth first, with each parent's text before its children's.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Starts the app signed out and signs in on the sign-in screen. */
    public static MainActivity signInOnScreen(String user, String password) {
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.et_frag_sign_in_email)).setText(user);
        ((EditText) activity.findViewById(R.id.et_frag_sign_in_password)).setText(password);
        // No idle here, so the caller decides how to wait for the sign-in answer.
        activity.findViewById(R.id.bt_frag_sign_in_signIn).performClick();
        return activity;
    }

    /** Taps view and lets the screen it opens come up. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button on the shown fragment's view, with the main looper idled before and after. */
    public static void click(MainActivity activity, int button) {
        // The first idle runs pending transactions, so shown is the fragment whose button is
        // meant.
        shadowOf(Looper.getMainLooper()).idle();
        shown(activity).getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the latest dialog and lets what it opens come up. */
    public static void dialogClick(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the list's row at position: lifted at once (a tap) or held past the long-press time. */
    public static void press(RecyclerView list, int position, boolean longPress) {
        // findViewByPosition gives null for a row that is not laid out, so position must be on
        // screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The middle of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Waits 100 ms past the long-press timeout, so the long-press callback runs before the
            // finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        // The up event keeps the down time, so the two events form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the navigation drawer and lets the screen it opens come up. */
    public static void tapDrawerItem(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at position of the shown fragment's list, once the list has its adapter; returns the list. */
    public static ListView tapRow(MainActivity activity, int list, int position) throws Exception {
        // The list is often filled by a server answer, so wait for the view, the list and its
        // adapter.
        await(() -> shown(activity).getView() != null
                && shown(activity).getView().findViewById(list) != null
                && ((ListView) shown(activity).getView().findViewById(list)).getAdapter() != null);
        ListView rows = shown(activity).getView().findViewById(list);
        // The row view comes from the adapter, and the position also serves as the id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    /** The map of the shown fragment's map fragment with that id, once it is handed over. */
    public static GoogleMap map(MainActivity activity, int id) throws Exception {
        SupportMapFragment fragment = (SupportMapFragment) shown(activity).getChildFragmentManager().findFragmentById(id);
        GoogleMap[] map = new GoogleMap[1];
        // The map can be handed over later, on the main looper, so the wait below idles it.
        fragment.getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null);
        return map[0];
    }

    /** Dashboard, Add employee, then the dialog's Add employee: the admin's add-employee form. */
    public static void openAddEmployeeForm(MainActivity activity) {
        activity.findViewById(R.id.bt_frag_admin_add_employ).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_employ_add_employ).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the two seeded companies in the company list, types "Blue" (none left), then "Red" (the second, left alone); returns the list. */
    public static ListView filterCompanyListToRed(MainActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.lv_frag_select_compnay_list);
        // The seed holds two companies.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        EditText company = (EditText) activity.findViewById(R.id.et_fragment_select_company_list);
        company.setText("Blue");
        await(() -> list.getAdapter().getCount() == 0);
        company.setText("Red");
        await(() -> list.getAdapter().getCount() == 1);
        return list;
    }

    /** The chat activity that activity starts next (waiting for it), built as the system would. */
    public static MainChatActivitty startedChat(Activity activity) throws Exception {
        Intent[] chat = new Intent[1];
        await(() -> {
            // Pops started intents until it finds one for the chat activity. Other intents it pops
            // are dropped, and any after the chat one stay queued.
            for (Intent i = shadowOf(activity).getNextStartedActivity(); chat[0] == null && i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(MainChatActivitty.class.getName())) {
                    chat[0] = i;
                }
            }
            return chat[0] != null;
        });
        // Built with the started intent, so the chat gets the intent's extras.
        return Robolectric.buildActivity(MainChatActivitty.class, chat[0]).setup().get();
    }

    /** A chat opened with partner, as the screens that open it store the partner first. */
    public static MainChatActivitty chatWith(String partner) {
        // Stored before the activity is built, so it is there when the chat is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(Constant.sendTo, partner).commit();
        return Robolectric.buildActivity(MainChatActivitty.class).setup().get();
    }

    /** Types message in the chat, sends it and waits for the "sent" toast. */
    public static void sendInChat(MainChatActivitty chat, String message) throws Exception {
        ((EditText) chat.findViewById(R.id.et_chat_edit_chat)).setText(message);
        chat.findViewById(R.id.bt_chat_send).performClick();
        await(() -> "sent".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next send's wait cannot pass on this toast.
        ShadowToast.reset();
    }

    /** The shown chat lines, in order. */
    public static List<String> chatRows(MainChatActivitty chat) {
        ListView list = chat.findViewById(R.id.lv_frag_agents_team_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // All the texts of every row, in row order, in one list.
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** GPS on with its last fix at lat, lng, and the app may ask for the fine location. */
    public static void gpsFixAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so the app's permission check passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Every provider of the device knows it is at lat, lng, and the app may ask. */
    public static void locatedAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every provider gets the fix, so whichever provider the app asks has it.
        for (String provider : manager.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, fix);
        }
    }

    /** The phone has no network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Every network is reported disconnected.
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // No active network either, so anything that asks for the active network finds none.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
