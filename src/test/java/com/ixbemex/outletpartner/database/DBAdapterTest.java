/*
 * Fills the local database the way the app does and reads it back. Reference lists and the product
 * catalogue are fetched through callback-based services, which fetch turns into blocking calls.
 * The reference lists must come back filtered by parent id. The catalogue must come back with its
 * prices and category order. Products saved through insertPositionProducts must come back in their
 * new order, with order_no equal to the position.
 */
package com.ixbemex.outletpartner.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Country;
import com.ixbemex.outletpartner.model.District;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.Province;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.ixbemex.outletpartner.webservice.InitService;
import com.ixbemex.outletpartner.webservice.SYNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The local database as Splash (reference lists) and Login/Setting (product catalogue) fill and read it. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest extends ApiTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Turns a callback call into a blocking one: a response is stored, a failure stores an empty
     * list, and the test waits until either has arrived.
     */
    private static <T> List<T> fetch(java.util.function.Consumer<IResponse<List<T>>> call) {
        AtomicReference<List<T>> got = new AtomicReference<>();
        call.accept(new IResponse<List<T>>() {
            @Override
            public void onResponse(List<T> response) {
                got.set(response);
            }

            @Override
            public void onFailure() {
                got.set(Collections.<T>emptyList());
            }
        });
        waitUntil(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void referenceListsAreStoredAndReadBackByParent() {
        // These reference-list calls run without a login, unlike the catalogue call below.
        List<Country> countries = fetch(cb -> InitService.getCountryList(context, cb));
        List<Province> provinces = fetch(cb -> InitService.getProvinceList(context, cb));
        List<District> districts = fetch(cb -> InitService.getDistrictList(context, cb));
        DBAdapter db = new DBAdapter(context).open();
        for (Country c : countries) db.insertCountry(c);
        for (Province p : provinces) db.insertProvince(p);
        for (District d : districts) db.insertDistrict(d);

        assertEquals(countries.size(), db.getCountryCount());
        assertEquals(provinces.size(), db.getProvinceCount());
        assertEquals(districts.size(), db.getDistrictCount());
        // Provinces are looked up by country id and districts by province id, both passed as
        // strings.
        Province first = db.getProvinces(countries.get(0).id + "").get(0);
        List<District> ofFirst = db.getDistricts(first.id + "");
        // The first province's districts must be a non-empty proper subset, which shows the lookup
        // filters by parent rather than returning every row.
        assertTrue(ofFirst.size() > 0 && ofFirst.size() < districts.size());
        db.close();
    }

    @Test
    public void catalogueIsStoredWithPricesAndReadInSavedPositions() {
        loginAs(Who.ADMIN);
        List<PosProductCategory> catalogue = fetch(cb -> SYNService.getAllCategoryProduct(context, cb));
        DBAdapter db = new DBAdapter(context).open();
        // Clears any earlier product data so the counts below cover only this download.
        db.deleteDataProduct();
        for (PosProductCategory category : catalogue) {
            db.insertCategoryProduct(category, 1);
            for (PosProduct product : category.product_list) {
                // The downloaded products carry their category only through the enclosing list, so
                // the id is copied in before insert; getProducts later finds them by this id.
                product.category_id = category.category_id;
                db.insertProduct(product);
                for (com.ixbemex.outletpartner.model.PosProductPrice price : product.product_prices) {
                    db.insertPrice(price);
                }
            }
        }
        assertEquals(catalogue.size(), db.getCategoryProduct().size());
        // Categories are read back in download order, so the first stored name matches the first
        // downloaded category.
        assertEquals(catalogue.get(0).category_name, db.getCategoryProduct().get(0).name);

        PosProductCategory drinks = catalogue.get(0);
        List<PosProduct> stored = db.getProducts(drinks.category_id);
        assertEquals(drinks.product_list.size(), stored.size());
        PosProduct coffee = stored.get(0);
        assertEquals(2, coffee.product_prices.size());
        // The product's own price must equal its first stored price.
        assertEquals(coffee.product_prices.get(0).price, coffee.price, 0.001);

        // a drag saves new positions; the products come back in that order with order_no = position
        List<PosProduct> reordered = new ArrayList<>(stored);
        Collections.reverse(reordered);
        db.insertPositionProducts(reordered);
        List<PosProduct> again = db.getProducts(drinks.category_id);
        for (int i = 0; i < again.size(); i++) {
            assertEquals(reordered.get(i).id, again.get(i).id);
            assertEquals(i, again.get(i).order_no);
        }
        db.close();
    }
}
