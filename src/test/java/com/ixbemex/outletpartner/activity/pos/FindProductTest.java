/*
 * Drives the order screen's three ways of adding a product without scrolling the list: the search
 * box, the barcode scanner and typed barcodes, and creating a new product from the order screen.
 * Each test builds the same screen through orderScreen, which syncs the catalogue and caches table
 * T1 before the activity starts. Each test then reads tea's quantity badge through count. Results
 * of activities started for result are handed back by hand with receiveResult.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.products.ProductEditActivity;
import com.ixbemex.outletpartner.activity.qrcode.CustomScannerActivity;
import com.ixbemex.outletpartner.customview.CustomAutoCompleteTextView;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J53, J54, J55: find a product by name or barcode while ordering, or create one. */
@RunWith(RobolectricTestRunner.class)
public class FindProductTest extends ApiTestSupport {

    /**
     * The barcode is written into the test server's Tea record before syncCatalogue, so the local
     * catalogue holds it; with the sync first, barcode lookups would find nothing. T1 is cached
     * with order id 0 and the screen is started for two guests.
     */
    private ProductOrder orderScreen() {
        loginAs(Who.ADMIN);
        ApiServer.db().table("products").first("name", "Tea").addProperty("barcode", "8930001");
        OrderingTest.syncCatalogue();
        OrderingTest.cacheTable(1, "T1", 0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProductOrder.class).putExtra("Num", "2");
        return Robolectric.buildActivity(ProductOrder.class, start).setup().get();
    }

    /**
     * Position 1 is tea in the synced drinks list. The badge reads "" while none is ordered and
     * "1.0x" after one.
     */
    private static String count(ProductOrder order, int position) {
        RecyclerView products = order.findViewById(R.id.recycler_product);
        return ((TextView) PosUi.row(products, position).findViewById(R.id.tvCount)).getText().toString();
    }

    @Test
    public void j53_findProductByName() {
        ProductOrder order = orderScreen();
        shadowOf(order).clickMenuItem(R.id.action_search);
        CustomAutoCompleteTextView box = order.findViewById(R.id.autocomplete);
        // The lowercase query still matches "Tea", so matching ignores case.
        box.setText("tea");
        ListAdapter found = box.getAdapter();
        assertEquals(1, found.getCount());
        // A throwaway FrameLayout serves as parent so the adapter can inflate a row outside any
        // list.
        View row = found.getView(0, null, new FrameLayout(order));
        assertEquals("Tea", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.performClick();
        // Picking a suggestion closes the search view and adds one of that product.
        assertEquals(View.GONE, order.findViewById(R.id.searchView).getVisibility());
        assertEquals("1.0x", count(order, 1));
    }

    @Test
    public void j54_findProductByBarcode() {
        ProductOrder order = orderScreen();
        shadowOf(order).clickMenuItem(R.id.action_scan_barcode);
        // The scanner is started for a result, so its reply must be delivered back with
        // receiveResult below.
        ShadowActivity.IntentForResult scan = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class, scan.intent).setup().get();
        ((EditText) scanner.findViewById(R.id.etCode)).setText("8930001");
        scanner.findViewById(R.id.btnReadCode).performClick();
        // Robolectric does not pass a finished activity's result to its caller, so the scanner's
        // code and intent are fed to the order screen here.
        shadowOf(order).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // Tea is offered in a price dialog even with a single price; picking the first price row
        // and Done adds one.
        DialogFragment prices = PosUi.topDialog(order);
        LinearLayout rows = prices.getView().findViewById(R.id.linSubs);
        rows.getChildAt(0).findViewById(R.id.cvItem).performClick();
        PosUi.click(prices, R.id.btDone);
        assertEquals("1.0x", count(order, 1));
    }

    /** A typed barcode that no product has finds nothing and changes nothing. */
    @Test
    public void unknownBarcodeFindsNothing() {
        ProductOrder order = orderScreen();
        shadowOf(order).clickMenuItem(R.id.action_input_barcode);
        DialogFragment d = PosUi.topDialog(order);
        ((EditText) d.getView().findViewById(R.id.etInput)).setText("0000");
        PosUi.click(d, R.id.btnYes);
        // A toast is shown for the miss; the badge staying "" shows no line was added.
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", count(order, 1));
    }

    @Test
    public void j55_newProductFromOrderScreen() {
        ProductOrder order = orderScreen();
        shadowOf(order).clickMenuItem(R.id.action_input_product);
        ShadowActivity.IntentForResult edit = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(ProductEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The order screen opens the product editor with request code 1.
        assertEquals(1, edit.requestCode);

        ProductEditActivity editor = Robolectric.buildActivity(ProductEditActivity.class, edit.intent).setup().get();
        // The editor is given a calling activity, as it would have if it had really been started
        // for result.
        shadowOf(editor).setCallingActivity(new android.content.ComponentName(order, ProductOrder.class));
        ((EditText) editor.findViewById(R.id.etName)).setText("Lemonade");
        editor.findViewById(R.id.btnAddPrice).performClick();
        DialogFragment price = PosUi.topDialog(editor);
        ((EditText) price.getView().findViewById(R.id.etName)).setText("Glass");
        ((EditText) price.getView().findViewById(R.id.etPrice)).setText("18000");
        PosUi.click(price, R.id.btnSubmit);
        editor.findViewById(R.id.btnSave).performClick();
        // Saving finishes the editor only after the asynchronous save returns, so the test waits
        // for it.
        waitUntil(editor::isFinishing);
        assertEquals(1, shadowOf(editor).getResultCode());
        // The editor's result code 1 and intent are passed back, and the new product should then
        // appear in the list.
        shadowOf(order).receiveResult(edit.intent, 1, shadowOf(editor).getResultIntent());
        RecyclerView products = order.findViewById(R.id.recycler_product);
        // Rows are laid out before reading. The whole list is scanned because the new product's
        // position is not fixed.
        PosUi.layout(products);
        boolean listed = false;
        for (int i = 0; i < products.getAdapter().getItemCount(); i++) {
            View row = PosUi.row(products, i);
            if ("Lemonade".contentEquals(((TextView) row.findViewById(R.id.tvName)).getText())) listed = true;
        }
        assertTrue(listed);
    }
}
