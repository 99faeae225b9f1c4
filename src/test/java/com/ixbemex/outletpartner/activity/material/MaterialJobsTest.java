/*
 * Robolectric tests for the admin screens that manage inventory materials, units and product
 * recipes, run against the in-process API server whose tables are read back through
 * ApiServer.db(). Each test logs in as admin, opens an activity, and waits with waitUntil for
 * loading to finish before it touches views. It then checks both what is shown and what the server
 * stored. Screens the app starts are taken from the shadow's started intents and built by hand, so
 * each next screen gets the extras the app really passed. laidOut is needed before any getChildAt
 * on a list, because rows exist only after layout.
 */
package com.ixbemex.outletpartner.activity.material;

import static com.ixbemex.outletpartner.activity.inventory.InventoryJobsTest.open;
import static com.ixbemex.outletpartner.activity.pos.TableSetupJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.inventory.ManagerInventoryActivity;
import com.ixbemex.outletpartner.fragment.DialogInputListUnitFragment;
import com.ixbemex.outletpartner.fragment.DialogInputMaterialProductFragment;
import com.ixbemex.outletpartner.model.InvMaterial;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;
import apiserver.RoutesSetupStock;

/** J98–J101: materials, units and product recipes. */
@RunWith(RobolectricTestRunner.class)
public class MaterialJobsTest extends ApiTestSupport {

    /**
     * A RecyclerView creates child rows only during layout, so it is measured with unspecified
     * specs and laid out in a 1000x3000 box, which is tall enough for every row the tests reach by
     * index. It returns the same view, so a call can be chained.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    @Test
    public void j98_materialsAndProductsWithRecipes() {
        loginAs(Who.ADMIN);
        // Seeds a recipe for product 1 before the screen loads, so that product appears in the
        // list. The material id is the one j101 expects after picking Coffee beans.
        ApiServer.db().table("inv_recipes").insert(apiserver.Json.obj("product_id", 1, "materials",
                apiserver.Json.arr(apiserver.Json.obj("material_id", RoutesSetupStock.MATERIAL_BASE + 1, "qty", 0.02))));
        ManagerInventoryActivity menu = open(ManagerInventoryActivity.class, null);
        menu.findViewById(R.id.tvMaterial).performClick();
        // The activity is built from the intent that the menu click started, so it gets whatever
        // extras the menu passes.
        MaterialActivity a = Robolectric.buildActivity(MaterialActivity.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Coffee (it has a recipe) and the two materials; the other products are left out
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        // Layout waits until the count reaches 3. Row 0 is the product and rows 1 and 2 are the
        // materials.
        laidOut(rv);
        assertEquals("Coffee", ((TextView) rv.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // a material opens its editor, the product its recipe
        rv.getChildAt(1).findViewById(R.id.cvItem).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the second click
        // returns the recipe intent.
        Intent material = shadowOf(a).getNextStartedActivity();
        assertEquals(AddUpMaterialActivity.class.getName(), material.getComponent().getClassName());
        assertEquals("Coffee beans", ((InvMaterial) material.getSerializableExtra("InvMaterial")).getMaterial_name());
        rv.getChildAt(0).findViewById(R.id.cvItem).performClick();
        Intent recipe = shadowOf(a).getNextStartedActivity();
        assertEquals(AddMaterialProductActivity.class.getName(), recipe.getComponent().getClassName());
        AddMaterialProductActivity r = Robolectric.buildActivity(AddMaterialProductActivity.class, recipe).setup().get();
        RecyclerView lines = r.findViewById(R.id.recycler_view);
        // The single line is the recipe seeded at the start of the test.
        waitUntil(() -> lines.getAdapter().getItemCount() == 1);
    }

    @Test
    public void j99_addRawMaterial() {
        loginAs(Who.ADMIN);
        AddUpMaterialActivity a = open(AddUpMaterialActivity.class, null);
        Spinner units = a.findViewById(R.id.spinner3);
        // Four entries are the placeholder plus three seeded units. Waiting first keeps the test
        // from selecting before the units load.
        waitUntil(() -> units.getAdapter().getCount() == 4);
        ((EditText) a.findViewById(R.id.etNamePeople)).setText("Sugar");
        // no unit chosen yet: refused
        shadowOf(a).clickMenuItem(R.id.add);
        assertEquals("Choose a unit", ShadowToast.getTextOfLatestToast());
        // The refused save leaves only the two seeded materials.
        assertEquals(2, ApiServer.db().table("inv_materials").size());
        // Position 1 is the first real unit after the placeholder, and its id is checked below as
        // 1.
        units.setSelection(1);
        // The adapter's view for that position is read to get the label the spinner would show.
        TextView shown = units.getAdapter().getView(1, null, units).findViewById(android.R.id.text1);
        assertEquals("kg", shown.getText().toString());
        shadowOf(a).clickMenuItem(R.id.add);
        // Finishing marks that the save has returned.
        waitUntil(a::isFinishing);
        JsonObject sugar = ApiServer.db().table("inv_materials").first("material_name", "Sugar");
        assertNotNull(sugar);
        assertEquals(1, sugar.get("unit_id").getAsInt());
    }

    @Test
    public void j100_manageUnits() {
        loginAs(Who.ADMIN);
        AddUpMaterialActivity a = open(AddUpMaterialActivity.class, null);
        Spinner units = a.findViewById(R.id.spinner3);
        waitUntil(() -> units.getAdapter().getCount() == 4);
        a.findViewById(R.id.btnUnit).performClick();
        DialogInputListUnitFragment d = shown(a.getSupportFragmentManager(), DialogInputListUnitFragment.class);
        RecyclerView list = d.getView().findViewById(R.id.layoutEmail);
        // The dialog lists the three seeded units, without the spinner's placeholder.
        assertEquals(3, list.getAdapter().getItemCount());
        // an empty name is refused
        d.getView().findViewById(R.id.btAdd).performClick();
        assertNotNull(((EditText) d.getView().findViewById(R.id.etEmail)).getError());
        ((EditText) d.getView().findViewById(R.id.etEmail)).setText("box");
        d.getView().findViewById(R.id.btAdd).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertNotNull(ApiServer.db().table("inv_units").first("name", "box"));
        // delete "piece"
        laidOut(list).getChildAt(2).findViewById(R.id.btDelete).performClick();
        com.ixbemex.outletpartner.fragment.DialogConfirmFragment confirm = shown(a.getSupportFragmentManager(),
                com.ixbemex.outletpartner.fragment.DialogConfirmFragment.class);
        confirm.getView().findViewById(R.id.btnYes).performClick();
        // Deletion is asynchronous, so the test waits on the server table rather than on the list.
        waitUntil(() -> ApiServer.db().table("inv_units").first("name", "piece") == null);
        // the unit just added is deleted on the server too
        laidOut(list).getChildAt(2).findViewById(R.id.btDelete).performClick();
        shown(a.getSupportFragmentManager(), com.ixbemex.outletpartner.fragment.DialogConfirmFragment.class)
                .getView().findViewById(R.id.btnYes).performClick();
        waitUntil(() -> ApiServer.db().table("inv_units").first("name", "box") == null);
        // closing the dialog reloads the unit spinner: placeholder, kg, litre
        d.getView().findViewById(R.id.ivClose).performClick();
        // Three entries remain, and index 2 being "litre" confirms the reload dropped both deleted
        // units.
        waitUntil(() -> units.getAdapter().getCount() == 3
                && "litre".equals(((com.ixbemex.outletpartner.model.InvUnit) units.getAdapter().getItem(2)).getName()));
    }

    @Test
    public void j101_defineProductRecipe() {
        loginAs(Who.ADMIN);
        AddProductMaterialActivity list = open(AddProductMaterialActivity.class, null);
        RecyclerView products = list.findViewById(R.id.recycler_view);
        // the six products, none has a recipe yet; the materials are not listed
        waitUntil(() -> products.getAdapter().getItemCount() == 6);
        laidOut(products).getChildAt(0).findViewById(R.id.cvItem).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("Coffee", ((InvProduct) open.getSerializableExtra("InvProduct")).getProduct_name());
        AddMaterialProductActivity a = Robolectric.buildActivity(AddMaterialProductActivity.class, open).setup().get();
        // Idling the main looper runs work that the activity posted while it started, before the
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        // pick Coffee beans, 0.02 kg each
        a.findViewById(R.id.btAddMaterial).performClick();
        // The picker is started for a result, so its intent comes from the for-result queue.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        MaterialAddActivity m = Robolectric.buildActivity(MaterialAddActivity.class, pick).setup().get();
        RecyclerView materials = m.findViewById(R.id.recycler_view);
        waitUntil(() -> materials.getAdapter().getItemCount() == 2);
        laidOut(materials).getChildAt(0).findViewById(R.id.cvItem).performClick();
        DialogInputMaterialProductFragment qty = shown(m.getSupportFragmentManager(), DialogInputMaterialProductFragment.class);
        ((EditText) qty.getView().findViewById(R.id.etQty)).setText("0.02");
        qty.getView().findViewById(R.id.btnOk).performClick();
        assertTrue(m.isFinishing());
        // The result code is the one the picker sets when it finishes after a quantity is
        // confirmed.
        assertEquals(12, shadowOf(m).getResultCode());
        // The two activities were built separately, so the picker's result is handed to the recipe
        // screen by hand.
        shadowOf(a).receiveResult(pick, 12, shadowOf(m).getResultIntent());
        RecyclerView lines = a.findViewById(R.id.recycler_view);
        assertEquals(1, lines.getAdapter().getItemCount());

        a.findViewById(R.id.btSave).performClick();
        waitUntil(a::isFinishing);
        // The recipe is stored under product id 1, Coffee.
        JsonArray recipe = ApiServer.db().table("inv_recipes").get(1).getAsJsonArray("materials");
        assertEquals(1, recipe.size());
        assertEquals(RoutesSetupStock.MATERIAL_BASE + 1, recipe.get(0).getAsJsonObject().get("material_id").getAsInt());
        // The tolerance allows for double rounding of 0.02.
        assertEquals(0.02, recipe.get(0).getAsJsonObject().get("qty").getAsDouble(), 1e-9);
    }

    @Test
    public void j101_recipeNeedsAMaterialAndAQuantity() {
        loginAs(Who.ADMIN);
        // Tea, product 2, is built from JSON through Gson and has no recipe, so saving it starts
        // with no lines.
        InvProduct tea = new com.google.gson.Gson().fromJson(apiserver.Json.obj("product_id", 2, "product_name", "Tea",
                "obj_type", 1), InvProduct.class);
        AddMaterialProductActivity a = open(AddMaterialProductActivity.class, new Intent().putExtra("InvProduct", tea));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btSave).performClick();
        assertEquals("Add at least one material", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // The picker is opened with an empty list of materials already chosen.
        MaterialAddActivity m = open(MaterialAddActivity.class,
                new Intent().putExtra("InvMaterial", new java.util.ArrayList<InvMaterial>()));
        RecyclerView materials = m.findViewById(R.id.recycler_view);
        waitUntil(() -> materials.getAdapter().getItemCount() == 2);
        laidOut(materials).getChildAt(1).findViewById(R.id.cvItem).performClick();
        DialogInputMaterialProductFragment qty = shown(m.getSupportFragmentManager(), DialogInputMaterialProductFragment.class);
        ((EditText) qty.getView().findViewById(R.id.etQty)).setText("0");
        qty.getView().findViewById(R.id.btnOk).performClick();
        assertNotNull(((EditText) qty.getView().findViewById(R.id.etQty)).getError());
        assertFalse(m.isFinishing());
        // No recipe reached the server from either refusal.
        assertTrue(ApiServer.db().table("inv_recipes").list().isEmpty());
    }
}
