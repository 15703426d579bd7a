package com.quarara.your.resource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Starts the backend stand-in with its seed data, signs a user in as the app does, starts the app,
 * and waits for answers, which Volley delivers through the main looper.
 */
public class TestBackend {

    /** Also clears Constant's static flags, as a new process of the app starts with them false. */
    public static void start() {
        Backend.start();
        try {
            Backend.reset();
            for (Field flag : Constant.class.getFields()) {
                if (Modifier.isStatic(flag.getModifiers())
                        && (flag.getType() == boolean.class || flag.getType() == Boolean.class)) {
                    flag.set(null, false);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.call());
    }

    /** Signs the user in through ServiceManager.logInpReq and keeps the login flag, as SignInFragment does. */
    public static void signIn(String user, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String[] answer = new String[1];
        ServiceManager.logInpReq(app, new iLoadService() {
            public void onSuccessLoad(List<DataProvider> mList1) {
            }

            public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {
            }

            public void onSuccessLoadStringResponse(String response) {
                answer[0] = response;
            }

            public void onFailLoad(String error) {
                answer[0] = error;
            }
        }, user, password, "");
        await(() -> answer[0] != null);
        app.getSharedPreferences(Constant.LoginPref, 0).edit().putBoolean(Constant.isLogedIn, true)
                .putString(Constant.passwordEnter, password).commit();
    }

    /** Starts the launcher activity, as a tap on the app's icon does. */
    public static MainActivity launch() {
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
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
