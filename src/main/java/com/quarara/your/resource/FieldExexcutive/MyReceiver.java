/*
 * Reacts to any broadcast it receives, whatever the intent holds, by vibrating for 2000 ms,
 * showing a long toast and starting AttendanceLogoutService, so the logout work itself runs in
 * that service.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, Intent intent) {
        Vibrator mVibrator   =  (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(2000);
        Toast.makeText(context, "Requesting for auto attendance", Toast.LENGTH_LONG).show();
        context.startService(new Intent(context, AttendanceLogoutService.class));
    }
}
