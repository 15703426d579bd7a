// Stand-in for Firebase Instance ID, which no registry here serves: the push token of this
// install, a random UUID made once and kept in the app's preferences (in memory only while no
// FirebaseInstanceIdService has been created in this process, since getInstance takes no Context).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "instance_id";
    private static final String TOKEN = "token";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /** Set by FirebaseInstanceIdService.onCreate. */
    static Context context;

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * This never gives null, where the library's getToken gives null until a token has been made.
     */
    public String getToken() {
        if (context == null) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return token;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(TOKEN, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString(TOKEN, stored).commit();
        }
        return stored;
    }

    /** Drops the token; the next getToken makes a new one. */
    public void deleteInstanceId() throws IOException {
        token = null;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(TOKEN).commit();
        }
    }
}
