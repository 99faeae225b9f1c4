/*
 * Runs the payment step for one client. onCreate loads a given layout, wires the toolbar and
 * submit button, and reads the client and an optional serialized order from the intent, closing
 * the screen when no client id arrives. Subclasses fill the program rows with showPrograms, which
 * keeps programIdList in step with the checkboxes, and override onSubmit, which the submit button
 * calls. After a payment succeeds, a subclass calls postOrder: it rebuilds the order's products
 * from the local database and posts the order, then postPayment_ posts a payment tied to the
 * returned order id and closes the screen once that payment gets an id. getPoint and
 * setEditInvoice fill the points field and keep the invoice field formatted as currency.
 */
package com.ixbemex.outletpartner.activity.payments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.pos.BaseCartActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogMessageFragment;
import com.ixbemex.outletpartner.fragment.DialogProgramFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OrderDetails;
import com.ixbemex.outletpartner.model.OrderItem;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.model.PosMPayment;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.ProgramPayment;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePaymentActivity extends BaseCartActivity implements View.OnClickListener {
    public static final String TAG = BasePaymentActivity.class.getSimpleName();
    /**
     * Intent extra keys that the launching screen uses to pass the client's id, name and rank
     * text.
     */
    public static final String CLIENT_ID = "CLIENT_ID";
    public static final String CLIENT_NAME = "CLIENT_NAME";
    public static final String CLIENT_MEMBER = "CLIENT_MEMBER";

    private OrderDetails orderDetails;
    protected int clientId;
    protected String clientName;
    protected String clientMember;
    protected List<ProgramPayment> programList;
    /**
     * Ids of the programs currently ticked; subclasses read it on submit. Entries are boxed
     * Integers so that remove(Object) drops an id by value.
     */
    protected List<Integer> programIdList = new ArrayList<>();

    protected Context mContext;

    /**
     * Subclasses call this overload from their own onCreate(Bundle). The layout is expected to
     * contain R.id.toolbar and R.id.btnSubmit, because both are used here without null checks.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);

        setContentView(layoutResID);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Get the ActionBar here to configure the way it behaves.
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true); // show back button
        ab.setHomeButtonEnabled(true);

        mContext = this;

        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // orderDetails stays null when no "ORDER" extra is sent. postOrder then has no order to
        // record and just closes the screen.
        orderDetails = (OrderDetails) getIntent().getSerializableExtra("ORDER");

        clientId = getIntent().getIntExtra(CLIENT_ID, -1);

        // -1 is the default when the extra is missing. finish() only schedules the close, so the
        // subclass's onCreate still runs its remaining steps.
        if (clientId == -1) finish();
        else {
            clientName = getIntent().getStringExtra(CLIENT_NAME);
            clientMember = getIntent().getStringExtra(CLIENT_MEMBER);
            showCustomer(clientName, clientMember);
        }
    }

    /**
     * The null checks let layouts that lack the name or rank views reuse this method.
     */
    protected void showCustomer(String clientName, String clientMember) {
        TextView tv = (TextView) findViewById(R.id.tvCustomerName);
        TextView tvRank = (TextView) findViewById(R.id.tvRank);
        if (tv != null) tv.setText(clientName);
        if (tvRank != null) tvRank.setText(clientMember);
    }

    /**
     * Builds one row per program in linPrograms. With single set, the checkboxes act like radio
     * buttons: ticking one unticks the others and removes their ids. For example, with programs 4
     * and 7, ticking 4 gives [4], and then ticking 7 gives [7]. With single false, any combination
     * may be ticked.
     */
    protected void showPrograms(List<ProgramPayment> programList, final boolean single) {
        final List<CheckBox> checkList = new ArrayList<>();

        LinearLayout ll = (LinearLayout) findViewById(R.id.linPrograms);
        Utils.fillLinearLayout(this, ll, R.layout.item_program, programList,
                new ILayoutCallback<ProgramPayment>() {
                    @Override
                    public View getView(final ProgramPayment program, View v, boolean isFirst, boolean isLast) {
                        // The last row hides its divider so the list does not end with a separator
                        // line.
                        if (isLast)
                            v.findViewById(R.id.divider).setVisibility(View.GONE);

                        CheckBox cbx = (CheckBox) v.findViewById(R.id.cbxProgram);
                        final CheckBox cbxProgram = cbx;
                        // checkList is filled only in single mode, since only the exclusive logic
                        // needs to reach the other boxes.
                        if (single) checkList.add(cbx);
                        TextView tvName = (TextView) v.findViewById(R.id.tvName);
                        tvName.setText(program.program_name);
                        // The tag stores the program id so the exclusive loop can tell which id to
                        // remove when it unticks another box.
                        cbxProgram.setTag(program.program_id);
                        cbxProgram.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A CheckBox has already toggled when onClick runs, so isChecked
                                // is the new state.
                                boolean isChecked = ((CheckBox) v).isChecked();
                                if (isChecked) {
                                    if (single) {
                                        for (CheckBox cbx : checkList) {
                                            if (!cbx.equals(v)) {
                                                cbx.setChecked(false);
                                                Integer programId = (Integer) cbx.getTag();
                                                programIdList.remove(programId);
                                            }
                                        }
                                    }
                                    // The contains check keeps each id at most once, even when the
                                    // box and the dialog both add it.
                                    if (!programIdList.contains(program.program_id)) {
                                        Integer program_id = new Integer(program.program_id);
                                        programIdList.add(program_id);
                                    }
                                } else {
                                    // Boxing matters here: remove with a primitive int would treat
                                    // the value as an index, so an id of 3 would drop the fourth
                                    // element instead of the value 3.
                                    Integer program_id = new Integer(program.program_id);
                                    programIdList.remove(program_id);
                                }
                                LogUtils.o(TAG, "showPrograms", programIdList);
                            }
                        });
                        // Tapping the program name opens its details. setChecked does not fire the
                        // checkbox's OnClickListener, so confirm must update programIdList and
                        // clear the other boxes itself.
                        tvName.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogProgramFragment dialog = DialogProgramFragment.newInstance(new IDialogCallback() {

                                    @Override
                                    public void confirm() {
                                        cbxProgram.setChecked(true);
                                        Integer program_id = new Integer(program.program_id);
                                        if (!programIdList.contains(program_id)) {
                                            programIdList.add(program_id);
                                        }
                                        if (single) {
                                            for (CheckBox cbx : checkList) {
                                                if (!cbx.equals(cbxProgram)) {
                                                    cbx.setChecked(false);
                                                    Integer programId = (Integer) cbx.getTag();
                                                    programIdList.remove(programId);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void confirm_value(int amount) {

                                    }
                                });
                                // The date range line is shown only when both ends are present;
                                // otherwise the dialog gets null for it.
                                if (program.from_date == null || program.to_date == null) {
                                    dialog.setData(program.program_name, program.desc, null);
                                } else {
                                    dialog.setData(program.program_name, program.desc, getString(R.string.from) + program.from_date + " - " + program.to_date);
                                }
                                dialog.show(getSupportFragmentManager(),
                                        DialogProgramFragment.class.getSimpleName());
                            }
                        });
                        return v;
                    }
                });
    }

    /**
     * Asks the server for the points that match an invoice value and writes them into etPoint.
     * Offline, it shows the network error. A zero or negative value sends no request, and a failed
     * request changes nothing.
     */
    protected void getPoint(final double invoiceValue) {
        if (ConnectivityNetwork.isConnected(mContext)) {
            if (invoiceValue <= 0) return;
            Preferences pref = new Preferences(mContext);
            int outletId = pref.getIntValue("OUTLET_ID", -1);
            OutletService.getPoint(mContext, 2, outletId, invoiceValue, new IResponse<Integer>() {
                @Override
                public void onResponse(Integer point) {
                    if (point != null) {
                        EditText etPoint = (EditText) findViewById(R.id.etPoint);
                        if (etPoint != null) etPoint.setText(Integer.toString(point));
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } else Utils.showNetworkError(mContext);
    }

    /**
     * Holds the last formatted value from onTextChanged for afterTextChanged to write back. It is
     * shared by every field passed to setEditInvoice.
     */
    private String mCost;

    /**
     * Reformats the field as currency after each edit and keeps the cursor at the end.
     */
    protected void setEditInvoice(final EditText etCost) {
        etCost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // -1 marks text that did not parse to a non-negative value. mCost then keeps its
                // previous formatted value, and afterTextChanged restores that text.
                double value = -1;
                try {
                    value = Utils.tryParseDouble(s.toString());
                } catch (Exception e) {
                }
                if (value >= 0) {
                    mCost = Utils.formatCurrency(value);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is left alone so the user can clear the field.
                if (s.length() == 0) return;
                // The watcher is detached while the text is rewritten; otherwise setText would
                // call this watcher again and recurse.
                etCost.removeTextChangedListener(this);
                etCost.setText(mCost);
                etCost.setSelection(mCost.length());
                etCost.addTextChangedListener(this);
            }
        });
    }

    /**
     * Tells the user to choose a program; subclasses show it when a submit is attempted with
     * nothing ticked.
     */
    protected void requestInputProgram() {
        DialogMessageFragment dialog = DialogMessageFragment.newInstance(null);

        dialog.setData(getString(R.string.title_announcement), getString(R.string.content_input_programs), getString(R.string.button_ok));
        dialog.show(getSupportFragmentManager(), DialogMessageFragment.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                onSubmit();
                break;
        }
    }

    /**
     * The default only logs. Subclasses override it with the real submit logic.
     */
    protected void onSubmit() {
        LogUtils.d(TAG, "onSubmit", "Click");
    }

    /**
     * Turns orderDetails into a POS order plus a payment of type type_payment_id. With no order it
     * just closes the screen. If any product lookup fails, it shows the order failure message and
     * stops before any network call.
     */
    public void postOrder(final Context context, final int type_payment_id) {
        if (orderDetails == null) {
            finish();
            return;
        }
        final PosOrder posOrder = new PosOrder();


        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();
        try {
            // A product id missing from the database gives an exception (or null) that ends the
            // loop. The order is then not posted.
            for (OrderItem orderItem : orderDetails.order_detail) {
                // Each item's price record comes from the local database by product_price_id. The
                // name and quantity come from the order item, and last_price is set to the stored
                // price.
                PosProduct posProduct = dbAdapter.getPriceById(orderItem.product_price_id);
                posProduct.name = orderItem.productName;
                posProduct.count = orderItem.qty;
                posProduct.last_price = posProduct.price;
                posOrder.getProduct_list().add(posProduct);
            }
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
            // The database is closed on both the failure and success paths before any network
            // call.
            dbAdapter.close();
            Toast.makeText(getApplicationContext(), getString(R.string.oder_fail), Toast.LENGTH_LONG).show();
            return;
        }

        // The order carries a single client: the one this screen was opened for.
        List<PosClient> posClients = new ArrayList<>();
        PosClient posClient = new PosClient();
        posClient.setClient_id(clientId);
        posClients.add(posClient);
        posOrder.setClient_list(posClients);
        dbAdapter.close();
        // this.totalPrice is read below as the payment amount.
        this.totalPrice = getTotalPrice(posOrder.getProduct_list());
        Utils.showProgressDialog(this);

        // Both the amount and the real payment are the full product total; the discount is
        // computed separately from the same product list.
        final PosMPayment posMPayment = new PosMPayment();
        posMPayment.setAmount(this.totalPrice);
        posMPayment.setProgram_list(new ArrayList<>());
        posMPayment.setPayment_type(type_payment_id);
        posMPayment.setReal_payment(getTotalPrice(posOrder.getProduct_list()));
        posMPayment.setPayment_status(2);
        posMPayment.setDiscount_amount(getPriceDiscount(posOrder.getProduct_list()));
        POSService.postOrder(context, posOrder, new IResponse<PosOrder>() {
            @Override
            public void onResponse(PosOrder response) {
                Utils.hideProgressDialog();
                int oder_id = 0;
                // post_order_id is preferred, with pos_order_id as the fallback, and both payment
                // setters get the same id. For example, with post_order_id 0 and pos_order_id 15,
                // the payment is posted for order 15.
                if (response.getPost_order_id() > 0) {
                    oder_id = response.getPost_order_id();
                    posMPayment.setPos_oder_id(oder_id);
                    posMPayment.setPos_order_id(oder_id);
                    //post payment
                    postPayment_(getApplicationContext(), posMPayment);
                } else if (response.getPos_order_id() > 0) {
                    oder_id = response.getPos_order_id();
                    posMPayment.setPos_oder_id(oder_id);
                    posMPayment.setPos_order_id(oder_id);
                    postPayment_(getApplicationContext(), posMPayment);
                } else {
                    // With no usable order id, no payment is posted and the screen stays open.
                    Toast.makeText(getApplicationContext(), getString(R.string.oder_fail), Toast.LENGTH_LONG).show();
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
     * Posts the payment under its own progress dialog. The screen closes only when the server
     * returns a positive payment id; otherwise it stays open with no message.
     */
    private void postPayment_(Context context, PosMPayment posPayment) {
        Utils.showProgressDialog(this);
        POSService.postPayment(context, posPayment, new IResponse<PosMPayment>() {
            @Override
            public void onResponse(PosMPayment response) {
                Utils.hideProgressDialog();
                if (response.getPos_payment_id() > 0) {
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
