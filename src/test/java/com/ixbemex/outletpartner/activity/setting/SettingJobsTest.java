/*
 * Robolectric tests for the settings screen's catalogue switch. Each test stores a stale local
 * catalogue, opens Setting as admin, clicks switch1 and waits for it to turn off again. It then
 * reads every category back from DBAdapter and compares the result with what should be stored. A
 * good download must replace the stale menu with the served one. A download holding an unreadable
 * price must leave the stale menu untouched.
 */
package com.ixbemex.outletpartner.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/** J46: the settings switch downloads the product catalogue again into the local database. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends ApiTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A catalogue left from an earlier download, which the new one must replace. */
    private void storeOldCatalogue() {
        // Each helper opens its own adapter and closes it before returning, so the activity and
        // the helpers never share an open connection.
        DBAdapter db = new DBAdapter(context).open();
        // No prices are inserted for this product, so localCategories reports it as "Old cake/0",
        // which is exactly what the failure test expects.
        db.insertCategoryProduct(new PosProductCategory(99, "Old menu"), 1);
        PosProduct old = new PosProduct();
        old.id = 990;
        old.name = "Old cake";
        old.product_name = "Old cake";
        old.category_id = 99;
        db.insertProduct(old);
        db.close();
    }

    /**
     * Builds one line per stored category as "name: product/priceCount …", for example "Food:
     * Fried rice/1 Noodle soup/2", so a single list comparison checks categories, products and
     * price counts together.
     */
    private List<String> localCategories() {
        DBAdapter db = new DBAdapter(context).open();
        List<String> names = new ArrayList<>();
        for (PosProductCategory c : db.getCategoryProduct()) {
            StringBuilder s = new StringBuilder(c.name).append(':');
            for (PosProduct p : c.product_list) s.append(' ').append(p.product_name).append('/').append(p.product_prices.size());
            names.add(s.toString());
        }
        db.close();
        return names;
    }

    private Setting open() {
        // setup() runs the activity through create, start and resume, so its views, including
        // switch1, exist before the test clicks.
        return Robolectric.buildActivity(Setting.class, new Intent(context, Setting.class)).setup().get();
    }

    @Test
    public void j46_downloadProductCatalogueAgain() {
        loginAs(Who.ADMIN);
        storeOldCatalogue();
        Setting a = open();
        Switch sw = a.findViewById(R.id.switch1);

        // Turning the switch on starts the download, and the test treats the switch going back off
        // as the end of the job, whether it succeeded or failed.
        sw.performClick();
        waitUntil(() -> !sw.isChecked());

        // the seeded outlet's menu, with each product's prices; the old menu is gone
        List<String> expected = new ArrayList<>();
        expected.add("Drinks: Coffee/2 Tea/1 Orange juice/1");
        expected.add("Food: Fried rice/1 Noodle soup/2");
        expected.add("Desserts: Ice cream/1");
        List<String> got = localCategories();
        // Both lists are sorted, so the order in which categories are stored is not checked, but
        // the order of products inside each line still is.
        java.util.Collections.sort(expected);
        java.util.Collections.sort(got);
        assertEquals(expected, got);
        // The dialog shown while the job runs must be closed once it finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreadableCatalogueKeepsTheOldOne() {
        // a price the app cannot read makes the download fail: the local menu must stay as it was
        loginAs(Who.ADMIN);
        // Changes the served Coffee row before the download, giving it a price that is not a
        // number.
        JsonObject coffee = ApiServer.db().table("products").first("product_name", "Coffee");
        coffee.addProperty("price", "n/a");
        storeOldCatalogue();
        Setting a = open();
        Switch sw = a.findViewById(R.id.switch1);

        sw.performClick();
        waitUntil(() -> !sw.isChecked());

        List<String> got = localCategories();
        // Exactly one category remains, and it is the stale one with its priceless product.
        assertEquals(1, got.size());
        assertEquals("Old menu: Old cake/0", got.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
