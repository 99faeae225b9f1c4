/*
 * Lists the reviews of the outlet stored under OUTLET_ID, with swipe refresh, paging, and
 * per-review deletion. load() fetches page one with Constants.PAGE_SIZE, replaces reviewList and
 * builds a new ReviewsAdapter around it. That adapter's callbacks either open a review in
 * ReviewActivity or confirm and delete it. The endless scroll listener calls loadMore(), which
 * appends later pages to the current list and notifies the current adapter. A deletion sends the
 * review id and the stored USER_ID, and changes the local list only when the server answers with a
 * true status.
 */
package com.ixbemex.outletpartner.activity.comments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.ReviewsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.DividerItemDecoration;
import com.ixbemex.outletpartner.customview.EndlessRecyclerOnScrollListener;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.interfaces.ICommentList;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.Review;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.ArrayList;
import java.util.List;

public class CommentManagerActivity extends IdentityActivity {

    public static final String TAG = CommentManagerActivity.class.getSimpleName();
    private Context mContext;
    private RecyclerView recList;
    private ReviewsAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * load() swaps this for the server's list. An empty (null) reply keeps the current list. The
     * initial empty list exists only until the first answer.
     */
    private List<Review> reviewList = new ArrayList<>();

    private EndlessRecyclerOnScrollListener recyclerOnScrollListener;
    /**
     * Runs the delayed reloads started by swipe-to-refresh. It is emptied in onDestroy.
     */
    private final Handler mRefreshHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_manager);
        mContext = this;
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.title_comment_manager));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshList();
                    }
                }
        );

        recList = (RecyclerView) findViewById(R.id.list);
        recList.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        recList.setLayoutManager(llm);
        Drawable dr = ContextCompat.getDrawable(mContext, R.drawable.test);
        recList.addItemDecoration(new DividerItemDecoration(dr));

        // Fetches the page number supplied by the listener, 10 reviews at a time, for the stored
        // outlet id, or -1 when none is stored.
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

        load();
    }

    /**
     * Reloads after a 5000 ms delay. The refresh indicator is cleared right after load() is
     * called, before its reply comes back.
     */
    private void refreshList() {
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 5000L);
    }

    /**
     * The home arrow acts like the back button. Other menu items are left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Appends a page to whatever list load() last installed and redraws the current adapter. A
     * null reply or a failure changes nothing on screen.
     */
    private void loadMore(int outletId, Integer pageIndex, Integer pageSize) {
        OutletService.getReviews(mContext, outletId, pageIndex, pageSize, new IResponse<List<Review>>() {
            @Override
            public void onResponse(List<Review> response) {
                if (response != null) {
                    reviewList.addAll(response);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Always shows the progress dialog and always sends the request; both callbacks hide the
     * dialog again.
     */
    private void load() {
        Preferences prefs = new Preferences(mContext);
        int outletId = prefs.getIntValue("OUTLET_ID", -1);
        Utils.showProgressDialog(mContext);
        OutletService.getReviews(mContext, outletId, 1, Constants.PAGE_SIZE, new IResponse<List<Review>>() {
            @Override
            public void onResponse(List<Review> response) {
                if (response != null) {
                    reviewList = response;
                    // Each successful load builds a new adapter, so the callbacks below read
                    // reviewList as it stands at the moment they run, not as it was when the
                    // adapter was created.
                    mAdapter = new ReviewsAdapter(mContext, reviewList, new ICommentList() {
                        @Override
                        public void removeComment(final int position) {
                            // The review is captured when the dialog opens, and the removal below
                            // goes by that review, not by position. A reload or append before the
                            // reply comes back can make position point to a different review.
                            final Review review = reviewList.get(position);
                            DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                                @Override
                                public void close() {

                                }

                                @Override
                                public void positive() {
                                    Preferences prefs = new Preferences(mContext);
                                    // The delete request falls back to user id 0 when no USER_ID
                                    // is stored.
                                    int userId = prefs.getIntValue("USER_ID", 0);
                                    Utils.showProgressDialog(mContext);
                                    OutletService.deleteComment(mContext, review.id, userId, new IResponse<Generic>() {
                                        @Override
                                        public void onResponse(Generic response) {
                                            Utils.hideProgressDialog();
                                            if (response != null) {
                                                // The review disappears locally only after a
                                                // non-null reply whose status is true. A false
                                                // status or a failure leaves the list untouched.
                                                if (response.status) {
                                                    // List.remove(Object) drops the first element equal
                                                    // to the captured review, so it is found even after
                                                    // its position has moved. If nothing matches, the
                                                    // list stays as it is.
                                                    reviewList.remove(review);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            Utils.hideProgressDialog();
                                        }
                                    });
                                }

                                @Override
                                public void negative() {

                                }
                            });
                            dialog.setData(getString(R.string.title_comment_remove), getString(R.string.msg_ask_for_deleting_comment), getString(R.string.yes), getString(R.string.no));
                            dialog.show(getSupportFragmentManager(), DialogConfirmFragment.class.getSimpleName());
                        }

                        @Override
                        public void onClick(int position) {
                            // The whole review is serialised to JSON with Gson and passed as the
                            // REVIEW extra, so ReviewActivity gets its data from the intent.
                            final Review review = reviewList.get(position);
                            Intent intent = new Intent(mContext, ReviewActivity.class);
                            intent.putExtra("REVIEW", new Gson().toJson(review));
                            startActivity(intent);
                        }
                    });
                    // Resets the paging listener before attaching the adapter, since the list once
                    // more holds only page one.
                    recyclerOnScrollListener.reset();
                    recList.setAdapter(mAdapter);
                } else {
                    // A null reply keeps the previous list and only shows a short "list empty"
                    // message.
                    Toast.makeText(mContext, R.string.comment_list_empty, Toast.LENGTH_SHORT).show();
                }
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending delayed refresh, so it cannot call load() or touch the swipe layout
        // after destruction.
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
