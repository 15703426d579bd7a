package com.quarara.your.resource.Chat;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Deletes this install's push token off the main thread; the service stops itself when done.
 */
public class DeleteTokenService extends IntentService {

    public DeleteTokenService() {
        super("DeleteTokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // deleteInstanceId blocks on the network, so it runs on this service's worker thread.
            // An IOException is only printed, and the token may remain.
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
