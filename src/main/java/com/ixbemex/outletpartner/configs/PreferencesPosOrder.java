/*
 * Caches point-of-sale state as Gson JSON strings in one private SharedPreferences file, with one
 * key for each kind of data: category list, product list, table-group list, current table and a
 * stored order. Each caching method serialises its argument, replaces the previous value and
 * commits the edit. The matching getter reads the string back and turns a parse failure into an
 * empty list or a fresh object. removeValue and clear drop single entries or the whole file.
 */
package com.ixbemex.outletpartner.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.model.POSGroupTable;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixbemex.outletpartner.configs.Constants.POS_OLD_ORDER;
import static com.ixbemex.outletpartner.configs.Constants.POS_ORDER;
import static com.ixbemex.outletpartner.configs.Constants.POS_PRODUCT_ORDER;
import static com.ixbemex.outletpartner.configs.Constants.POS_TABLE;
import static com.ixbemex.outletpartner.configs.Constants.POS_TABLE_LIST;

public class PreferencesPosOrder {
    private static final String SHARED_PREFERENCES_NAME = "IXBEMEX_OUTLET_PARTNER_POS";
    /**
     * Opened once in the constructor and shared by every read and write below.
     */
    SharedPreferences mPreferences;

    public PreferencesPosOrder(Context context) {
        mPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the whole stored category list. A null list is written as the JSON text "null",
     * which later reads back as an empty list.
     */
    public void cachingPOSOrder(List<PosProductCategory> favorites) {
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        LogUtils.d(PosProductCategory.class.getSimpleName(), jsonFavorites, "");
        mPreferences.edit().putString(POS_ORDER, jsonFavorites).commit();
    }

    public List<PosProductCategory> getPosOrder() {
        List<PosProductCategory> favoriteItems = new ArrayList<>();
        // A missing key yields null, and Gson returns a null array for it. Arrays.asList then
        // throws, and the catch turns that into an empty list.
        String jsonFavorites = mPreferences.getString(POS_ORDER, null);

        Gson gson = new Gson();

        try {
            PosProductCategory[] favoriteItems2 = gson.fromJson(jsonFavorites, PosProductCategory[].class);
            favoriteItems = Arrays.asList(favoriteItems2);
            // Arrays.asList gives a fixed-size view. Copying it into an ArrayList lets callers add
            // or remove items and makes the cast at return valid.
            favoriteItems = new ArrayList<PosProductCategory>(favoriteItems);
        } catch (Exception e) {
            favoriteItems = new ArrayList<>();
        }
        // The cast holds on every path, because both branches assign a new ArrayList.
        return (ArrayList<PosProductCategory>) favoriteItems;
    }

    public void cachingPOSProductOrder(List<PosProduct> favorites) {
        // A null list is stored as an empty string. Gson reads that as a null array, so
        // getPosProductOrder returns an empty list for it.
        if (favorites == null) {
            mPreferences.edit().putString(POS_PRODUCT_ORDER, "").commit();
        } else {
            Gson gson = new Gson();
            String jsonFavorites = gson.toJson(favorites);
            LogUtils.d(PosProductCategory.class.getSimpleName(), jsonFavorites, "");
            mPreferences.edit().putString(POS_PRODUCT_ORDER, jsonFavorites).commit();
        }
    }

    public List<PosProduct> getPosProductOrder() {
        List<PosProduct> favoriteItems = new ArrayList<>();
        String jsonFavorites = mPreferences.getString(POS_PRODUCT_ORDER, null);

        Gson gson = new Gson();

        try {
            PosProduct[] favoriteItems2 = gson.fromJson(jsonFavorites, PosProduct[].class);
            favoriteItems = Arrays.asList(favoriteItems2);
            favoriteItems = new ArrayList<PosProduct>(favoriteItems);
        } catch (Exception e) {
            favoriteItems = new ArrayList<>();
        }
        return (ArrayList<PosProduct>) favoriteItems;
    }

    public void cachingPOSTableList(List<POSGroupTable> favorites) {
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        LogUtils.d(PosProductCategory.class.getSimpleName(), jsonFavorites, "");
        mPreferences.edit().putString(POS_TABLE_LIST, jsonFavorites).commit();
    }

    /**
     * Same parse-and-fallback path as getPosOrder; it also logs the raw stored string.
     */
    public List<POSGroupTable> getPosTableList() {
        List<POSGroupTable> favoriteItems = new ArrayList<>();
        String jsonFavorites = mPreferences.getString(POS_TABLE_LIST, null);
        LogUtils.d("", "", jsonFavorites);
        Gson gson = new Gson();

        try {
            POSGroupTable[] favoriteItems2 = gson.fromJson(jsonFavorites, POSGroupTable[].class);
            favoriteItems = Arrays.asList(favoriteItems2);
            favoriteItems = new ArrayList<POSGroupTable>(favoriteItems);
        } catch (Exception e) {
            favoriteItems = new ArrayList<>();
        }
        return (ArrayList<POSGroupTable>) favoriteItems;
    }


    /**
     * Overwrites the single stored table; only one table is kept at a time.
     */
    public void cachingPOSTable(TablePos favorites) {
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        mPreferences.edit().putString(POS_TABLE, jsonFavorites).commit();
    }

    public TablePos getPosTable() {
        TablePos favoriteItems = new TablePos();
        String jsonFavorites = mPreferences.getString(POS_TABLE, null);
        Gson gson = new Gson();
        try {
            // When nothing is stored, Gson returns null for the null string without throwing, so
            // this method then returns null. The fresh TablePos is returned only when parsing
            // throws.
            favoriteItems = gson.fromJson(jsonFavorites, TablePos.class);
        } catch (Exception e) {
            favoriteItems = new TablePos();
        }
        return favoriteItems;
    }

    public void cachingPOSOldOrder(PosOrder favorites) {
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        mPreferences.edit().putString(POS_OLD_ORDER, jsonFavorites).commit();
    }

    public PosOrder getPosOldOrder() {
        PosOrder favoriteItems = new PosOrder();
        String jsonFavorites = mPreferences.getString(POS_OLD_ORDER, null);
        Gson gson = new Gson();
        try {
            // As in getPosTable: a missing entry returns null, and only a parse error yields a new
            // PosOrder.
            favoriteItems = gson.fromJson(jsonFavorites, PosOrder.class);
        } catch (Exception e) {
            favoriteItems = new PosOrder();
        }
        return favoriteItems;
    }

    /**
     * After removal, the list getters return an empty list and the single-object getters return
     * null for that key.
     */
    public void removeValue(String KEY) {
        mPreferences.edit().remove(KEY).commit();
    }

    /**
     * Empties every entry in this preferences file only; other preference files are untouched.
     */
    public void clear() {
        mPreferences.edit().clear().commit();
    }

}
