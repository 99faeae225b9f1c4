/*
 * Lists the current outlet's programs ten at a time, reloading the first page on every resume and
 * appending further pages as the list is scrolled to its end. load replaces programList and the
 * adapter and resets the scroll listener, while loadMore appends to that same list, so paging
 * always continues from the latest reload. A tap opens a details screen chosen by category, and a
 * long press offers a status change that is sent to the server. The menu leads to program
 * creation, or to member tier setup or details depending on whether tiers exist. The outlet always
 * comes from the OUTLET_ID preference, or -1 when it is unset.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.activity.members.MemberDetailsActivity;
import com.ixbemex.outletpartner.activity.members.MemberSetupActivity;
import com.ixbemex.outletpartner.adapters.ProgramsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.DividerItemDecoration;
import com.ixbemex.outletpartner.customview.EndlessRecyclerOnScrollListener;
import com.ixbemex.outletpartner.customview.RecyclerItemClickListener;
import com.ixbemex.outletpartner.interfaces.IProgramList;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.MemberPoint;
import com.ixbemex.outletpartner.model.ProgramView;
import com.ixbemex.outletpartner.model.Status;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.List;

public class ProgramListActivity extends IdentityActivity {
    public static final String TAG = ProgramListActivity.class.getSimpleName();
    private Context mContext;
    private RecyclerView recList;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until the first load succeeds. The adapter is built on this same list, so appends in
     * loadMore appear after notifyDataSetChanged.
     */
    private List<ProgramView> programList;
    private ProgramsAdapter mAdapter;
    /**
     * Kept in a field so load can reset its page counter after replacing the data.
     */
    private EndlessRecyclerOnScrollListener recyclerOnScrollListener;
    private final Handler mRefreshHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_list);

        mContext = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        recList = (RecyclerView) findViewById(R.id.list);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        recList.setLayoutManager(llm);

        recList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.test)));

        recList.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes programList directly, which matches the adapter because
                // both use the same list.
                ProgramView program = programList.get(position);
                start(program);
            }
        }));


        // The page size of 10 matches load, so the pages requested here line up with the first
        // page that load fetched.
        recyclerOnScrollListener = new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtils.d(TAG, "onLoadMore", "" + current_page);
                Preferences prefs = new Preferences(mContext);
                int outletId = prefs.getIntValue("OUTLET_ID", -1);
                loadMore(outletId, current_page, 10);
            }
        };
        recList.addOnScrollListener(recyclerOnScrollListener);
    }

    /**
     * Appends one page to programList. Unlike load, it neither checks connectivity nor shows
     * progress, and a failure or null response leaves the list unchanged.
     */
    private void loadMore(int outletId, Integer pageIndex, Integer pageSize) {
        ProgramService.getProgramsByOutlet(mContext, outletId, pageIndex, pageSize, new IResponse<List<ProgramView>>() {
            @Override
            public void onResponse(List<ProgramView> response) {
                if (response == null) return;
                programList.addAll(response);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Category ids 1 to 6 pick the details screen; for example, category 3 opens
     * ProgramDetailsCouponActivity. Any other id leaves intent null, and the tap does nothing.
     */
    private void start(ProgramView program) {
        Intent intent = null;
        switch (program.category_id) {
            case 1:
                intent = new Intent(mContext, ProgramDetailsLoyaltyActivity.class);
                break;

            case 2:
                intent = new Intent(mContext, ProgramDetailsAccumulateActivity.class);
                break;

            case 3:
                intent = new Intent(mContext, ProgramDetailsCouponActivity.class);
                break;

            case 4:
                intent = new Intent(mContext, ProgramDetailsHappyHourActivity.class);
                break;

            case 5:
                intent = new Intent(mContext, ProgramDetailsDealActivity.class);
                break;

            case 6:
                intent = new Intent(mContext, ProgramDetailsCheckinActivity.class);
                break;
        }

        if (intent == null)
            return;

        // The details screen receives only the id, under PROGRAM_ID.
        intent.putExtra("PROGRAM_ID", program.program_id);
        startActivity(intent);
    }

    /**
     * Waits 5000 ms before reloading. The spinner is cleared right after load starts its request,
     * not when the response arrives.
     */
    private void refreshList() {
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, Constants.REFRESH_COOLDOWN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    /**
     * Offers the R.array.program_status entries for the long-pressed row and sends the chosen
     * status.
     */
    private void showListView(final int position) {
        // The program is captured when the dialog opens, so a reload before the choice or the
        // reply cannot make position point to a different program.
        final ProgramView program = programList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.status));
        builder.setItems(R.array.program_status, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int programId = program.program_id;
                // Status ids are 1-based while which is 0-based, so the third entry gives status
                // 3. Picking the current status sends nothing.
                int statusId = which + 1;
                if (statusId == program.status_id) return;
                ProgramService.updateStatus(mContext, programId, statusId, new IResponse<Status>() {
                    @Override
                    public void onResponse(Status response) {
                        if (response == null) return;
                        // The row takes the status id and name the server returned, not the entry
                        // that was picked.
                        program.status_id = response.status_id;
                        program.status_name = response.status_name;
                        mAdapter.notifyDataSetChanged();

                        Toast.makeText(mContext, R.string.msg_update_status_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(mContext, R.string.msg_update_status_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Loads page 1 with 10 programs and replaces the list and adapter. Offline, a network error is
     * shown instead.
     */
    private void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Preferences prefs = new Preferences(mContext);
            int outletId = prefs.getIntValue("OUTLET_ID", -1);
            Utils.showProgressDialog(mContext);
            ProgramService.getProgramsByOutlet(mContext, outletId, 1, Constants.PAGE_SIZE, new IResponse<List<ProgramView>>() {
                @Override
                public void onResponse(List<ProgramView> response) {
                    Utils.hideProgressDialog();
                    // On a null response the previous list and adapter stay in place.
                    if (response == null) return;
                    programList = response;
                    mAdapter = new ProgramsAdapter(programList, new IProgramList() {
                        @Override
                        public void onLongClick(int position) {
                            showListView(position);
                        }
                    });
                    recList.setAdapter(mAdapter);

                    // New data starts again at page 1, so the endless-scroll counter is reset to
                    // match.
                    recyclerOnScrollListener.reset();
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        } else {
            Utils.showNetworkError(mContext);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_program, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.add:
                startActivity(new Intent(this, ProgramCreateListActivity.class));
                break;

            case R.id.setup:
                setup();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Chooses the member screen from the outlet's tier definition. No definition, or one missing
     * its point or memberList, opens setup; otherwise the whole definition goes to the details
     * screen.
     */
    private void setup() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            Preferences prefs = new Preferences(mContext);
            Utils.showProgressDialog(mContext);
            OutletService.getOutletMemberDefine(mContext, prefs.getIntValue("OUTLET_ID", -1), new IResponse<MemberPoint>() {
                @Override
                public void onResponse(MemberPoint members) {
                    Utils.hideProgressDialog();
                    if (members == null || members.point == null || members.memberList == null) {
                        startActivity(new Intent(ProgramListActivity.this, MemberSetupActivity.class));
                        return;
                    }

                    Intent intent = new Intent(ProgramListActivity.this, MemberDetailsActivity.class);
                    // Gson serialises the MemberPoint so it can travel as a plain string extra.
                    intent.putExtra("JSON_STRING", new Gson().toJson(members));
                    startActivity(intent);
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
