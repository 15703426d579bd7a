/*
 * Covers registration from the sign-in screen. A filled form with a chosen role registers and
 * returns to sign-in, where the new credentials open the admin dashboard. A form with one empty
 * required field stays open and marks only that field. openRegistration waits until the company
 * spinner has loaded from the backend, because the form fills it asynchronously.
 */
package com.quarara.your.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.quarara.your.resource.Admin.AdminFragment;
import com.quarara.your.resource.BasicSetup.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentSignupTest {

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void aNewAccountIsRegisteredAndSignsIn() throws Exception {
        final MainActivity activity = openRegistration();
        fill(activity, "nadia", "nadia123", "Nadia", "Iqbal", "nadia@greenvalley.example");
        ((Spinner) activity.findViewById(R.id.sp_frag_signup_type)).setSelection(1);
        // Spinner position 1 is set just above; the sign-in below expects that role to open
        // AdminFragment.
        activity.findViewById(R.id.bt_frag_signup_register).performClick();
        // A successful registration swaps back to SignInFragment and shows a confirmation toast.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof SignInFragment);
        assertTrue(ShadowToast.showedToast("Registered successfully, you can sign in now"));

        ((EditText) activity.findViewById(R.id.et_frag_sign_in_email)).setText("nadia");
        ((EditText) activity.findViewById(R.id.et_frag_sign_in_password)).setText("nadia123");
        activity.findViewById(R.id.bt_frag_sign_in_signIn).performClick();
        TestBackend.await(() -> TestBackend.shown(activity) instanceof AdminFragment);
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        MainActivity activity = openRegistration();
        // Last name is left empty while every other field is filled.
        fill(activity, "omar", "omar123", "Omar", "", "omar@greenvalley.example");
        activity.findViewById(R.id.bt_frag_signup_register).performClick();
        // Flushes anything the click posted to the main thread before the validation result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the empty field carries an error; first name, which is filled, has none.
        assertNotNull(((EditText) activity.findViewById(R.id.et_frag_signup_last_name)).getError());
        assertNull(((EditText) activity.findViewById(R.id.et_frag_signup_first_name)).getError());
        assertTrue(TestBackend.shown(activity) instanceof FragmentSignup);
        // No success toast, so the form was not registered.
        assertFalse(ShadowToast.showedToast("Registered successfully, you can sign in now"));
    }

    /** The sign-in screen's Register button, then the form with its companies loaded. */
    private MainActivity openRegistration() throws Exception {
        MainActivity activity = TestBackend.launch();
        activity.findViewById(R.id.bt_registration).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Spinner company = (Spinner) activity.findViewById(R.id.sp_frag_signup_company);
        // The companies arrive from the backend after the form opens, so the test waits until the
        // spinner holds two entries.
        TestBackend.await(() -> company.getCount() == 2);
        // The first loaded company is selected by default, so a form that never touches the
        // spinner registers with it.
        assertEquals("Green Valley Traders", company.getSelectedItem());
        return activity;
    }

    private void fill(MainActivity activity, String user, String password, String first, String last, String email) {
        ((EditText) activity.findViewById(R.id.et_frag_signup_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_frag_signup_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_frag_signup_first_name)).setText(first);
        ((EditText) activity.findViewById(R.id.et_frag_signup_last_name)).setText(last);
        ((EditText) activity.findViewById(R.id.et_frag_signup_email)).setText(email);
    }
}
