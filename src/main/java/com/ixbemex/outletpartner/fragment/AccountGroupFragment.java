/*
 * Lists the accounts of one account group. newInstance keeps the group in a field, and
 * onCreateView asks OutletService for that group's accounts. The response callback builds the
 * adapter and wires a tap to open AccountDetailsActivity with the account's user_id. When that
 * screen returns, the list is fetched again for any result code.
 */
package com.ixbemex.outletpartner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.accounts.AccountDetailsActivity;
import com.ixbemex.outletpartner.adapters.AccountsAdapter;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Account;
import com.ixbemex.outletpartner.model.GroupAccount;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.List;

public class AccountGroupFragment extends Fragment {
    private static final String TAG = AccountGroupFragment.class.getSimpleName();
    /**
     * Request code for the details screen, matched in onActivityResult.
     */
    private static final int DETAILS = 0;
    private ListView listView;
    private AccountsAdapter adapter;
    /**
     * Set only by newInstance and not saved in arguments. A fragment the system recreates has null
     * here, so nothing loads.
     */
    private GroupAccount groupAccount;

    public static AccountGroupFragment newInstance(GroupAccount category) {
        AccountGroupFragment fragment = new AccountGroupFragment();
        fragment.groupAccount = category;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_account_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);

        // Runs on every view creation, so coming back to this page fetches the list again.
        getCategoryAccount();
        LogUtils.d(TAG, "onCreateView", groupAccount != null ? groupAccount.id + "" : "null");

        return rootView;
    }

    private void getCategoryAccount() {
        if (groupAccount == null) {
            return;
        }
        OutletService.getAccountList(getActivity(),groupAccount.id, new IResponse<List<Account>>() {
            @Override
            public void onResponse(final List<Account> response) {
                // A null response leaves the list as it was, whether that is an earlier adapter or
                // nothing.
                if (response != null) {
                    // Each successful load builds a new adapter and replaces the earlier one.
                    adapter = new AccountsAdapter(getActivity(), response);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), AccountDetailsActivity.class);
                            // The listener captures this response, so a position maps into the
                            // same list the adapter was built from.
                            intent.putExtra("ID", response.get(position).user_id);
                            startActivityForResult(intent, DETAILS);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DETAILS:
                // Reloads even when the details screen was cancelled.
                getCategoryAccount();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
