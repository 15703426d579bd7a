package com.quarara.your.resource.Notepad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.quarara.your.resource.R;

/**
 * Note pad opened from the dashboards. The note is saved when the screen is left and shown again
 * when it is opened next.
 */
public class MainActivit extends AppCompatActivity {

    EditText note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notepad);
        note = (EditText) findViewById(R.id.et_activity_notepad_note);
        // getPreferences belongs to this activity class alone, so the note is not shared with
        // other screens.
        note.setText(getPreferences(MODE_PRIVATE).getString("note", ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved in onPause, which runs before the activity can be killed; commit writes it
        // synchronously.
        getPreferences(MODE_PRIVATE).edit().putString("note", note.getText().toString()).commit();
    }
}
