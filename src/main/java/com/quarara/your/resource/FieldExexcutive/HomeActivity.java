/*
 * Reads the saved tracking flag once at creation to set the label. Each button then sends a start
 * or stop request to the service and updates the label at once, without waiting for the service to
 * confirm.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.R;

/**
 * Tracking settings, opened from the field executive's map: shows whether location updates run,
 * and starts or stops LocationUpdateService.
 */
public class HomeActivity extends AppCompatActivity {

    TextView status;
    Button start, stop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        status = (TextView) findViewById(R.id.tv_activity_home_status);
        start = (Button) findViewById(R.id.bt_activity_home_start);
        stop = (Button) findViewById(R.id.bt_activity_home_stop);
        // The service keeps this preference true while it runs.
        showStatus(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constant.isLocationEnabled, false));

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the service already runs, this does not create it again; the platform only
                // delivers another start request.
                startService(new Intent(HomeActivity.this, LocationUpdateService.class));
                // The label follows the button press, not the service, which sets its own flag
                // when it is created.
                showStatus(true);
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping a service that is not running has no effect, so a second tap only
                // repeats the label update.
                stopService(new Intent(HomeActivity.this, LocationUpdateService.class));
                showStatus(false);
            }
        });
    }

    private void showStatus(boolean running) {
        status.setText(running ? "Location updates are on" : "Location updates are off");
    }
}
