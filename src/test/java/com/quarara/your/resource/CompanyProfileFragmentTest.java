/*
 * Checks that a company entered on the Super Admin's add-company form, with a logo chosen through
 * the system picker, is saved and then listed. The picker is simulated. The test takes the
 * ACTION_GET_CONTENT Intent that Browse starts, registers a small PNG for a content URI with the
 * shadow ContentResolver, and hands that URI back as the activity result.
 */
package com.quarara.your.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarara.your.resource.BasicSetup.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CompanyProfileFragmentTest {

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void aSavedCompanyWithItsLogoAppearsInTheCompanyList() throws Exception {
        TestBackend.signIn("super", "super123");
        final MainActivity activity = TestBackend.launch();
        activity.findViewById(R.id.bt_frag_super_admin_add_company).performClick();
        // Runs the fragment transaction the click posted, so the form's views exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // Browse: the phone's picker answers with an image
        activity.findViewById(R.id.bt_frag_comProfile_browse).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2x2 blue bitmap encoded as PNG gives the fragment real image bytes to decode.
        Bitmap.createBitmap(new int[]{Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE}, 2, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers the bytes, so opening this URI through the app's ContentResolver returns them.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI as data; the fragment is expected to decode it into the
        // preview ImageView.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_frag_comProfile_iView)).getDrawable());

        ((EditText) activity.findViewById(R.id.tv_frag_comProfile_autoCompanyName)).setText("Blue Hills Dairy");
        ((EditText) activity.findViewById(R.id.et_frag_comProfile_description)).setText("Milk and yoghurt");
        activity.findViewById(R.id.bt_farg_comProfile_updateCompanyProfile).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("Company saved"));

        TestBackend.tapDrawerItem(activity, R.id.nav_comp_list);
        final ListView list = (ListView) activity.findViewById(R.id.lv_frag_select_compnay_list);
        // Waits for three entries, with the new company last at index 2.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Blue Hills Dairy", list.getAdapter().getItem(2));
    }
}
