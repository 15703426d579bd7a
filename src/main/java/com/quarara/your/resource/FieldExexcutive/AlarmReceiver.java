/*
 * Activity that, on creation, shows the frag_team_list layout and a long toast reading "working".
 */
package com.quarara.your.resource.FieldExexcutive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.quarara.your.resource.R;

public class AlarmReceiver extends AppCompatActivity {



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.frag_team_list);
        super.onCreate(savedInstanceState);

        Toast.makeText(this, "working", Toast.LENGTH_LONG).show();
    }
}
