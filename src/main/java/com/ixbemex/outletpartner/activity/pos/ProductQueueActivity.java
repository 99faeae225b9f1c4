/*
 * Shows the product queue from POSService and reloads it on swipe, on a one-minute timer, after a
 * product is confirmed and after the group dialog confirms. Each response is grouped so that
 * entries sharing a product_price_id know about each other. Tapping an ungrouped entry asks for
 * confirmation and marks it as cooked on the server, and tapping a grouped entry opens a dialog
 * listing its group. The timer is cancelled in onStop and started again in onRestart.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.POSProductQueueAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogSelectProductQueueFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public class ProductQueueActivity extends BaseIdentityActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    Context mContext;
    POSProductQueueAdapter posProductQueueAdapter;
    /**
     * The list given to the adapter. Click handlers index into it by adapter position.
     */
    List<PosProduct> posProducts = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.btAddTable)
    Button btAddTable;

    /**
     * Drives the periodic reload. Created and started in onCreate, cancelled in onStop and
     * restarted in onRestart.
     */
    MyCounter timer2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_queue);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        // mContext is assigned further down, but the listener reads it only when a refresh
        // happens, which is after onCreate has finished.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllProductQueue(mContext);
            }
        });
        btAddTable.setText(getString(R.string.title_activity_product_cooker));
        btAddTable.setOnClickListener(this);
        mContext = getApplicationContext();
        posProductQueueAdapter = new POSProductQueueAdapter(ProductQueueActivity.this, getSupportFragmentManager(), posProducts);
        recyclerView.setAdapter(posProductQueueAdapter);
        getAllProductQueue(mContext);
        posProductQueueAdapter.SetOnItemClickListener(new POSProductQueueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An empty group means no other entry shares this product's price id, so the
                // single entry is confirmed directly. Otherwise the user chooses from the group.
                if (posProducts.get(position).posProducts.size() == 0) {
                    confirmProduct(position);
                } else {
                    openProduct(posProducts.get(position).posProducts, position);
                }
            }
        });
        // Duration and interval are both one minute, so each run ends after about a minute and
        // onFinish starts it again, and onTick reloads the queue about once a minute while the
        // timer runs.
        timer2 = new MyCounter(60 * 1000, 60 * 1000);
        timer2.start();
    }

    /**
     * Shows the entries that share a price id. When the dialog reports confirm, the queue is
     * reloaded so the screen reflects any change made in it.
     */
    private void openProduct(List<PosProduct> posProducts, int position) {
        DialogSelectProductQueueFragment selectProductQueueFragment = DialogSelectProductQueueFragment.newInstance(new IDialogCallback() {
            @Override
            public void confirm() {
                getAllProductQueue(getApplicationContext());
            }

            @Override
            public void confirm_value(int object) {

            }
        }, posProducts);
        selectProductQueueFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Asks the user to confirm that the product at this position is finished cooking, then sends
     * that to the server.
     */
    private void confirmProduct(final int position) {
        DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
            @Override
            public void close() {

            }

            @Override
            public void positive() {
                // The flag is set on the local entry before the request is sent and is not reset
                // if the request fails.
                posProducts.get(position).is_cooker = true;
                Utils.showProgressDialog(ProductQueueActivity.this);
                POSService.confirmProduct(ProductQueueActivity.this, posProducts.get(position), new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        Utils.hideProgressDialog();
                        if (response.status) {
                            Toast.makeText(ProductQueueActivity.this, getString(R.string.action_confirm_product_d), Toast.LENGTH_SHORT).show();
                            // Reloads the queue after a successful confirmation so the finished
                            // entry's new state is shown.
                            synchronized (ProductQueueActivity.this) {
                                getAllProductQueue(mContext);
                            }
                        } else {
                            Toast.makeText(ProductQueueActivity.this, getString(R.string.action_confirm_product_f), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                        Toast.makeText(ProductQueueActivity.this, getString(R.string.action_confirm_product_f), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void negative() {

            }
        });
        dialogConfirmFragment.setData(getString(R.string.action_confirm), "Hoàn tất chế biến \"" + posProducts.get(position).product_name + "\"", getString(R.string.yes), getString(R.string.no));
        dialogConfirmFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Restarts itself from onFinish through the timer2 field, so it keeps running until cancelled.
     */
    private class MyCounter extends CountDownTimer {

        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            timer2.start();
        }

        public void onTick(long millisUntilFinished) {
            getAllProductQueue(getApplicationContext());
        }
    }

    /**
     * Requests the queue with the flag set to false. On both success and failure it stops the
     * swipe indicator and hides the progress dialog. A response is grouped, then it replaces the
     * adapter's contents. An exception while clearing or adding is swallowed, and the list is
     * redrawn anyway.
     */
    private void getAllProductQueue(final Context context) {
        Utils.showProgressDialog(this);
        POSService.getProductQueue(this, false, new IResponse<List<PosProduct>>() {
            @Override
            public void onResponse(List<PosProduct> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.hideProgressDialog();
                List<PosProduct> posProducts = convertProductToNumProduct(response);
                try {
                    posProductQueueAdapter.clearApplications();
                    posProductQueueAdapter.addApplications(posProducts);
                } catch (Exception ex) {

                }
                posProductQueueAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Gives every entry the group of entries that share its product_price_id, working in place and
     * returning the same list. Example: entries A and B with id 5 and C with id 7 leave A and B
     * each holding [A, B], and C holding an empty list.
     */
    private List<PosProduct> convertProductToNumProduct(List<PosProduct> posProducts) {
        for (PosProduct posProduct : posProducts) {
            posProduct.posProducts = getCountProduct(posProducts, posProduct.product_price_id);
        }
        return posProducts;
    }

    /**
     * Collects every entry with the given price id, including the entry being grouped. The scan
     * runs once per entry, so grouping a list of n entries takes about n squared comparisons.
     */
    private List<PosProduct> getCountProduct(List<PosProduct> posProducts, int Id) {
        List<PosProduct> posProducts1 = new ArrayList<>();
        for (PosProduct posProduct : posProducts) {
            if (Id == posProduct.product_price_id) {
                posProducts1.add(posProduct);
            }
        }
        // A product with no other entries of the same price id gets no group
        if (posProducts1.size() == 1) {
            posProducts1 = new ArrayList<>();
        }
        return posProducts1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAddTable:
                // Opens ProductConfirmActivity. This screen's timer keeps running until onStop is
                // called.
                Intent intent = new Intent(mContext, ProductConfirmActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancelling here stops the minute-by-minute reloads while the screen is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timer2.cancel();
    }

    /**
     * onRestart follows onStop, so the timer cancelled there is started again when the screen
     * comes back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        timer2.start();
    }
}
