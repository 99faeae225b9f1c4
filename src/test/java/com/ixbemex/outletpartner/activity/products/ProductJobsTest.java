/*
 * Runs the product catalogue screens against the replacement API server and the local database.
 * Each test logs in as admin and calls syncCatalogue() to fill the local tables from the server.
 * It then drives ProductManagerActivity, ProductGroupActivity, ProductDetailsActivity or
 * ProductEditActivity and checks the result in three places: the server's tables through
 * ApiServer.db(), the local DBAdapter, and the views. Dialogs are found through the activity's
 * fragment manager, and started intents are fed into newly built activities, or their results sent
 * back, to follow one job across screens. The seeded categories are Drinks, Food and Desserts with
 * ids 1, 2 and 3, shown in that order.
 */
package com.ixbemex.outletpartner.activity.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.CategoryProductFragment;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.ixbemex.outletpartner.webservice.SYNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.ApiServer;
import apiserver.CoreSeed;

/** J84–J89: the product catalogue screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest extends ApiTestSupport {

    /** The catalogue download LoginActivity makes after a login, into the local database. */
    static void syncCatalogue() {
        // A one-element array lets the anonymous callback set a flag that the enclosing method can
        // poll.
        final boolean[] done = {false};
        SYNService.getAllCategoryProduct(RuntimeEnvironment.getApplication(), new IResponse<List<PosProductCategory>>() {
            @Override
            public void onResponse(List<PosProductCategory> response) {
                DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
                db.open();
                // Clearing first keeps repeated syncs from adding duplicate products.
                db.deleteDataProduct();
                for (PosProductCategory c : response) {
                    // Categories are stored under the seeded outlet id.
                    db.insertCategoryProduct(c, CoreSeed.OUTLET_ID);
                    for (PosProduct p : c.product_list) {
                        // Each product gets its enclosing category's id before insert, so later
                        // lookups by category find it.
                        p.category_id = c.category_id;
                        db.insertProduct(p);
                        for (PosProductPrice pr : p.product_prices) db.insertPrice(pr);
                    }
                }
                db.close();
                done[0] = true;
            }

            @Override
            public void onFailure() {
                throw new AssertionError("catalogue download failed");
            }
        });
        // Blocks until the callback has written everything. onFailure throws instead of setting
        // the flag.
        waitUntil(() -> done[0]);
    }

    /**
     * The pager keeps several category pages alive, so the right list is found by content: a
     * non-empty product list whose first product has the wanted category id. It returns null when
     * no such list is loaded yet, which callers treat as "not yet" inside waitUntil. An empty
     * category can never be found this way.
     */
    static RecyclerView productList(ProductManagerActivity a, int category) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryProductFragment && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.list);
                if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) {
                    PosProduct first = ((com.ixbemex.outletpartner.adapters.ProductsAdapter) rv.getAdapter())
                            .getmProductList().get(0);
                    if (first.category_id == category) return rv;
                }
            }
        }
        return null;
    }

    static ProductManagerActivity openManager() {
        ProductManagerActivity a = Robolectric.buildActivity(ProductManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductManagerActivity.class)).setup().get();
        // Idling the main looper runs the posted work that attaches the pager's fragments, so
        // productList can see their lists.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void j84_browseProductsAndSeeDetails() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        ProductManagerActivity a = openManager();
        ViewPager pager = a.findViewById(R.id.pager);
        // Three pages, one per seeded category, with titles in capitals.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("DRINKS", pager.getAdapter().getPageTitle(0).toString());
        RecyclerView rv = productList(a, 1);
        assertNotNull(rv);
        // Layout creates the row views that getChildAt reads below.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(3, rv.getAdapter().getItemCount());
        TextView name = rv.getChildAt(0).findViewById(R.id.tvName);
        assertEquals("Coffee", name.getText().toString());

        // a row opens the details, which the server fills in (with its photos)
        ApiServer.db().table("products").get(1).add("photos", apiserver.Json.arr(
                apiserver.Json.obj("id", 7, "url", ApiServer.get().storeFile(new byte[]{1, 2, 3}))));
        // The photo is added to the server's copy of product 1 before the details open, so the
        // details response includes it.
        rv.getChildAt(0).findViewById(R.id.cvItem).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class, details).setup().get();
        TextView code = d.findViewById(R.id.tvProductCode);
        // The product code fills in only once the server response has arrived, so it marks the
        // details as loaded.
        waitUntil(() -> code.getText().length() > 0);
        assertEquals("Coffee", ((TextView) d.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Active", ((TextView) d.findViewById(R.id.tvStatus)).getText().toString());
        // One pager page per photo, here just the one added above.
        assertEquals(1, ((ViewPager) d.findViewById(R.id.view_pager)).getAdapter().getCount());
        android.widget.LinearLayout subs = d.findViewById(R.id.linSubs);
        // Two entries: the first shows the first price's name, the second shows a price of 35,000.
        assertEquals(2, subs.getChildCount());
        assertEquals("S", ((TextView) subs.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("35,000", ((TextView) subs.getChildAt(1).findViewById(R.id.tvPrice)).getText().toString());
    }

    @Test
    public void j86_deleteCheckedProducts() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        ProductManagerActivity a = openManager();
        RecyclerView rv = productList(a, 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // tick Tea and Orange juice: the delete action appears
        ((android.widget.CheckBox) rv.getChildAt(1).findViewById(R.id.cbxItem)).setChecked(true);
        ((android.widget.CheckBox) rv.getChildAt(2).findViewById(R.id.cbxItem)).setChecked(true);
        // Ticking a box sets this static flag, and the delete menu action relies on it.
        assertTrue(ProductManagerActivity.isDelete);
        shadowOf(a).clickMenuItem(R.id.delete);
        com.ixbemex.outletpartner.fragment.DialogConfirmFragment confirm =
                com.ixbemex.outletpartner.activity.pos.TableSetupJobsTest.shown(a.getSupportFragmentManager(),
                        com.ixbemex.outletpartner.fragment.DialogConfirmFragment.class);
        confirm.getView().findViewById(R.id.btnYes).performClick();
        // The flag goes back to false once the deletion has finished, so it marks the end of the
        // job.
        waitUntil(() -> !ProductManagerActivity.isDelete);
        // Products are soft-deleted on the server: their rows remain with is_delete set.
        assertTrue(ApiServer.db().table("products").get(2).get("is_delete").getAsBoolean());
        assertTrue(ApiServer.db().table("products").get(3).get("is_delete").getAsBoolean());
        // the reloaded tab shows Coffee only
        waitUntil(() -> {
            RecyclerView now = productList(a, 1);
            return now != null && now.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void j87_changeProductStatus() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        ProductManagerActivity a = openManager();
        RecyclerView rv = productList(a, 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // A long click opens a plain AlertDialog listing the statuses.
        rv.getChildAt(1).findViewById(R.id.cvItem).performLongClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // the third status: stopped
        shadowOf(dialog).clickOnItem(2);
        // Item index 2 corresponds to status id 3 on the server.
        waitUntil(() -> ApiServer.db().table("products").get(2).get("status_id").getAsInt() == 3);
        // The adapter's copy of the product changes too, with its status name, without the list
        // being reloaded.
        waitUntil(() -> ((com.ixbemex.outletpartner.adapters.ProductsAdapter) rv.getAdapter()).getmProductList()
                .get(1).status_id == 3);
        assertEquals("Stopped", ((com.ixbemex.outletpartner.adapters.ProductsAdapter) rv.getAdapter())
                .getmProductList().get(1).status_name);
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // Index 1 of category 1 in the local database is the same product, so the local row was
        // updated as well.
        assertEquals(3, db.getProducts(1).get(1).status_id);
        db.close();
    }

    @Test
    public void j89_addRenameDeleteCategories() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        ProductGroupActivity a = Robolectric.buildActivity(ProductGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductGroupActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        // One row per seeded category, before any change.
        assertEquals(3, list.getAdapter().getItemCount());
        shadowOf(a).clickMenuItem(R.id.add);
        com.ixbemex.outletpartner.fragment.DialogInputTextFragment input =
                com.ixbemex.outletpartner.activity.pos.TableSetupJobsTest.shown(a.getSupportFragmentManager(),
                        com.ixbemex.outletpartner.fragment.DialogInputTextFragment.class);
        ((android.widget.EditText) input.getView().findViewById(R.id.etValue)).setText("Snacks");
        input.getView().findViewById(R.id.btnOk).performClick();
        // The list grows to four only after the server has answered.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        JsonObject snacks = ApiServer.db().table("product_categories").first("category_name", "Snacks");
        assertNotNull(snacks);
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // The new category is the fourth local row and holds the id the server assigned, so the
        // local insert uses the server's id.
        assertEquals(snacks.get("category_id").getAsInt(), db.getCategoryProduct_().get(3).category_id);
        db.close();

        // edit mode: rename Desserts, delete Food
        shadowOf(a).clickMenuItem(R.id.edit);
        // Edit mode rebuilds the rows with their edit and delete buttons, so the list is laid out
        // again before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Row 2 is Desserts, server id 3.
        list.getChildAt(2).findViewById(R.id.ibEdit).performClick();
        com.ixbemex.outletpartner.fragment.DialogInputTextFragment rename =
                com.ixbemex.outletpartner.activity.pos.TableSetupJobsTest.shown(a.getSupportFragmentManager(),
                        com.ixbemex.outletpartner.fragment.DialogInputTextFragment.class);
        ((android.widget.EditText) rename.getView().findViewById(R.id.etValue)).setText("Sweets");
        rename.getView().findViewById(R.id.btnOk).performClick();
        // The rename reaches the server row with id 3.
        waitUntil(() -> "Sweets".equals(ApiServer.db().table("product_categories").get(3).get("category_name")
                .getAsString()));
        // Row 1 is Food, server id 2. Deletion sets is_delete on its server row instead of
        // removing it.
        list.getChildAt(1).findViewById(R.id.ibDelete).performClick();
        com.ixbemex.outletpartner.fragment.DialogConfirmFragment confirm =
                com.ixbemex.outletpartner.activity.pos.TableSetupJobsTest.shown(a.getSupportFragmentManager(),
                        com.ixbemex.outletpartner.fragment.DialogConfirmFragment.class);
        confirm.getView().findViewById(R.id.btnYes).performClick();
        waitUntil(() -> ApiServer.db().table("product_categories").get(2).get("is_delete") != null);
        // The list drops back to three once Food has gone and Snacks remains.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void j85_addProductWithPrice() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        ProductManagerActivity m = openManager();
        shadowOf(m).clickMenuItem(R.id.add);
        // The add action starts the edit screen for a result, and the same intent is used to
        // return that result later.
        Intent add = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(ProductEditActivity.class.getName(), add.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ProductEditActivity> c =
                Robolectric.buildActivity(ProductEditActivity.class, add).setup();
        ProductEditActivity a = c.get();
        ((android.widget.EditText) a.findViewById(R.id.etName)).setText("Spring rolls");
        ((android.widget.EditText) a.findViewById(R.id.etCode)).setText("SR1");
        ((android.widget.Spinner) a.findViewById(R.id.spnCategory)).setSelection(1);
        // The price comes from a dialog, not a field on the form.
        a.findViewById(R.id.btnAddPrice).performClick();
        com.ixbemex.outletpartner.fragment.DialogProductFragment price =
                com.ixbemex.outletpartner.activity.pos.TableSetupJobsTest.shown(a.getSupportFragmentManager(),
                        com.ixbemex.outletpartner.fragment.DialogProductFragment.class);
        ((android.widget.EditText) price.getView().findViewById(R.id.etName)).setText("Plate");
        ((android.widget.EditText) price.getView().findViewById(R.id.etPrice)).setText("55000");
        price.getView().findViewById(R.id.btnSubmit).performClick();
        // a photo picked in the gallery
        android.net.Uri picked = android.net.Uri.parse("content://gallery.test/picked.png");
        // The gallery image exists only as a stream registered for this Uri. The activity reads
        // the photo through the content resolver.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream("a photo".getBytes()));
        a.findViewById(R.id.btnPhoto).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Feeds back the picked Uri, as a gallery app would.
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        // Saving uploads the product and waits for the server before finishing.
        a.findViewById(R.id.btnSave).performClick();
        waitUntil(a::isFinishing);
        // RESULT_OK is what the manager uses to reload its tabs.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject saved = ApiServer.db().table("products").first("name", "Spring rolls");
        assertNotNull(saved);
        // One uploaded photo, and the main photo field is filled.
        assertEquals(1, saved.getAsJsonArray("photos").size());
        assertFalse(saved.get("photo").getAsString().isEmpty());
        // Spinner position 1 maps to category id 2, Food.
        assertEquals(2, saved.get("category_id").getAsInt());
        assertEquals(55000, saved.getAsJsonArray("prices").get(0).getAsJsonObject().get("price").getAsDouble(), 0);
        // The returned product carries the id the server assigned.
        PosProduct back = (PosProduct) shadowOf(a).getResultIntent().getSerializableExtra("PosProduct");
        assertEquals(saved.get("product_id").getAsInt(), back.id);

        // the manager reloads its tabs from the local database, where the new product now is
        shadowOf(m).receiveResult(add, android.app.Activity.RESULT_OK, shadowOf(a).getResultIntent());
        ViewPager pager = m.findViewById(R.id.pager);
        // Page 1 is Food. It now lists three products, one more than before the save.
        pager.setCurrentItem(1);
        waitUntil(() -> {
            RecyclerView rv = productList(m, 2);
            return rv != null && rv.getAdapter().getItemCount() == 3;
        });
    }

    @Test
    public void j85_productNeedsNameAndPrice() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        ProductEditActivity a = Robolectric.buildActivity(ProductEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductEditActivity.class)).setup().get();
        // The server's product count before the saves, to show that none were added.
        int before = ApiServer.db().table("products").size();
        // With every field empty, the name is checked first and gets an error.
        a.findViewById(R.id.btnSave).performClick();
        assertNotNull(((android.widget.EditText) a.findViewById(R.id.etName)).getError());
        ((android.widget.EditText) a.findViewById(R.id.etName)).setText("Soup");
        // With a name but no price, a toast is shown instead.
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter a price", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Idling runs any posted work, so a delayed finish or request would show up in the checks
        // below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertEquals(before, ApiServer.db().table("products").size());
    }

    @Test
    public void j88_reorderCategoriesByDrag() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        ProductGroupActivity g = Robolectric.buildActivity(ProductGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductGroupActivity.class)).setup().get();
        RecyclerView list = g.findViewById(R.id.list);
        // Row view holders exist only after layout, and the drag needs them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // drag Desserts (third) to the top, as the touch helper reports it: two moves, then the drop
        com.ixbemex.outletpartner.helper.SimpleItemTouchHelperCallback drag =
                new com.ixbemex.outletpartner.helper.SimpleItemTouchHelperCallback(
                        (com.ixbemex.outletpartner.helper.ItemTouchHelperAdapter) list.getAdapter());
        // Desserts starts at adapter position 2.
        RecyclerView.ViewHolder desserts = list.findViewHolderForAdapterPosition(2);
        // Each move passes the holder moved over, as ItemTouchHelper reports a drag: from 2 to 1,
        // then from 1 to 0.
        drag.onMove(list, desserts, list.findViewHolderForAdapterPosition(1));
        // Laying out again updates holder positions, so the next lookup finds the row now at
        // position 0.
        list.layout(0, 0, 1000, 3000);
        drag.onMove(list, desserts, list.findViewHolderForAdapterPosition(0));
        list.layout(0, 0, 1000, 3000);
        // clearView is the drop. The new order is saved only then, and the manager below reads it.
        drag.clearView(list, desserts);
        // Finishing leaves no activity behind before the manager is built.
        g.finish();

        // the product screen shows the categories in the saved order
        ProductManagerActivity a = openManager();
        ViewPager pager = a.findViewById(R.id.pager);
        // Page titles follow the saved order, with Desserts now first.
        assertEquals("DESSERTS", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("DRINKS", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("FOOD", pager.getAdapter().getPageTitle(2).toString());
    }

    @Test
    public void j85_editFromDetailsUpdatesTheSameProduct() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        // Product 6 is opened by its extras alone, as the product list would open it.
        ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                        .putExtra("PRODUCT_ID", 6).putExtra("PRODUCT_NAME", "Ice cream")).setup().get();
        TextView code = d.findViewById(R.id.tvProductCode);
        // The loaded code shows the details are ready, so the edit menu has the product to pass
        // on.
        waitUntil(() -> code.getText().length() > 0);
        shadowOf(d).clickMenuItem(R.id.edit);
        // The edit screen is started for a result, so the details screen can pass RESULT_OK on.
        Intent edit = shadowOf(d).getNextStartedActivityForResult().intent;
        ProductEditActivity a = Robolectric.buildActivity(ProductEditActivity.class, edit).setup().get();
        android.widget.EditText name = a.findViewById(R.id.etName);
        assertEquals("Ice cream", name.getText().toString());
        // Category 3, Desserts, is spinner position 2.
        assertEquals(2, ((android.widget.Spinner) a.findViewById(R.id.spnCategory)).getSelectedItemPosition());
        name.setText("Gelato");
        a.findViewById(R.id.btnSave).performClick();
        waitUntil(a::isFinishing);
        int products = ApiServer.db().table("products").size();
        JsonObject saved = ApiServer.db().table("products").get(6);
        assertEquals("Gelato", saved.get("name").getAsString());
        // The count stays at six, so saving updated product 6 rather than adding one.
        assertEquals(6, products);
        int priceId = saved.getAsJsonArray("prices").get(0).getAsJsonObject().get("product_price_id").getAsInt();
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // Product 6 is the first local product of category 3, renamed locally as well.
        assertEquals("Gelato", db.getProducts(3).get(0).name);
        // The local price keeps the server's price id, so the edit reused the existing price row.
        assertEquals(priceId, db.getProducts(3).get(0).product_prices.get(0).id);
        db.close();
        // the details screen passes RESULT_OK on to the product list
        shadowOf(d).receiveResult(edit, android.app.Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // The details screen forwards the edit's RESULT_OK as its own result.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(d).getResultCode());
    }
}
