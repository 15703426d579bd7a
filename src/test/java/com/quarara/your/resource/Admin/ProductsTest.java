/*
 * Robolectric tests of the admin's product screens against TestBackend. The first test adds, edits
 * and deletes a product, confirming each success dialog and waiting for the whole list to match;
 * it then fails the list endpoint and relaunches. The second fails the add and update endpoints up
 * front and checks each save reports "Error" and closes its progress dialog. shownList, confirm
 * and failed wrap the waits.
 */
package com.quarara.your.resource.Admin;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.quarara.your.resource.AddProduct;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.EditProduct;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The admin lists the company's products, adds one, edits it and deletes it; a load the
 * server fails says so and stops its spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Test
    public void addsEditsAndDeletesAProduct() throws Exception {
        TestBackend.start();
        TestBackend.signIn("admin", "admin123");
        MainActivity activity = TestBackend.launch();
        activity.findViewById(R.id.btn_products).performClick();
        // Seed data holds one product; the list texts alternate a name line and a price line per
        // row.
        RecyclerView list = shownList(activity, "Green tea 250g", "Price: 350");

        activity.findViewById(R.id.btn_add_product).performClick();
        // The add form replaces the list in the same activity.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof AddProduct);
        ((EditText) activity.findViewById(R.id.edt_product_name)).setText("Black tea 500g");
        ((EditText) activity.findViewById(R.id.edt_product_price)).setText("600");
        activity.findViewById(R.id.btn_save_product).performClick();
        // Pressing OK on the success dialog leads back to the list, which shownList then waits
        // for.
        confirm();
        list = shownList(activity, "Green tea 250g", "Price: 350", "Black tea 500g", "Price: 600");

        // Row 1 is the product just added, the second of two rows.
        TestBackend.press(list, 1, false);
        TestBackend.await(() -> TestBackend.shown(activity) instanceof EditProduct);
        ((EditText) activity.findViewById(R.id.edt_product_price)).setText("650");
        activity.findViewById(R.id.btn_save_product).performClick();
        confirm();
        list = shownList(activity, "Green tea 250g", "Price: 350", "Black tea 500g", "Price: 650");

        TestBackend.press(list, 1, false);
        TestBackend.await(() -> TestBackend.shown(activity) instanceof EditProduct);
        activity.findViewById(R.id.btn_delete_product).performClick();
        confirm();
        shownList(activity, "Green tea 250g", "Price: 350");

        // Only the list endpoint fails; a newly launched activity shows it, and the first one is
        // left open.
        TestBackend.fail("webservice_products/get_products");
        MainActivity again = TestBackend.launch();
        again.findViewById(R.id.btn_products).performClick();
        // The failure must show its toast and also stop the refresh spinner.
        TestBackend.await(() -> ShadowToast.showedToast("Unable to get products")
                && !((SwipeRefreshLayout) again.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void aFailedAddOrEditSaysSo() throws Exception {
        TestBackend.start();
        TestBackend.signIn("admin", "admin123");
        // Both save endpoints fail before launch, while the list endpoint still answers.
        TestBackend.fail("webservice_products/add_product");
        TestBackend.fail("webservice_products/update_product");
        MainActivity activity = TestBackend.launch();
        activity.findViewById(R.id.btn_products).performClick();
        RecyclerView list = shownList(activity, "Green tea 250g", "Price: 350");

        activity.findViewById(R.id.btn_add_product).performClick();
        TestBackend.await(() -> TestBackend.shown(activity) instanceof AddProduct);
        // The form is left blank; the test expects the failed endpoint's "Error" toast.
        activity.findViewById(R.id.btn_save_product).performClick();
        failed();

        // Back returns to the list before the edit path is tried.
        activity.onBackPressed();
        list = shownList(activity, "Green tea 250g", "Price: 350");
        TestBackend.press(list, 0, false);
        TestBackend.await(() -> TestBackend.shown(activity) instanceof EditProduct);
        activity.findViewById(R.id.btn_save_product).performClick();
        failed();
    }

    /** Waits for the progress dialog to go and the failure to be told. */
    private static void failed() throws Exception {
        // Resetting clears the latest toast, so the second call waits for a new one.
        TestBackend.await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    /** Waits for the product list to show these texts, and returns it. */
    private static RecyclerView shownList(MainActivity activity, String... texts) throws Exception {
        // Compares the whole text list, so an extra, missing or reordered row keeps waiting until
        // await gives up.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof frag_products
                && TestBackend.texts(activity.findViewById(R.id.product_list)).equals(Arrays.asList(texts)));
        return activity.findViewById(R.id.product_list);
    }

    /** Presses OK on the success dialog once the answer has arrived. */
    private static void confirm() throws Exception {
        // The answer arrives asynchronously, so it waits until an AlertDialog is the latest dialog
        // and showing before pressing OK.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
