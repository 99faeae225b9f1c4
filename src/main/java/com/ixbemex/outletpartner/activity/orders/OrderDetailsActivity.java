/*
 * Shows a single order fetched from the server by the id in the launching intent, lists its items
 * with net, VAT and gross totals, and offers buttons that move the order between statuses. The
 * status id from the intent decides which buttons showCase reveals. Every later status change goes
 * through updateOrder, which sends an action to OrderService and stores the returned status, color
 * and name. After a server response, updateOrder also builds a POS order from the local price
 * database and posts it. postPayment_ then posts a payment for that order and closes the screen.
 * finish() hands the latest status back to the caller whenever the server confirmed the requested
 * change.
 */
package com.ixbemex.outletpartner.activity.orders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.offers.OfferActivity;
import com.ixbemex.outletpartner.activity.payments.PaymentByCouponActivity;
import com.ixbemex.outletpartner.activity.payments.PaymentByPointActivity;
import com.ixbemex.outletpartner.activity.pos.BaseCartActivity;
import com.ixbemex.outletpartner.adapters.OrderItemsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.BaseDialogFragment;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogDeliveryMapFragment;
import com.ixbemex.outletpartner.fragment.DialogDeliveryOutletFragment;
import com.ixbemex.outletpartner.fragment.DialogDeliveryTakeawayFragment;
import com.ixbemex.outletpartner.fragment.DialogMessageFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.DeliveryDetails;
import com.ixbemex.outletpartner.model.OrderDetails;
import com.ixbemex.outletpartner.model.OrderItem;
import com.ixbemex.outletpartner.model.OutletOrder;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.model.PosMPayment;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OrderService;
import com.ixbemex.outletpartner.webservice.POSService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseCartActivity, which provides getTotalPrice, getPriceDiscount and the totalPrice
 * field used when posting the POS order; it handles its own button and label clicks through
 * onClick.
 */
public class OrderDetailsActivity extends BaseCartActivity implements View.OnClickListener {
    public static final String TAG = OrderDetailsActivity.class.getSimpleName();

    /**
     * Intent extra keys. CLIENT_ID and ORDER_ID are read on launch, and the three status keys are
     * both read on launch and written back by finish(), so callers use the same names in both
     * directions.
     */
    public static final String CLIENT_ID = "CLIENT_ID";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String STATUS = "STATUS";
    public static final String STATUS_ID = "STATUS_ID";
    public static final String STATUS_COLOR = "STATUS_COLOR";
    /**
     * Bundle keys under which delivery details are placed before setData is called on the delivery
     * dialogs.
     */
    public static final String DELIVERY_TABLE = "DELIVERY_TABLE";
    public static final String DELIVERY_NAME = "DELIVERY_NAME";
    public static final String DELIVERY_PHONE = "DELIVERY_PHONE";
    public static final String DELIVERY_TIME = "DELIVERY_TIME";
    public static final String DELIVERY_ADDRESS = "DELIVERY_ADDRESS";
    public static final String DELIVERY_ESTIMATED_COST = "DELIVERY_ESTIMATED_COST";
    public static final String DELIVERY_ESTIMATED_TIME = "DELIVERY_ESTIMATED_TIME";
    public static final String DELIVERY_LATITUDE = "DELIVERY_LATITUDE";
    public static final String DELIVERY_LONGITUDE = "DELIVERY_LONGITUDE";

    /**
     * Read from the launching intent. DELIVERY_ID picks which delivery dialog opens (1, 2 or 3),
     * and DELIVERY_METHOD is the label shown in tvDeliveryMethod.
     */
    public static final String DELIVERY_ID = "DELIVERY_ID";
    public static final String DELIVERY_METHOD = "DELIVERY_METHOD";

    private Button btnConfirm, btnRefuse, btnPayment, btnCancel;

    private Context mContext;
    /**
     * Stays null until a status update returns the requested status; finish() only sets a result
     * when it is non-null.
     */
    private Intent result;

    private View linControls;
    private TextView tvStatus, tvName, tvRank, tvPayment, tvDeliveryMethod;

    /**
     * Each defaults to -1 when the launching intent lacks the extra. statusId drives which buttons
     * showCase shows.
     */
    private int orderId, statusId, clientId;
    private String status, statusColor;
    /**
     * Gross total computed in load (items plus VAT) and passed as INVOICE_VALUE to the offer and
     * payment screens. It stays 0 until load has produced order items.
     */
    private double invoiceValue = 0;
    private String clientName = "";
    private String clientRank = "";
    /**
     * Whole percentage taken from the server order, clamped so that a negative value becomes 0.
     */
    private int percentVAT = 0;
    /**
     * Last server response from load, null until the first response arrives. The delivery dialogs,
     * payment and postOrder all read from it.
     */
    private OrderDetails order;

    /**
     * Request codes checked in onActivityResult; the coupon and point payment screens are started
     * with PAYMENT.
     */
    public static final int PAYMENT = 0;
    public static final int OFFER = 1;
    private int deliveryId;
    private String deliveryMethod;
    /**
     * A single shared reference for whichever delivery dialog is open, so a second tap while one
     * is visible does not stack another on top.
     */
    private BaseDialogFragment deliveryDialog;

    /**
     * Reads the launch extras, binds views and listeners, and sets the buttons from the status id.
     * The order itself is loaded in onResume, which runs after this.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        mContext = this;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        // With no STATUS_ID extra, the -1 fallback sends showCase to its default branch, which
        // hides all controls.
        clientId = getIntent().getIntExtra(CLIENT_ID, -1);
        orderId = getIntent().getIntExtra(ORDER_ID, -1);
        statusId = getIntent().getIntExtra(STATUS_ID, -1);
        statusColor = getIntent().getStringExtra(STATUS_COLOR);
        status = getIntent().getStringExtra(STATUS);

        deliveryId = getIntent().getIntExtra(DELIVERY_ID, -1);
        deliveryMethod = getIntent().getStringExtra(DELIVERY_METHOD);

        linControls = findViewById(R.id.linControls);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnRefuse = (Button) findViewById(R.id.btnRefuse);
        btnPayment = (Button) findViewById(R.id.btnPayment);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        btnPayment.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tvName);
        tvRank = (TextView) findViewById(R.id.tvRank);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvPayment = (TextView) findViewById(R.id.tvPayment);
        tvDeliveryMethod = (TextView) findViewById(R.id.tvType);

        // If STATUS_COLOR is absent, the string becomes "#null" and parseColor throws. The catch
        // then also skips setting the status text, because that call sits after the parse in the
        // same block.
        try {
            tvStatus.setTextColor(Color.parseColor("#" + statusColor));
            tvStatus.setText(status);
        } catch (Exception ex) {
            LogUtils.e(TAG, "onCreate", ex);
        }

        tvDeliveryMethod.setOnClickListener(this);

        // Buttons follow the status passed in at launch, not the server order. They are set once
        // here and are not refreshed after a status change.
        showCase(statusId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because this runs on every resume, the items and totals are fetched again after
        // returning from a payment or offer screen.
        load();
    }

    /**
     * With no connection, or when the request fails, shows a network error and closes the screen.
     * A null response leaves the screen open with empty fields.
     */
    private void load() {
        if (!ConnectivityNetwork.isConnected(mContext)) {
            Utils.showNetworkError(mContext);
            finish();
        } else {
            OrderService.getOrderDetails(mContext, orderId, new IResponse<OrderDetails>() {
                @Override
                public void onResponse(OrderDetails response) {
                    order = response;
                    if (order != null) {
                        clientName = order.client_name;
                        clientRank = order.member_name;

                        percentVAT = order.VAT < 0 ? 0 : order.VAT;

                        tvName.setText(order.client_name);
                        tvRank.setText(order.member_name);
                        // The delivery label comes from the intent, not from the server order.
                        tvDeliveryMethod.setText(deliveryMethod);

                        try {
                            tvPayment.setText(order.payment_method);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        // Totals are only computed when the order has an item list; otherwise
                        // invoiceValue keeps its previous value.
                        if (order.order_detail != null) {
                            ListView list = (ListView) findViewById(R.id.list);
                            OrderItemsAdapter adapter = new OrderItemsAdapter(mContext, order.order_detail);
                            // Tapping an item toasts its product name. When the trimmed price name
                            // is not empty it is added in brackets, e.g. price name " Large "
                            // shows "Name (Large)".
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    OrderItem item = order.order_detail.get(i);

                                    String sub = (item.product_price_name != null) ? item.product_price_name.trim() : "";
                                    if (StringUtils.isEmpty(sub)) {
                                        Toast.makeText(mContext, item.productName, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, item.productName + " (" + sub + ")", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            list.setAdapter(adapter);
                            Utils.setListViewHeightBasedOnChildren(list);

                            // The net total is the sum of price times quantity, e.g. 2 at 50 plus
                            // 1 at 30 gives 130.
                            double totalWithoutVAT = 0;
                            for (OrderItem o : order.order_detail) {
                                totalWithoutVAT += (o.price * o.qty);
                            }

                            TextView tvTotalWithoutVAT = (TextView) findViewById(R.id.tvTotalWithoutVAT);
                            TextView tvVAT = (TextView) findViewById(R.id.tvVAT);
                            TextView tvTotal = (TextView) findViewById(R.id.tvTotal);

                            // totalWithoutVAT is a double, so the division stays in floating
                            // point. With VAT 10, 130 * 10 / 100 gives 13, making invoiceValue
                            // 143.
                            double vat = totalWithoutVAT * percentVAT / 100;
                            invoiceValue = totalWithoutVAT + vat;

                            tvTotalWithoutVAT.setText(Utils.formatCurrency(totalWithoutVAT));
                            tvVAT.setText(Utils.formatCurrency(vat));
                            tvTotal.setText(Utils.formatCurrency(invoiceValue));
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // A failed request closes the screen, the same as having no connection.
                    Utils.showNetworkError(mContext);
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. tvType is the delivery method label, and tapping it opens the
        // dialog for the current delivery type.
        switch (view.getId()) {
            case R.id.btnConfirm:
                confirm();
                break;
            case R.id.btnRefuse:
                refuse();
                break;
            case R.id.btnPayment:
                payment();
                break;
            case R.id.btnCancel:
                cancel();
                break;
            case R.id.tvType:
                showDeliveryDialog();
                break;
        }
    }

    private void showDeliveryDialog() {
        // The dialog is chosen from the DELIVERY_ID extra; any other id, including the -1 default,
        // opens nothing.
        switch (deliveryId) {
            case 1:
                showOutletDialog();
                break;
            case 2:
                showTakeawayBasicDialog();
                break;
            case 3:
                showTakeawayMapDialog();
                break;
        }
    }

    private void showOutletDialog() {
        // A new dialog opens only when none is visible. Details are attached only if the server
        // order's delivery method also has id 1; otherwise the dialog opens with no data.
        if (deliveryDialog == null || !deliveryDialog.isVisible()) {
            deliveryDialog = DialogDeliveryOutletFragment.newInstance();
            deliveryDialog.show(getSupportFragmentManager(), DialogDeliveryOutletFragment.class.getSimpleName());

            if (order != null && order.delivery_method_list != null
                    && order.delivery_method_list.delivery_method_id == 1) {
                try {
                    Bundle data = new Bundle();
                    // Only the table number is passed for this delivery type.
                    data.putString(DELIVERY_TABLE, order.delivery_method_list.table_no);
                    deliveryDialog.setData(data);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "showOutletDialog", ex);
                }
            }
        }
    }

    private void showTakeawayBasicDialog() {
        if (deliveryDialog == null || !deliveryDialog.isVisible()) {
            deliveryDialog = DialogDeliveryTakeawayFragment.newInstance();
            deliveryDialog.show(getSupportFragmentManager(), DialogDeliveryTakeawayFragment.class.getSimpleName());

            // Data is attached after show(), and only when the server's delivery method id is 2,
            // matching this dialog.
            if (order != null && order.delivery_method_list != null
                    && order.delivery_method_list.delivery_method_id == 2) {
                DeliveryDetails delivery = order.delivery_method_list;
                try {
                    Bundle data = new Bundle();
                    data.putString(DELIVERY_NAME, delivery.cust_name);
                    data.putString(DELIVERY_PHONE, delivery.mobile);
                    // Name, phone and formatted time are passed. Any exception while building the
                    // bundle is logged, and the dialog stays open without data.
                    data.putString(DELIVERY_TIME, StringUtils.formatTime(delivery.time));
                    deliveryDialog.setData(data);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "showTakeawayBasicDialog", ex);
                }
            }
        }
    }

    private void showTakeawayMapDialog() {
        if (deliveryDialog == null || !deliveryDialog.isVisible()) {
            deliveryDialog = DialogDeliveryMapFragment.newInstance();
            deliveryDialog.show(getSupportFragmentManager(), DialogDeliveryMapFragment.class.getSimpleName());

            // Same check, for id 3. This variant also carries the address, fee, time and
            // coordinates.
            if (order != null && order.delivery_method_list != null
                    && order.delivery_method_list.delivery_method_id == 3) {
                DeliveryDetails delivery = order.delivery_method_list;
                try {
                    Bundle data = new Bundle();
                    // The name here is the order's client name, not the delivery record's
                    // cust_name that the takeaway dialog uses.
                    data.putString(DELIVERY_NAME, order.client_name);
                    data.putString(DELIVERY_PHONE, delivery.mobile);
                    data.putString(DELIVERY_ADDRESS, delivery.address);
                    // The fee is formatted as currency, while latitude and longitude are passed as
                    // raw doubles.
                    data.putString(DELIVERY_ESTIMATED_COST, Utils.formatCurrency(delivery.fee));
                    data.putString(DELIVERY_ESTIMATED_TIME, StringUtils.formatTime(delivery.time));
                    data.putDouble(DELIVERY_LATITUDE, delivery.latitude);
                    data.putDouble(DELIVERY_LONGITUDE, delivery.longitude);
                    deliveryDialog.setData(data);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "showTakeawayMapDialog", ex);
                }
            }
        }
    }

    /**
     * Status 1 shows confirm and refuse, status 2 shows payment and cancel, and any other value
     * hides the whole control bar.
     */
    private void showCase(int status) {
        switch (status) {
            case 1:
                linControls.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                btnRefuse.setVisibility(View.VISIBLE);
                btnPayment.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                break;
            case 2:
                linControls.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.GONE);
                btnRefuse.setVisibility(View.GONE);
                btnPayment.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                break;
            default:
                linControls.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
                btnRefuse.setVisibility(View.GONE);
                btnPayment.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends action 2 for this order. When the server answers with status 2, stores the new status
     * and shows a message dialog whose done button closes the screen, so finish() returns that
     * status.
     */
    private void confirm() {
        Preferences prefs = new Preferences(mContext);
        final DialogMessageFragment dialog = DialogMessageFragment.newInstance(new IDialogCallback() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void confirm_value(int value) {

            }
        });
        // The dialog title is the saved OUTLET_NAME, falling back to the announcement string when
        // it is absent.
        dialog.setData(prefs.getStringValue("OUTLET_NAME", getString(R.string.title_announcement)),
                getString(R.string.content_order_confirmed), getString(R.string.button_done));

        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);

            // USER_ID falls back to -1 when it is not saved. Unlike updateOrder, this path does
            // not post a POS order.
            OrderService.updateOrder(mContext, 2, orderId, prefs.getIntValue("USER_ID", -1), new IResponse<OutletOrder>() {
                @Override
                public void onResponse(OutletOrder response) {
                    if (response != null && response.status_id == 2) {
                        result = new Intent();
                        status = response.status;
                        statusId = response.status_id;
                        statusColor = response.status_color;
                    }

                    // A null response shows nothing beyond hiding the progress dialog; any status
                    // other than 2 shows a failure toast.
                    if (response != null) {
                        if (response.status_id == 2) {
                            dialog.show(getSupportFragmentManager(), DialogMessageFragment.class.getSimpleName());
                        } else {
                            Toast.makeText(mContext, getString(R.string.msg_confirm_failed), Toast.LENGTH_SHORT).show();
                        }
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


    /**
     * A RESULT_OK from the payment or offer request code applies action 4 through updateOrder.
     * Other result codes change nothing, and unknown request codes go to the base class.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PAYMENT:
                if (resultCode == RESULT_OK) {
                    updateOrder(4);
                }
                break;
            case OFFER:
                if (resultCode == RESULT_OK) {
                    updateOrder(4);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Needs both a connection and a loaded order; with no order it does nothing.
     */
    private void payment() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            if (order != null) {
                // Payment method 1 first asks whether to make an offer. Yes opens OfferActivity
                // with the client and invoice value, and no applies action 4 straight away.
                if (order.payment_method_id == 1) {
                    final DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                        @Override
                        public void close() {


                        }

                        @Override
                        public void positive() {
                            Intent intent = new Intent(mContext, OfferActivity.class);
                            intent.putExtra(CLIENT_ID, clientId);
                            intent.putExtra("CLIENT_NAME", clientName);
                            intent.putExtra("CLIENT_MEMBER", clientRank);
                            intent.putExtra("INVOICE_VALUE", invoiceValue);
                            intent.putExtra("PREV_ACTIVITY", TAG);

                            startActivityForResult(intent, OFFER);
                        }

                        @Override
                        public void negative() {
                            updateOrder(4);
                        }
                    });
                    dialog.setData(getString(R.string.title_announcement), getString(R.string.content_suggest_offer),
                            getString(R.string.button_offer), getString(R.string.button_no));
                    dialog.show(getSupportFragmentManager(), DialogConfirmFragment.class.getSimpleName());
                } else {
                    // Methods 2 and 3 open the coupon or point payment screen with the whole order
                    // attached, and a RESULT_OK there leads to action 4 in onActivityResult. Other
                    // method ids do nothing.
                    switch (order.payment_method_id) {
                        case 2:
                            Intent intentCoupon = new Intent(mContext, PaymentByCouponActivity.class);
                            intentCoupon.putExtra(CLIENT_ID, clientId);
                            intentCoupon.putExtra("CLIENT_NAME", clientName);
                            intentCoupon.putExtra("CLIENT_MEMBER", clientRank);
                            intentCoupon.putExtra("INVOICE_VALUE", invoiceValue);
                            intentCoupon.putExtra("ORDER", order);
                            intentCoupon.putExtra("PREV_ACTIVITY", TAG);

                            startActivityForResult(intentCoupon, PAYMENT);
                            break;
                        case 3:
                            Intent intentPoint = new Intent(mContext, PaymentByPointActivity.class);
                            intentPoint.putExtra(CLIENT_ID, clientId);
                            intentPoint.putExtra("CLIENT_NAME", clientName);
                            intentPoint.putExtra("CLIENT_MEMBER", clientRank);
                            intentPoint.putExtra("INVOICE_VALUE", invoiceValue);
                            intentPoint.putExtra("ORDER", order);
                            intentPoint.putExtra("PREV_ACTIVITY", TAG);

                            startActivityForResult(intentPoint, PAYMENT);
                            break;
                    }
                }
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.require_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation before applying action 3; the no and close callbacks only dismiss the
     * dialog.
     */
    private void refuse() {
        final DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
            @Override
            public void close() {

            }

            @Override
            public void positive() {
                updateOrder(3);
            }

            @Override
            public void negative() {

            }
        });
        dialog.setData(getString(R.string.title_order_refuse), getString(R.string.msg_ask_refuse_order),
                getString(R.string.yes), getString(R.string.no));
        dialog.show(getSupportFragmentManager(), DialogConfirmFragment.class.getSimpleName());
    }

    /**
     * Asks for confirmation before applying action 5; as with refuse, only the positive answer
     * changes the order.
     */
    private void cancel() {
        final DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
            @Override
            public void close() {

            }

            @Override
            public void positive() {
                updateOrder(5);
            }

            @Override
            public void negative() {

            }
        });
        dialog.setData(getString(R.string.title_order_cancel), getString(R.string.msg_ask_cancel_order),
                getString(R.string.yes), getString(R.string.no));
        dialog.show(getSupportFragmentManager(), DialogConfirmFragment.class.getSimpleName());
    }

    /**
     * Sends actionId to the server for this order. The result intent and status fields update only
     * when the returned status id equals actionId, e.g. action 5 must come back as status 5. A
     * request failure only hides the progress dialog.
     */
    private void updateOrder(final int actionId) {
        if (!ConnectivityNetwork.isConnected(mContext)) {
            Utils.showNetworkError(mContext);
        } else {
            final Preferences prefs = new Preferences(mContext);

            Utils.showProgressDialog(mContext);

            OrderService.updateOrder(mContext, actionId, orderId, prefs.getIntValue("USER_ID", -1),
                    new IResponse<OutletOrder>() {
                        @Override
                        public void onResponse(OutletOrder response) {
                            if (response != null && response.status_id == actionId) {
                                result = new Intent();
                                status = response.status;
                                statusId = response.status_id;
                                statusColor = response.status_color;
                            }
                            // Only a confirmed payment (action 4) records a POS order and payment, always
                            // with payment type 1; a confirmed refuse or cancel returns to the list.
                            boolean changed = response != null && response.status_id == actionId;
                            Utils.hideProgressDialog();
                            if (changed && actionId == 4) {
                                postOrder(getApplicationContext(), 1);
                            } else if (changed) {
                                finish();
                            }

                        }

                        @Override
                        public void onFailure() {
                            Utils.hideProgressDialog();
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is handled as a back press.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns RESULT_OK with the status, id and color only after a confirmed status change.
     * Otherwise any result already set, such as 4545 from postPayment_, is left as it is.
     */
    @Override
    public void finish() {
        if (result != null) {
            result.putExtra(STATUS, status);
            result.putExtra(STATUS_ID, statusId);
            result.putExtra(STATUS_COLOR, statusColor);

            setResult(RESULT_OK, result);
        }
        super.finish();
    }

    /**
     * Builds a POS order from the loaded order items, using local price records looked up by
     * product_price_id, with the launching client as the only client. It then posts the order and
     * chains a payment.
     */
    public void postOrder(final Context context, int type_payment_id) {
        PosOrder posOrder = new PosOrder();
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();

        try {
            // Each item's price record gets the item's name and quantity, and last_price is set to
            // the stored price. If any lookup or field access throws, nothing is posted.
            for (OrderItem orderItem : order.order_detail) {
               PosProduct posProduct = dbAdapter.getPriceById(orderItem.product_price_id);
                posProduct.name = orderItem.productName;
                posProduct.count = orderItem.qty;
                posProduct.last_price = posProduct.price;
                posOrder.getProduct_list().add(posProduct);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dbAdapter.close();
            Toast.makeText(getApplicationContext(), getString(R.string.oder_fail), Toast.LENGTH_LONG).show();
            return;
        }
        // One client entry, carrying only the id from the launching intent.
        List<PosClient> posClients = new ArrayList<>();
        PosClient posClient = new PosClient();
        posClient.setClient_id(clientId);
        posClients.add(posClient);
        posOrder.setClient_list(posClients);
        // The database is closed once the lookups are done, before any network call.
        dbAdapter.close();
        // Sets totalPrice, which is read below as the payment amount.
        totalPrice = getTotalPrice(posOrder.getProduct_list());
        Utils.showProgressDialog(this);

        final PosMPayment posMPayment = new PosMPayment();
        // The amount and real_payment are the products' total. Payment status is fixed at 2 and
        // the program list is empty.
        posMPayment.setAmount(totalPrice);
        posMPayment.setProgram_list(new ArrayList<>());
        posMPayment.setPayment_type(type_payment_id);
        posMPayment.setReal_payment(getTotalPrice(posOrder.getProduct_list()));
        posMPayment.setPayment_status(2);
        posMPayment.setDiscount_amount(getPriceDiscount(posOrder.getProduct_list()));


        // The payment is fully built before the order is posted and only receives its order id
        // from the response.
        POSService.postOrder(context, posOrder, new IResponse<PosOrder>() {
            @Override
            public void onResponse(PosOrder response) {
                Utils.hideProgressDialog();
                int order_id;
                // Uses post_order_id when it is positive, otherwise pos_order_id, and writes the
                // chosen id through both setPos_oder_id and setPos_order_id. If neither is
                // positive, a failure toast shows and no payment is posted.
                if (response.getPost_order_id() > 0) {
                    order_id = response.getPost_order_id();
                    posMPayment.setPos_oder_id(order_id);
                    posMPayment.setPos_order_id(order_id);
                    postPayment_(getApplicationContext(), posMPayment);
                } else {
                    if (response.getPos_order_id() > 0) {
                        order_id = response.getPos_order_id();
                        posMPayment.setPos_oder_id(order_id);
                        posMPayment.setPos_order_id(order_id);
                        postPayment_(getApplicationContext(), posMPayment);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.oder_fail), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.oder_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the payment. A positive pos_payment_id sets result code 4545 and closes the screen.
     * Because finish() replaces the result with RESULT_OK whenever a status update matched, 4545
     * reaches the caller only when it did not.
     */
    private void postPayment_(Context context, PosMPayment posPayment) {
        Utils.showProgressDialog(this);
        POSService.postPayment(context, posPayment, new IResponse<PosMPayment>() {
            @Override
            public void onResponse(PosMPayment response) {
                Utils.hideProgressDialog();
                // A zero or negative payment id, or a request failure, leaves the screen open.
                if (response.getPos_payment_id() > 0) {
                    setResult(Constants.FINISH_ACTIVITY);
                    finish();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }


}
