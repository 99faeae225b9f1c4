/*
 * Provides one GroupTableFragment page per POSGroupTable group, passing each fragment its group
 * and index. Each tab is titled with the group name, upper-cased by the default locale. The list
 * can be replaced with setPosGroupTables or emptied in place with clearApplications.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixbemex.outletpartner.fragment.GroupTableFragment;
import com.ixbemex.outletpartner.model.POSGroupTable;

import java.util.List;
import java.util.Locale;

public class TableTabsAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = TableTabsAdapter.class.getSimpleName();
    private final Context mContext;
    private List<POSGroupTable> posGroupTables;

    public TableTabsAdapter(Context context, FragmentManager fm, List<POSGroupTable> categoryList) {
        super(fm);
        mContext = context;
        posGroupTables = categoryList;
    }

    /**
     * Replaces only the reference and does not notify the pager; the caller has to call
     * notifyDataSetChanged for the new list to show.
     */
    public void setPosGroupTables(List<POSGroupTable> posGroupTables) {
        this.posGroupTables = posGroupTables;
    }

    public void updateView() {


    }

    public void clearApplications() {
        // Removes the first element count times, emptying the same list object in place, so any
        // other holder of it sees it empty too; the list must not be null here.
        int count = posGroupTables.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                posGroupTables.remove(0);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The index is passed along with the group, so each fragment knows which tab it fills.
        return GroupTableFragment.newInstance(posGroupTables.get(position), position);
    }

    @Override
    public int getCount() {
        return posGroupTables == null ? 0 : posGroupTables.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        return posGroupTables == null ? null : posGroupTables.get(position).getName().toUpperCase(l);
    }
}
