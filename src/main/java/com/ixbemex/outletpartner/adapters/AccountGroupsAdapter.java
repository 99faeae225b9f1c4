/*
 * Pager adapter that shows one AccountGroupFragment per GroupAccount in the supplied list, titling
 * each tab with the group's name in upper case. The list is held by reference, so getCount,
 * getItem and getPageTitle all read the same list, and a null list yields zero pages.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixbemex.outletpartner.fragment.AccountGroupFragment;
import com.ixbemex.outletpartner.model.GroupAccount;

import java.util.List;
import java.util.Locale;

public class AccountGroupsAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private List<GroupAccount> mCategoryList;

    public AccountGroupsAdapter(Context context, FragmentManager fm, List<GroupAccount> categoryList) {
        super(fm);
        mContext = context;
        mCategoryList = categoryList;
    }

    @Override
    public Fragment getItem(int position) {
        return AccountGroupFragment.newInstance(mCategoryList.get(position));
    }

    @Override
    public int getCount() {
        return mCategoryList == null ? 0 : mCategoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale locale = Locale.getDefault();
        // Upper-casing uses the device's default locale, so the title's casing follows that
        // locale's rules.
        return mCategoryList == null ? null : mCategoryList.get(position).name.toUpperCase(locale);
    }
}
