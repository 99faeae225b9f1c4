/*
 * Covers the stock screens as admin: stock levels with search, sort and barcode scan, an item's
 * history, stock-in, stock check, the diary, the report presets and suppliers. Expected stock is
 * worked out from the inv_transactions table by summing each item's qty, and test items are built
 * from the materials tables into InvProduct objects passed in the "InvProduct" extra. Screens are
 * chained: the intent one activity starts is fed to Robolectric.buildActivity for the next.
 * RecyclerViews are measured and laid out by hand before rows are clicked, since row views exist
 * only after layout.
 */
package com.ixbemex.outletpartner.activity.inventory;

import static com.ixbemex.outletpartner.activity.pos.TableSetupJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.qrcode.CustomScannerActivity;
import com.ixbemex.outletpartner.adapters.InvProductInventorAdapter;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogEditSupplierFragment;
import com.ixbemex.outletpartner.fragment.DialogListFragment;
import com.ixbemex.outletpartner.google.zxing.integration.android.IntentIntegrator;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.model.InvProductHistory;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import apiserver.ApiServer;
import apiserver.RoutesSetupStock;

/** J91–J97: stock levels, history, stock-in, stock check, diary, report and suppliers. */
@RunWith(RobolectricTestRunner.class)
public class InventoryJobsTest extends ApiTestSupport {
    /**
     * The first seeded material; Milk, used below, is MATERIAL_BASE + 2.
     */
    static final int BEANS = RoutesSetupStock.MATERIAL_BASE + 1;

    /**
     * Builds and sets up an activity of the given class; a null intent becomes an empty one, and
     * setClass replaces any component already in it.
     */
    public static <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent i = extras == null ? new Intent() : extras;
        i.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Reads what the stock list shows right now through the adapter's getAt, so search, sort and
     * scan results can be checked by position.
     */
    static List<InvProduct> shownItems(InventorActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        InvProductInventorAdapter ad = (InvProductInventorAdapter) rv.getAdapter();
        List<InvProduct> l = new java.util.ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) l.add(ad.getAt(i));
        return l;
    }

    /**
     * Finds the material by id among apiItems and maps it with Gson to InvProduct; an unknown id
     * fails the test.
     */
    static InvProduct stockItem(int id) {
        for (com.google.gson.JsonElement e : apiItems()) {
            if (e.getAsJsonObject().get("product_id").getAsInt() == id) {
                return new com.google.gson.Gson().fromJson(e, InvProduct.class);
            }
        }
        throw new AssertionError("no item " + id);
    }

    /**
     * Builds one object per inv_materials row: product_id and name from the material, unit name
     * looked up in inv_units, qty as the summed stock, and obj_type 2.
     */
    private static com.google.gson.JsonArray apiItems() {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (JsonObject m : ApiServer.db().table("inv_materials").list()) {
            out.add(apiserver.Json.obj("product_id", m.get("material_id").getAsInt(), "product_name",
                    m.get("material_name").getAsString(), "unit_id", m.get("unit_id").getAsInt(), "unit_name",
                    ApiServer.db().table("inv_units").get(m.get("unit_id").getAsInt()).get("name").getAsString(),
                    "qty", stock(m.get("material_id").getAsInt()), "obj_type", 2));
        }
        return out;
    }

    /** The first view of this type in the tree (the SearchView the action bar shows for the search item). */
    static <V extends android.view.View> V find(android.view.View v, Class<V> type) {
        // Searches depth-first: a matching view returns itself, otherwise children are searched in
        // order and the first hit wins; null means no match anywhere.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V f = find(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Stock is the plain sum of qty over every transaction of the item; beans sum to 10 at the
     * start, and 12.5 after 2.5 is received.
     */
    static double stock(int id) {
        double q = 0;
        for (JsonObject t : ApiServer.db().table("inv_transactions").where("item_id", id)) q += t.get("qty").getAsDouble();
        return q;
    }

    @Test
    public void j91_stockLevelsSearchFilterAndScan() {
        loginAs(Who.ADMIN);
        // Gives product 1 the barcode that the scan result below returns.
        ApiServer.db().table("products").get(1).addProperty("barcode", "8930001");
        ActivityController<InventorActivity> c = Robolectric.buildActivity(InventorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InventorActivity.class)).setup();
        InventorActivity a = c.get();
        waitUntil(() -> shownItems(a).size() == 2);

        // search
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = find(a.getWindow().getDecorView(), SearchView.class);
        // "bean" matches only "Coffee beans"; the false argument filters as typed without
        // submitting.
        search.setQuery("bean", false);
        assertEquals(1, shownItems(a).size());
        assertEquals("Coffee beans", shownItems(a).get(0).getProduct_name());
        // Clearing the query brings both items back before sorting.
        search.setQuery("", false);

        // filter: lowest stock first
        shadowOf(a).clickMenuItem(R.id.sort);
        DialogListFragment filter = shown(a.getSupportFragmentManager(), DialogListFragment.class);
        ListView options = filter.getView().findViewById(R.id.list);
        // The option at position 1 puts Coffee, at 5, ahead of the beans.
        shadowOf(options).performItemClick(1);
        assertEquals("Coffee", shownItems(a).get(0).getProduct_name());
        assertEquals(5, shownItems(a).get(0).getQty(), 0);

        // scan Coffee's barcode: only Coffee is shown
        shadowOf(a).clickMenuItem(R.id.barcode);
        // The barcode item starts the scanner for a result, and the code is handed back under
        // SCAN_RESULT.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8930001"));
        assertEquals(1, shownItems(a).size());
        // back from the scanner the found item stays; the next return reloads the whole list
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownItems(a).size());
        // The second pause and resume brings back both items.
        c.pause().resume();
        waitUntil(() -> shownItems(a).size() == 2);
    }

    @Test
    public void j92_itemStockHistory() {
        loginAs(Who.ADMIN);
        InventorActivity list = open(InventorActivity.class, null);
        waitUntil(() -> shownItems(list).size() == 2);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // measure(0, 0) asks for no size limit; the layout to 1000 by 2000 then creates the row
        // views getChildAt reads.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // The second row is Coffee beans, whose card opens the detail activity.
        rv.getChildAt(1).findViewById(R.id.cvItem).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        DetailProductInventorActivity d = Robolectric.buildActivity(DetailProductInventorActivity.class, detail)
                .setup().get();
        assertEquals("Coffee beans", ((TextView) d.findViewById(R.id.tvName)).getText().toString());
        RecyclerView history = d.findViewById(R.id.recycler_view);
        // Beans have one movement in their history, and its row mentions the quantity 10.
        waitUntil(() -> history.getAdapter().getItemCount() == 1);
        history.measure(0, 0);
        history.layout(0, 0, 1000, 2000);
        String row = ((TextView) history.getChildAt(0).findViewById(R.id.tvNumInOut)).getText().toString()
                + ((TextView) history.getChildAt(0).findViewById(R.id.tvInfo)).getText().toString();
        // The 10 may sit in either text view, so both are joined and searched; the row text is the
        // failure message.
        assertTrue(row, row.contains("10"));
    }

    @Test
    public void j93_receiveStock() {
        loginAs(Who.ADMIN);
        InputProductInventorActivity a = open(InputProductInventorActivity.class,
                new Intent().putExtra("InvProduct", stockItem(BEANS)));
        Spinner suppliers = a.findViewById(R.id.spinner);
        // The one seeded supplier must be in the spinner before the stock-in is sent.
        waitUntil(() -> suppliers.getAdapter() != null && suppliers.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.etNum)).setText("2.5");
        ((EditText) a.findViewById(R.id.etPrice)).setText("210,000");
        a.findViewById(R.id.btAdd).performClick();
        waitUntil(a::isFinishing);
        // 10 in stock plus 2.5 received gives 12.5.
        assertEquals(12.5, stock(BEANS), 0.0001);
        List<JsonObject> txs = ApiServer.db().table("inv_transactions").where("item_id", BEANS);
        JsonObject in = txs.get(txs.size() - 1);
        // The latest beans transaction is the stock-in: trans_type 1, with the supplier's name
        // stored on it.
        assertEquals(1, in.get("trans_type").getAsInt());
        assertEquals(210000, in.get("price").getAsDouble(), 0);
        assertEquals("Fresh Farm", in.get("supplier_name").getAsString());

        // the other entry: the stock list's add picks any item, here Milk, which has no stock yet
        InventorActivity list = open(InventorActivity.class, null);
        shadowOf(list).clickMenuItem(R.id.add);
        InventorListProductActivity pick = Robolectric.buildActivity(InventorListProductActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView items = pick.findViewById(R.id.recycler_view);
        // The picker lists eight items; the layout is 5000 tall so all rows exist, and the eighth,
        // index 7, is Milk.
        waitUntil(() -> items.getAdapter().getItemCount() == 8);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 5000);
        items.getChildAt(7).findViewById(R.id.cvItem).performClick();
        Intent addIntent = shadowOf(pick).getNextStartedActivity();
        assertEquals("Milk", ((InvProduct) addIntent.getSerializableExtra("InvProduct")).getProduct_name());
        AddProductInventorActivity add = Robolectric.buildActivity(AddProductInventorActivity.class, addIntent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.etNum)).setText("3");
        ((EditText) add.findViewById(R.id.etPrice)).setText("20000");
        add.findViewById(R.id.btAdd).performClick();
        waitUntil(add::isFinishing);
        // Milk had no transactions, so its stock equals the 3 just added.
        assertEquals(3, stock(RoutesSetupStock.MATERIAL_BASE + 2), 0);
    }

    @Test
    public void j93_quantityIsRequired() {
        loginAs(Who.ADMIN);
        InvProduct milk = stockItem(RoutesSetupStock.MATERIAL_BASE + 2);
        InputProductInventorActivity a = open(InputProductInventorActivity.class, new Intent().putExtra("InvProduct", milk));
        ((EditText) a.findViewById(R.id.etPrice)).setText("20000");
        // An empty quantity is refused, and the next submit shows "0" is refused as well.
        a.findViewById(R.id.btAdd).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.etNum)).getError());
        ((EditText) a.findViewById(R.id.etNum)).setText("0");
        a.findViewById(R.id.btAdd).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.etNum)).getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        // Nothing was stored: Milk's stock stays 0.
        assertEquals(0, stock(RoutesSetupStock.MATERIAL_BASE + 2), 0);
    }

    @Test
    public void j94_stockCheckDownWithReason() {
        loginAs(Who.ADMIN);
        CheckProductInventorActivity a = open(CheckProductInventorActivity.class,
                new Intent().putExtra("InvProduct", stockItem(BEANS)));
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(3);
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(1);
        // Queued work from the two spinner selections runs before the quantity is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.etNum)).setText("1.5");
        a.findViewById(R.id.btAdd).performClick();
        waitUntil(a::isFinishing);
        // The check lowers beans from 10 by 1.5 to 8.5.
        assertEquals(8.5, stock(BEANS), 0.0001);
        List<JsonObject> txs = ApiServer.db().table("inv_transactions").where("item_id", BEANS);
        JsonObject check = txs.get(txs.size() - 1);
        // The last beans transaction is the check, with trans_type 3 and activity_label 3.
        assertEquals(3, check.get("trans_type").getAsInt());
        assertEquals(3, check.get("activity_label").getAsInt());
    }

    @Test
    public void j95_stockDiaryOfToday() {
        loginAs(Who.ADMIN);
        DiaryProductInventorActivity a = open(DiaryProductInventorActivity.class, null);
        // btView loads the diary; today's movements give two rows.
        a.findViewById(R.id.btView).performClick();
        RecyclerView rv = a.findViewById(R.id.list);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // The first row is Coffee; its history entry travels to the view screen as a Serializable
        // extra.
        rv.getChildAt(0).findViewById(R.id.cvItem).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewInProductDiaryInventor.class.getName(), view.getComponent().getClassName());
        InvProductHistory h = (InvProductHistory) view.getSerializableExtra("InvProductHistory");
        assertEquals("Coffee", h.getProduct_name());
        ViewInProductDiaryInventor v = Robolectric.buildActivity(ViewInProductDiaryInventor.class, view).setup().get();
        // The diary entry shows Coffee's quantity 5 and the admin who made it.
        assertEquals("5", ((TextView) v.findViewById(R.id.tvNum)).getText().toString());
        assertEquals("Admin Seed", ((TextView) v.findViewById(R.id.tvUser)).getText().toString());
    }

    @Test
    public void j96_stockReportPresets() {
        loginAs(Who.ADMIN);
        ReportProductInventorActivity a = open(ReportProductInventorActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.list);
        // Dates are compared in the dd/MM/yyyy form the fields show.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDate today = LocalDate.now();

        // this quarter holds the seeded stock-ins
        int quarter = (today.getMonthValue() - 1) / 3;
        int[] presets = {R.id.action_option_1, R.id.action_option_2, R.id.action_option_3, R.id.action_option_4};
        shadowOf(a).clickMenuItem(presets[quarter]);
        // The quarter runs from its first day to the day before the first of the quarter after,
        // first.plusMonths(3).minusDays(1).
        LocalDate first = LocalDate.of(today.getYear(), quarter * 3 + 1, 1);
        assertEquals(first.format(shown), ((EditText) a.findViewById(R.id.etDateFrom)).getText().toString());
        assertEquals(first.plusMonths(3).minusDays(1).format(shown),
                ((EditText) a.findViewById(R.id.etDateTo)).getText().toString());
        // The two seeded stock-ins fall inside the current quarter.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);

        // the previous month is the whole month before this one, with nothing moved in it
        shadowOf(a).clickMenuItem(R.id.action_month_before);
        // Going back from the first of this month avoids minusMonths clamping a late day to a
        // shorter month; the end is the day before this month's first.
        LocalDate prev = today.withDayOfMonth(1).minusMonths(1);
        assertEquals(prev.format(shown), ((EditText) a.findViewById(R.id.etDateFrom)).getText().toString());
        assertEquals(today.withDayOfMonth(1).minusDays(1).format(shown),
                ((EditText) a.findViewById(R.id.etDateTo)).getText().toString());
        waitUntil(() -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void j97_manageSuppliers() {
        loginAs(Who.ADMIN);
        ManagerInventoryActivity menu = open(ManagerInventoryActivity.class, null);
        // tvManufacture on the inventory menu opens the supplier manager.
        menu.findViewById(R.id.tvManufacture).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        SupplierManagerActivity a = Robolectric.buildActivity(SupplierManagerActivity.class, next).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // One seeded supplier is listed before adding.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);

        // add
        a.findViewById(R.id.btAddSupplier).performClick();
        DialogEditSupplierFragment d = shown(a.getSupportFragmentManager(), DialogEditSupplierFragment.class);
        ((EditText) d.getView().findViewById(R.id.etNameSupplier)).setText("Bean Co");
        ((EditText) d.getView().findViewById(R.id.etNamePeople)).setText("Mr Lam");
        ((EditText) d.getView().findViewById(R.id.tvName)).setText("0908887777");
        ((EditText) d.getView().findViewById(R.id.etAddress)).setText("2 Harbour Road");
        d.getView().findViewById(R.id.btDone).performClick();
        // The saved supplier appears as a second row and is stored with the phone typed into the
        // field with id tvName.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        JsonObject bean = ApiServer.db().table("inv_suppliers").first("supplier_name", "Bean Co");
        assertEquals("0908887777", bean.get("phone").getAsString());

        // delete the first one
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // The first row's delete icon opens a confirm dialog; yes removes supplier 1 from the
        // table.
        rv.getChildAt(0).findViewById(R.id.imDelete).performClick();
        DialogConfirmFragment confirm = shown(a.getSupportFragmentManager(), DialogConfirmFragment.class);
        confirm.getView().findViewById(R.id.btnYes).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertNull(ApiServer.db().table("inv_suppliers").get(1));
    }

    @Test
    public void j97_supplierNeedsContactAndValidEmail() {
        loginAs(Who.ADMIN);
        SupplierManagerActivity a = open(SupplierManagerActivity.class, null);
        a.findViewById(R.id.btAddSupplier).performClick();
        DialogEditSupplierFragment d = shown(a.getSupportFragmentManager(), DialogEditSupplierFragment.class);
        // An empty submit flags the contact name.
        d.getView().findViewById(R.id.btDone).performClick();
        assertNotNull(((EditText) d.getView().findViewById(R.id.etNamePeople)).getError());
        ((EditText) d.getView().findViewById(R.id.etNamePeople)).setText("Mr Lam");
        ((EditText) d.getView().findViewById(R.id.etNameSupplier)).setText("Bean Co");
        ((EditText) d.getView().findViewById(R.id.tvName)).setText("0908887777");
        ((EditText) d.getView().findViewById(R.id.etEmail)).setText("not-an-email");
        // With the contact filled, the malformed email is flagged.
        d.getView().findViewById(R.id.btDone).performClick();
        assertNotNull(((EditText) d.getView().findViewById(R.id.etEmail)).getError());
        shadowOf(Looper.getMainLooper()).idle();
        // Neither submit stored anything; only the seeded supplier remains.
        assertEquals(1, ApiServer.db().table("inv_suppliers").size());
    }
}
