/*
 * Shows an outlet's orders in two switchable lists: in-store POS order reports in a two-column
 * grid and online outlet orders in a paged vertical list, with only one list visible at a time.
 * The is_store flag records which tab is active, and onResume and the two tab buttons use it to
 * reload either the report through POSService or the first page of online orders through
 * OrderService. Scrolling the online list asks the endless-scroll listener for further pages,
 * which loadMore appends to the same mOrderList that load replaced. Tapping an online order opens
 * its details for a result that updates the remembered row, while tapping a report row caches its
 * table in preferences before opening OldCartActivity.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.activity.orders.OrderDetailsActivity;
import com.ixbemex.outletpartner.adapters.OrdersAdapter;
import com.ixbemex.outletpartner.adapters.POSCartsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.customview.DividerItemDecoration;
import com.ixbemex.outletpartner.customview.EndlessRecyclerOnScrollListener;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.customview.RecyclerItemClickListener;
import com.ixbemex.outletpartner.fragment.DialogDateTimePickerFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletOrder;
import com.ixbemex.outletpartner.model.PosOrderReport;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OrderService;
import com.ixbemex.outletpartner.webservice.POSService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ViewOrderActivity extends BaseIdentityActivity implements View.OnClickListener {

    /**
     * Request code given to startActivityForResult when an online order is opened;
     * onActivityResult matches on it to write the returned status back into that order.
     */
    public static final int DETAILS = 0;
    private Context mContext;
    @Bind(R.id.etDateFrom)
    EditText etDateFrom;
    @Bind(R.id.etDateTo)
    EditText etDateTo;
    @Bind(R.id.btView)
    Button btView;

    @Bind(R.id.btOnline)
    Button btOnline;
    @Bind(R.id.btAtStore)
    Button btAtStore;

    RecyclerView mRecyclerView ;
    RecyclerView mRecyclerView2;

    /**
     * Dates are held as MM/dd/yyyy strings from the formatter in onCreate until the picker
     * replaces them with whatever value it returns.
     */
    private String dateTo = "";
    private String dateNow = "";
    private String dateFrom = "";

    /**
     * Index into mOrderList of the last tapped online order, read by onActivityResult when the
     * details screen returns, so the list must not be reordered in between.
     */
    private int selected;

    private OrdersAdapter mAdapter;
    private EndlessRecyclerOnScrollListener recyclerOnScrollListener;
    /**
     * Shared with mAdapter: load replaces it with the first page and builds the adapter around it,
     * and loadMore appends to it, so appended rows show only while both refer to the same list.
     */
    private List<OutletOrder> mOrderList;
    List<PosOrderReport> posOrderReports ;

    private String option = "";
    /**
     * True while the in-store report tab is active; the initial true matches the grid being the
     * visible list in onCreate.
     */
    private boolean is_store = true;

    POSCartsAdapter posCartReportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order);
        // Binding must follow setContentView so the annotated views exist before the listeners
        // below are attached to them.
        ButterKnife.bind(this);

        mContext = getApplicationContext();

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        etDateFrom.setOnClickListener(this);
        etDateTo.setOnClickListener(this);
        btView.setOnClickListener(this);

        btOnline.setOnClickListener(this);
        btAtStore.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.list2);

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addItemDecoration(new MarginDecoration(this));
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Every item takes one of the two spans, so reports are laid out two per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.TAIWAN);
        SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm aa",Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();

        dateTo  = formatter.format(cal.getTime());
        dateNow = formatter.format(cal.getTime());
        // The range starts as a single day, today; the From field shows midnight and the To field
        // the current time.
        dateFrom = dateTo;

        // The field text swaps the first two date parts and appends the 12-hour time, while dateTo
        // itself keeps only the date.
        etDateTo.setText(convertDataDDToMM(dateTo)+" - "+ formatter2.format(cal.getTime()));
        etDateFrom.setText(convertDataDDToMM(dateTo)+" - "+ "00:00 AM");


        mRecyclerView2.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        // item in vertical direction
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);// enable smooth scrolling
        mRecyclerView2.setLayoutManager(llm);
        mRecyclerView2.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(), R.drawable.test)));

        // Position indexes mOrderList; this list is only shown after the online tab has loaded it.
        mRecyclerView2.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LogUtils.d(TAG, "onItemClick", "" + position);

                OutletOrder order = mOrderList.get(position);
                Intent i = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                i.putExtra("CLIENT_ID", order.client_id);
                i.putExtra("ORDER_ID", order.order_id);
                i.putExtra("STATUS", order.status);
                i.putExtra("STATUS_ID", order.status_id);
                i.putExtra("STATUS_COLOR", order.status_color);
                i.putExtra("DELIVERY_METHOD", order.delivery_method);
                i.putExtra("DELIVERY_ID", order.delivery_method_id);
                // The tapped index is stored so the result, which arrives later on the main
                // thread, can find the same order.
                startActivityForResult(i, DETAILS);
                selected = position;

            }
        }));

        // The listener reports page numbers as the linear list nears its end; load resets it
        // whenever a fresh first page arrives.
        recyclerOnScrollListener = new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtils.d(TAG, "onLoadMore", "" + current_page);

                // The outlet id is re-read for every page, with -1 passed on when none is stored.
                int outletId = new Preferences(getApplicationContext()).getIntValue("OUTLET_ID", -1);
                // A page size of 10 matches the first page requested in load.
                loadMore(outletId, current_page, 10);

            }

        };

        mRecyclerView2.addOnScrollListener(recyclerOnScrollListener);

        // Initial state is the in-store tab, styled the same way as the btAtStore branch of
        // onClick.
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView2.setVisibility(View.INVISIBLE);

        btOnline.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_red));
        btAtStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white_border_red));

        btOnline.setTextColor(getResources().getColor(R.color.white));
        btAtStore.setTextColor(getResources().getColor(R.color.red_dark));

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads whichever tab is active each time the screen returns to the foreground,
        // including after the details and cart screens close.
        if(is_store == true){
            getReport(getApplicationContext());
        }else {
            load();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case DETAILS:
                if (resultCode == RESULT_OK) {
                    // Only the fields the details screen returns are updated in place, then the
                    // list is redrawn instead of refetched; STATUS_ID falls back to the current
                    // value when absent.
                    OutletOrder order = mOrderList.get(selected);
                    order.status = data.getStringExtra("STATUS");
                    order.status_color = data.getStringExtra("STATUS_COLOR");
                    order.status_id = data.getIntExtra("STATUS_ID", order.status_id);

                    mAdapter.notifyDataSetChanged();

                }
                break;
            default:

                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etDateFrom:
                // Picker type 2 edits the start and 1 the end; openDialogTimePicker tests only for
                // 1, so any other value sets dateFrom.
                openDialogTimePicker(2);
                break;
            case R.id.etDateTo:
                openDialogTimePicker(1);
                break;
            case R.id.btView:
                if(dateTo.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Vui lòng chọn ngày bắt đầu",Toast.LENGTH_SHORT).show();
                }else if(dateTo.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Vui lòng chọn ngày kết thúc",Toast.LENGTH_SHORT).show();
                }else {
                    getReport(getApplicationContext());
                }
                break;
            case R.id.btOnline:
                // The flag is set first so a later onResume reloads the same tab.
                is_store = false;
                // call web-service order outlet
                load();
                // Only one list is visible at a time, and the button colours swap to mark the
                // active tab.
                mRecyclerView.setVisibility(View.INVISIBLE);
                mRecyclerView2.setVisibility(View.VISIBLE);
                btAtStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_red));
                btOnline.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white_border_red));

                btAtStore.setTextColor(getResources().getColor(R.color.white));
                btOnline.setTextColor(getResources().getColor(R.color.red_dark));
                break;
            case R.id.btAtStore:
                is_store = true;
                // call web-service report
                getReport(getApplicationContext());
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.INVISIBLE);

                btOnline.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_red));
                btAtStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white_border_red));

                btOnline.setTextColor(getResources().getColor(R.color.white));
                btAtStore.setTextColor(getResources().getColor(R.color.red_dark));
                break;
        }
    }

    private void openDialogTimePicker(final int pickerType) {


        // The callback stores the picked value in dateTo or dateFrom and shows it converted; both
        // pickers get dateNow, and the end picker also gets dateFrom while the start picker gets
        // an empty string.
        final DialogDateTimePickerFragment dialogFragment = DialogDateTimePickerFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
               if(pickerType == 1){
                   dateTo = value;
                   // Unlike the initial text set in onCreate, this text carries no time suffix.
                   etDateTo.setText(convertDataDDToMM(dateTo));
               }else {
                   dateFrom = value;
                   etDateFrom.setText(convertDataDDToMM(dateFrom));
               }
            }
        }, -1, dateNow,pickerType == 1 ? dateFrom : "");
        dialogFragment.show(getSupportFragmentManager(), DialogDateTimePickerFragment.TAG);

    }

    /**
     * Expects at least three '/'-separated parts and swaps the first two, e.g. "AA/BB/CCCC"
     * becomes "BB/AA/CCCC"; fewer parts throw ArrayIndexOutOfBoundsException.
     */
    private String convertDataDDToMM(String dateConvert){
        String[] arrDate = dateConvert.split("/");
        return  arrDate[1]+"/"+arrDate[0]+"/"+arrDate[2];
    }

    /**
     * Shows a progress dialog and requests the report; success stores the list in posOrderReports
     * and rebuilds the grid, and both outcomes hide the dialog.
     */
    private void getReport(Context context) {
       Utils.showProgressDialog(ViewOrderActivity.this);
        POSService.getOrderReport(ViewOrderActivity.this,
                dateFrom,
                dateTo,
                1,
                new IResponse<List<PosOrderReport>>() {
                    @Override
                    public void onResponse(List<PosOrderReport> response) {
                        Utils.hideProgressDialog();
                        posOrderReports = response;

                        try {
                            setViewReport();
                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                    }
                });
    }

    private void setViewReport(){

        // A new adapter is built on every reload, and its click listener reads rows back from this
        // adapter.
        posCartReportAdapter = new POSCartsAdapter(ViewOrderActivity.this, getSupportFragmentManager(), posOrderReports);

        mRecyclerView.setAdapter(posCartReportAdapter);

        posCartReportAdapter.SetOnItemClickListener(new POSCartsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies the tapped row's table fields into a TablePos and caches it before
                // startActivity; the intent carries no extras.
                TablePos tablePos = new TablePos();
                tablePos.setPos_order_id(posCartReportAdapter.get(position).getPos_order_id());
                tablePos.setTable_id(posCartReportAdapter.get(position).getTable_id());
                tablePos.setTable_name(posCartReportAdapter.get(position).getTable_name());
                tablePos.setPos_time_order(posCartReportAdapter.get(position).getCreate_date());
                tablePos.setPer_num(posCartReportAdapter.get(position).getNum_guest());
                tablePos.setUser_name(posCartReportAdapter.get(position).getUser_name());
                PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
                prefs.cachingPOSTable(tablePos);

                Intent intent=new Intent(ViewOrderActivity.this,OldCartActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; action_order is consumed with no action, and
        // Home closes the screen.
        boolean flag = true;
        switch (item.getItemId()) {

            case R.id.action_order:
                break;


            case android.R.id.home:
                // This ID represents the Home or Up button.
                this.finish();

                break;
            default:
                flag = super.onOptionsItemSelected(item);

        }
        return flag;
    }

    /**
     * Appends one page to mOrderList and refreshes; a null response or a failure leaves the list
     * unchanged, and no progress dialog is shown.
     */
    private void loadMore(int outletId, Integer PageIndex, Integer PageSize) {

        OrderService.getOrderSelByOutlet(mContext, outletId,PageIndex,PageSize, new IResponse<List<OutletOrder>>() {
            @Override
            public void onResponse(List<OutletOrder> response) {
                if(response != null){
                    mOrderList.addAll(response);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Only runs with a network connection, then fetches page 1 of 10 orders, replaces mOrderList
     * and its adapter, and resets the scroll listener together with the fresh list.
     */
    protected void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {

            int outletId = new Preferences(mContext).getIntValue("OUTLET_ID", -1);
            Utils.showProgressDialog(mContext);

            OrderService.getOrderSelByOutlet(mContext, outletId,1,10, new IResponse<List<OutletOrder>>() {
                @Override
                public void onResponse(List<OutletOrder> response) {

                    if(response != null){
                        mOrderList = response;
                        mAdapter= new OrdersAdapter(mOrderList);
                        recyclerOnScrollListener.reset();

                        mRecyclerView2.setAdapter(mAdapter);

                    }else {
                        // A null response keeps whatever adapter was set before and only shows the
                        // empty-list message.
                        Toast.makeText(mContext,R.string.order_list_empty,Toast.LENGTH_SHORT).show();
                    }
                    Utils.hideProgressDialog();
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

}
