/*
 * Shows the tables of one POS table group in a single-column grid and lets the user add a table.
 * The group is kept in a field and also as JSON in the fragment arguments, so onCreateView can
 * rebuild it when the system recreates the fragment. Loading goes through POSService behind a
 * progress dialog, sets the group id on each returned table, and swaps the adapter's contents. The
 * add button opens DialogEditTableFragment, whose positive callback reloads the list and hides the
 * keyboard.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSTableManagerAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.POSGroupTable;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public class CategoryTableFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = CategoryTableFragment.class.getSimpleName();
    private static final int DETAILS = 0;
    private static final String ARG_CATEGORY = "category";
    private POSGroupTable mCategory;
    RecyclerView recyclerView;
    /**
     * Starts empty so the adapter has a list before the first response. Each response then
     * replaces this field, and the adapter gets new rows through addApplications rather than
     * through the field.
     */
    List<TablePos> tablePoses = new ArrayList<>();
    POSTableManagerAdapter posTableManagerAdapter;
    Context mContext;
    Button btAddTable;

    public static CategoryTableFragment newInstance(POSGroupTable category) {
        CategoryTableFragment fragment = new CategoryTableFragment();
        fragment.mCategory = category;
        Bundle args = new Bundle();
        // The JSON copy in the arguments outlives recreation, while the field does not.
        args.putString(ARG_CATEGORY, new Gson().toJson(category));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field set by newInstance wins; the arguments are parsed only when it is null.
        if (mCategory == null && getArguments() != null) {
            mCategory = new Gson().fromJson(getArguments().getString(ARG_CATEGORY), POSGroupTable.class);
        }
        View rootView = inflater.inflate(R.layout.activity_table_manager, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        btAddTable = (Button) rootView.findViewById(R.id.btAddTable);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        // A span count of 1 lays the tables out as one vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        btAddTable.setOnClickListener(this);

        mContext = getActivity();
        posTableManagerAdapter = new POSTableManagerAdapter(getActivity(), getFragmentManager(), tablePoses);
        recyclerView.setAdapter(posTableManagerAdapter);
        getAllTable(mContext, recyclerView);

        return rootView;
    }


    private void getAllTable(Context context, final RecyclerView recyclerView) {
        // The progress dialog opens before the request and is hidden in both callbacks.
        Utils.showProgressDialog(getActivity());
        Utils.hideSoftKeyboard(getActivity());
        POSService.getTableByCategory(getActivity(), mCategory.getPos_group_table_id(), new IResponse<List<TablePos>>() {
            @Override
            public void onResponse(final List<TablePos> response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    synchronized (this) {
                        try {
                            // Exceptions from clearing are swallowed so that the refill below
                            // still runs.
                            posTableManagerAdapter.clearApplications();
                        } catch (Exception e) {

                        }
                        tablePoses = response;
                        for (TablePos tablePos : tablePoses) {
                            // Sets this group's id on every returned table before the tables reach
                            // the adapter.
                            tablePos.setTable_group_id(mCategory.getPos_group_table_id());
                        }
                        LogUtils.d(new Gson().toJson(tablePoses), ",", "");
                        posTableManagerAdapter.addApplications(tablePoses);
                        posTableManagerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure() {
                // On failure only the dialog is hidden; the list keeps its earlier rows.
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DETAILS:
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK triggers a reload.
                    getAllTable(mContext, recyclerView);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAddTable:
                // A new table starts with number 0 and an empty title.
                addUpTable(0, "");
                break;
        }
    }

    private void addUpTable(int numberLast, String title) {
        posTableManagerAdapter.notifyDataSetChanged();
        // The dialog gets the group id and the current table list. Its positive callback fetches
        // the whole list again from the server.
        DialogEditTableFragment dialog = DialogEditTableFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                getAllTable(getActivity(), recyclerView);
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                // The keyboard is hidden through the focused view's window token; when nothing has
                // focus, this step is skipped.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, numberLast, 0, mCategory.getPos_group_table_id(), title, tablePoses);
        dialog.show(getFragmentManager(), DialogSelectNumberFragment.class.getSimpleName());
    }
}
