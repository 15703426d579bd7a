/*
 * Shows the activity_calander layout as the whole screen; the activity adds no logic of its own.
 */
package com.quarara.your.resource.Calander;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quarara.your.resource.R;

/**
 * Calendar opened from the dashboards.
 */
public class CalanderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calander);
    }
}
