package com.quarara.your.resource.BasicSetup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.quarara.your.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void selectionDialogShowsOneButtonPerChoiceAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {0};
        Util.dialog(activity, new iDialog() {
            @Override
            public void clickedID(int id) {
                clicked[0] = id;
            }
        }, new String[]{"Live Track", "History"});
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button second = (Button) dialog.findViewById(R.id.bt_dialog_selection_2);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("History", second.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_dialog_selection_3).getVisibility());
        second.performClick();
        assertEquals(2, clicked[0]);
    }
}
