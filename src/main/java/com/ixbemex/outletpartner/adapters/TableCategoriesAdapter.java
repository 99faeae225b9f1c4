/*
 * Pages through POSGroupTable groups with one CategoryTableFragment per group, and titles each tab
 * with the group's name in upper case.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixbemex.outletpartner.fragment.CategoryTableFragment;
import com.ixbemex.outletpartner.model.POSGroupTable;

import java.util.List;
import java.util.Locale;

public class TableCategoriesAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = TableCategoriesAdapter.class.getSimpleName();
    private final Context mContext;
    private List<POSGroupTable> posGroupTables;

    public TableCategoriesAdapter(Context context, FragmentManager fm, List<POSGroupTable> categoryList) {
        super(fm);
        mContext = context;
        posGroupTables = categoryList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when a page fragment has to be created, so
        // each call builds a new fragment for that group.
        return CategoryTableFragment.newInstance(posGroupTables.get(position));
    }

    @Override
    public int getCount() {
        return posGroupTables == null ? 0 : posGroupTables.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        // Upper-cases by the device's default locale, so the same name can render differently
        // between locales, as with the dotted i in Turkish.
        return posGroupTables == null ? null : posGroupTables.get(position).getName().toUpperCase(l);
    }
}
