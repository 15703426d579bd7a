package com.quarara.your.resource;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.quarara.your.resource.BasicSetup.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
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
        press((RecyclerView) activity.findViewById(R.id.product_list), false);
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.edt_quantity)).setText("12");
        quantity.findViewById(R.id.btn_done_quantity).performClick();
        activity.findViewById(R.id.btn_save_order).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> TestBackend.shown(activity) instanceof Orders
                && TestBackend.texts(activity.findViewById(R.id.orders_list)).equals(Arrays.asList("Green tea 250g", "lead", "12")));

        press((RecyclerView) activity.findViewById(R.id.orders_list), true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.await(() -> TestBackend.texts(activity.findViewById(R.id.orders_list)).isEmpty());
    }

    /** A finger on the first row: lifted at once (a tap) or held past the long-press time. */
    private static void press(RecyclerView list, boolean longPress) {
        View row = list.getLayoutManager().findViewByPosition(0);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
