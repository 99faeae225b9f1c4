/*
 * Supplies a view pager with one page per product category: each page is a CategoryProductFragment
 * built from the category at that index, and each tab title is that category's name in upper case.
 * The list given to the constructor is held by reference, so the page count follows its current
 * size.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixbemex.outletpartner.fragment.CategoryProductFragment;
import com.ixbemex.outletpartner.model.PosProductCategory;

import java.util.List;
import java.util.Locale;

public class ProductCategoriesAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = ProductCategoriesAdapter.class.getSimpleName();
    private final Context mContext;
    private List<PosProductCategory> mCategoryList;

    public ProductCategoriesAdapter(Context context, FragmentManager fm, List<PosProductCategory> categoryList) {
        super(fm);
        mContext = context;
        mCategoryList = categoryList;
    }

    @Override
    public Fragment getItem(int position) {
        return CategoryProductFragment.newInstance(mCategoryList.get(position));
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager shows nothing instead of failing.
        return mCategoryList == null ? 0 : mCategoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        String titleCat = "";
        try {
            // Upper-casing uses the device's default locale. A null list gives a null title, and
            // any exception, such as a bad index or a null name, is swallowed so the empty string
            // set above is returned.
            titleCat = mCategoryList == null ? null : mCategoryList.get(position).name.toUpperCase(l);
        } catch (Exception ex) {

        }
        return titleCat;
    }

}
