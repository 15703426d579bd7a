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

import java.util.Arrays;

/** J19: a team lead orders a quantity of a product, sees the order listed, and deletes it with a long press. */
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
        TestBackend.await(() -> TestBackend.shown(activity) instanceof AddOrder
                && TestBackend.texts(activity.findViewById(R.id.product_list)).equals(Arrays.asList("Green tea 250g", "350", "[Quantity]")));
        TestBackend.press((RecyclerView) activity.findViewById(R.id.product_list), 0, false);
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.edt_quantity)).setText("12");
        quantity.findViewById(R.id.btn_done_quantity).performClick();
        activity.findViewById(R.id.btn_save_order).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> TestBackend.shown(activity) instanceof Orders
                && TestBackend.texts(activity.findViewById(R.id.orders_list)).equals(Arrays.asList("Green tea 250g", "lead", "12")));

        TestBackend.press((RecyclerView) activity.findViewById(R.id.orders_list), 0, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.await(() -> TestBackend.texts(activity.findViewById(R.id.orders_list)).isEmpty());
    }
}
