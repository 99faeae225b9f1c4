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
        final boolean[] done = {false};
        SYNService.getAllCategoryProduct(RuntimeEnvironment.getApplication(), new IResponse<List<PosProductCategory>>() {
            @Override
            public void onResponse(List<PosProductCategory> response) {
                DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
                db.open();
                db.deleteDataProduct();
                for (PosProductCategory c : response) {
                    db.insertCategoryProduct(c, CoreSeed.OUTLET_ID);
                    for (PosProduct p : c.product_list) {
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
        waitUntil(() -> done[0]);
    }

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
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void j84_browseProductsAndSeeDetails() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        ProductManagerActivity a = openManager();
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("DRINKS", pager.getAdapter().getPageTitle(0).toString());
        RecyclerView rv = productList(a, 1);
        assertNotNull(rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(3, rv.getAdapter().getItemCount());
        TextView name = rv.getChildAt(0).findViewById(R.id.tvName);
        assertEquals("Coffee", name.getText().toString());

        // a row opens the details, which the server fills in
        rv.getChildAt(0).findViewById(R.id.cvItem).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class, details).setup().get();
        TextView code = d.findViewById(R.id.tvProductCode);
        waitUntil(() -> code.getText().length() > 0);
        assertEquals("Coffee", ((TextView) d.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Active", ((TextView) d.findViewById(R.id.tvStatus)).getText().toString());
        android.widget.LinearLayout subs = d.findViewById(R.id.linSubs);
        assertEquals(2, subs.getChildCount());
        assertEquals("S", ((TextView) subs.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("35,000", ((TextView) subs.getChildAt(1).findViewById(R.id.tvPrice)).getText().toString());
    }
}
