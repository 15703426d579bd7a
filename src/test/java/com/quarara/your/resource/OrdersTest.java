/*
 * Tests the team lead's order screens. Orders leads to AddOrder, where tapping a product opens a
 * quantity dialog whose Done button stages that quantity. Save asks for confirmation in an
 * AlertDialog, uploads, and returns to the list. A long press on an order opens a dialog whose
 * negative button deletes it. The second test makes the add-order endpoint fail and expects an
 * "Error" toast with the progress dialog closed.
 */
package com.quarara.your.resource;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.quarara.your.resource.BasicSetup.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A team lead orders a quantity of a product, sees the order listed, and deletes it with a long press. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    public void ordersAQuantityAndDeletesTheOrder() throws Exception {
        TestBackend.start();
        TestBackend.signIn("lead", "lead123");
        MainActivity activity = TestBackend.launch();
        activity.findViewById(R.id.btn_orders).performClick();
        TestBackend.await(() -> TestBackend.shown(activity) instanceof Orders);

        activity.findViewById(R.id.btn_add_order).performClick();
        // The single product row shows its name, the value 350 and a "[Quantity]" placeholder
        // before any quantity is staged.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof AddOrder
                && TestBackend.texts(activity.findViewById(R.id.product_list)).equals(Arrays.asList("Green tea 250g", "350", "[Quantity]")));
        // Done with no quantity orders nothing; a product tapped again keeps its latest quantity
        for (String quantity : new String[]{"", "5", "12"}) {
            // Staged three times with "", "5" and "12"; the saved order must show only 12.
            stage(activity, quantity);
        }
        activity.findViewById(R.id.btn_save_order).performClick();
        // Save first shows a confirmation AlertDialog, and the order goes out on its positive
        // button.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order row shows the product name, the ordering user and the quantity 12.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof Orders
                && TestBackend.texts(activity.findViewById(R.id.orders_list)).equals(Arrays.asList("Green tea 250g", "lead", "12")));

        // The true argument makes this a long press, which opens the delete dialog.
        TestBackend.press((RecyclerView) activity.findViewById(R.id.orders_list), 0, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is the delete action in this dialog; the list must end empty.
        TestBackend.await(() -> TestBackend.texts(activity.findViewById(R.id.orders_list)).isEmpty());
    }

    @Test
    public void aFailedUploadSaysSo() throws Exception {
        TestBackend.start();
        TestBackend.signIn("lead", "lead123");
        // The failure is set before launch, so the upload of the staged order is refused.
        TestBackend.fail("webservice_order/add_order");
        MainActivity activity = TestBackend.launch();
        activity.findViewById(R.id.btn_orders).performClick();
        TestBackend.await(() -> TestBackend.shown(activity) instanceof Orders);
        activity.findViewById(R.id.btn_add_order).performClick();
        TestBackend.await(() -> TestBackend.shown(activity) instanceof AddOrder
                && !TestBackend.texts(activity.findViewById(R.id.product_list)).isEmpty());
        stage(activity, "3");
        activity.findViewById(R.id.btn_save_order).performClick();
        // Waits for both the "Error" toast and the closed progress dialog.
        TestBackend.await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the first product and gives it the quantity in the dialog. */
    private static void stage(MainActivity activity, String quantity) {
        // false makes this a plain tap on row 0, which opens the quantity dialog.
        TestBackend.press((RecyclerView) activity.findViewById(R.id.product_list), 0, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_quantity)).setText(quantity);
        dialog.findViewById(R.id.btn_done_quantity).performClick();
    }
}
