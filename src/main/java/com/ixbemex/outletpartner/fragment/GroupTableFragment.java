/*
 * Shows the tables of one table group as a grid page with pull-to-refresh. The group comes from
 * newInstance or, when that field is empty, from the group list saved in PreferencesPosOrder at
 * this page's position. Each table is stamped with the group id before the adapter gets it.
 * onResume hands the current list back to the adapter, and a result code of 932 in
 * onActivityResult reloads the group from PreferencesPosOrder. The host activity must implement
 * QuickReturnInterface or attaching throws.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSTableAdapter;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.QuickReturnInterface;
import com.ixbemex.outletpartner.model.POSGroupTable;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupTableFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = GroupTableFragment.class.getSimpleName();
    private static final int DETAILS = 0;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    POSTableAdapter posTableAdapter;
    Context mContext;
    QuickReturnInterface quickReturnInterface;
    List<TablePos> tablePoses = new ArrayList<>();
    Button btAddTable;
    private POSGroupTable mCategory;
    int position;

    /**
     * mCategory is kept only in the field, while position also goes into the arguments Bundle, so
     * a rebuilt fragment can still find its group through getAllTable's fallback.
     */
    public static GroupTableFragment newInstance(POSGroupTable category, int position) {
        GroupTableFragment frag = new GroupTableFragment();
        frag.mCategory = category;
        frag.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This also runs from onResume, so the host check and the interface reference are renewed
        // each time the page resumes.
        if (!(activity instanceof QuickReturnInterface)) {
            throw new ClassCastException("Parent container must implement the QuickReturnInterface");
        }
        quickReturnInterface = (QuickReturnInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_table_manager, container, false);
        ButterKnife.bind(this, rootView);
        swipeRefreshLayout.setOnRefreshListener(this); // Set Listener
        // getDimension returns pixels, so the spinner comes to rest button_size_x2 plus 15 pixels
        // below the top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) getResources().getDimension(R.dimen.button_size_x2) + 15); // Set Loading Spinner Offset
        swipeRefreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light, // Set Theme
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        btAddTable = (Button) rootView.findViewById(R.id.btAddTable);

        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);

        mContext = getActivity();
        // Three columns when Utils.getSW returns 7 or more, two otherwise.
        if (Utils.getSW(getActivity()) >= 7) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        }
        // The add-table button in the shared layout is hidden on this page.
        btAddTable.setVisibility(View.GONE);
        // The adapter starts on the empty initial list and is filled by getAllTable, which calls
        // clearApplications before addApplications.
        posTableAdapter = new POSTableAdapter(getActivity(), getFragmentManager(), tablePoses);
        recyclerView.setAdapter(posTableAdapter);
        getAllTable();
        return rootView;
    }


    /**
     * Fills the adapter from mCategory; a failure in clearApplications is ignored so the reload
     * still goes ahead.
     */
    private void getAllTable() {
        try {
            posTableAdapter.clearApplications();
        } catch (Exception ignored) {
        }
        try {
            // Each table is stamped with its group's id, which the adapter and later screens can
            // read. A missing category is reloaded from PreferencesPosOrder at this page's
            // position; if that fails, or the list is null, the ignored exception shows an empty
            // grid.
            if (mCategory == null) {
                mCategory = new PreferencesPosOrder(mContext).getPosTableList().get(position);
            }
            tablePoses = mCategory.getTablePoses();
            for (TablePos t : tablePoses) {
                t.setTable_group_id(mCategory.getPos_group_table_id());
            }
            posTableAdapter.addApplications(tablePoses);
            posTableAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // tablePoses may have been replaced by getAllTable or onActivityResult, so the adapter is
        // pointed at the current list before it redraws.
        posTableAdapter.setTablePoses(tablePoses);
        posTableAdapter.notifyDataSetChanged();
        onAttach(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 932 triggers a reload. The group is read fresh from PreferencesPosOrder
        // at this page's position and stamped with its group id, as in getAllTable.
        if (resultCode == 932) {
            PreferencesPosOrder sharePreferences = new PreferencesPosOrder(mContext);
            List<POSGroupTable> listPosTable = sharePreferences.getPosTableList();
            POSGroupTable posTable = listPosTable.get(position);
            tablePoses = posTable.getTablePoses();
            for (TablePos t : tablePoses) {
                t.setTable_group_id(posTable.getPos_group_table_id());
            }
            try {
                posTableAdapter.clearApplications();
            } catch (Exception ignored) {
            }
            posTableAdapter.addApplications(tablePoses);
            posTableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // A refresh only stops the spinner; no data is reloaded.
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
        }

    }

}
