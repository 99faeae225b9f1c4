/*
 * Keeps one running sum for a table's order. loadOrder fills posOrder and total from the server.
 * Each later change to the discount, the coupon or the typed cash goes through showTotals or
 * showChange, which recompute the amount due and the change from these fields. Discounts arrive
 * from the discount dialog, the member screen or the coupon screen, and each lands in discount,
 * reason or coupon before the display is redrawn. Confirm does nothing until the order has loaded.
 * pay then builds a PosMPayment from the same fields, and on a server-issued payment id it zeroes
 * the cached table's order id and closes with Constants.FINISH_ACTIVITY.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.fragment.DialogInputDiscountFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosMPayment;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosProgramtList;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes payment of a table's order (the TablePos cached by the order screens names the table and
 * the order). It shows the order total, lets the cashier give a discount (an amount or percent
 * with a reason, or a member discount through PosVip, or a client's coupon through
 * PosCouponActivity), choose cash, card or debt, and enter the cash received to see the change.
 * Confirm posts the payment (pos_payment_addup), which closes the order; the screen then returns
 * 4545 to the cart that opened it.
 */
public class PosPaymentActivity extends BaseCartActivity implements View.OnClickListener {
    public static final String TAG = PosPaymentActivity.class.getSimpleName();
    /**
     * Request codes for the member and coupon screens. onActivityResult never reads the request
     * code; it tells the two answers apart by result code and extras.
     */
    private static final int VIP = 1;
    private static final int COUPON = 2;
    /** payment_type_id: 1 cash, 2 debt, 3 card, 5 coupon. */
    private static final int CASH = 1, DEBT = 2, CARD = 3, BY_COUPON = 5;

    /**
     * Read from the PreferencesPosOrder cache, with an empty TablePos as fallback so the screen
     * still opens. After a successful payment its order id is zeroed and it is cached again.
     */
    private TablePos tablePos;
    private PosOrder posOrder;
    /**
     * Sum of the order's product list from getTotalPrice, and 0 until the order arrives. discount
     * is in the same currency, and amountDue subtracts it.
     */
    private double total = 0;
    private double discount = 0;
    /**
     * Shown in brackets after the discount. When a coupon is chosen it holds the program's name.
     */
    private String reason = "";
    /**
     * Once set, it overrides the radio choice in paymentType and is sent as the only entry of
     * program_list.
     */
    private PosProgramtList coupon;
    private TextView tvTotalMoney, tvDiscount, tvAmount, tvChange;
    private EditText etPayment;
    private RadioGroup rgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_payment);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        tablePos = new PreferencesPosOrder(getApplicationContext()).getPosTable();
        if (tablePos == null) tablePos = new TablePos();
        ((TextView) findViewById(R.id.tvTable)).setText(tablePos.getTable_name());
        tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvChange = (TextView) findViewById(R.id.tvChange);
        etPayment = (EditText) findViewById(R.id.etPayment);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        // Cash is preselected, so paymentType gives CASH without a tap.
        rgType.check(R.id.rbCash);
        etPayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The change is recomputed on every keystroke in the cash field.
                showChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        int[] buttons = {R.id.btDiscount, R.id.btVip, R.id.btCoupon, R.id.btConfirm};
        for (int id : buttons) findViewById(id).setOnClickListener(this);
        // Called last, after every view is bound, because its callback writes into the text views.
        loadOrder();
    }

    private void loadOrder() {
        loadTableOrder(tablePos, new IResponse<PosOrder>() {
            @Override
            public void onResponse(PosOrder response) {
                posOrder = response;
                total = getTotalPrice(response.getProduct_list());
                showTotals();
            }

            @Override
            public void onFailure() {
                // loadTableOrder has told the user
            }
        });
    }

    /**
     * Example: total 100 and discount 30 give 70. A discount above the total gives 0, not a
     * negative amount.
     */
    private double amountDue() {
        return Math.max(0, total - discount);
    }

    private void showTotals() {
        tvTotalMoney.setText(getString(R.string.total_money) + " " + Utils.formatCurrency(total));
        // The line is blank when there is no discount. The reason is appended only when non-empty,
        // giving "-" + formatted amount + " (reason)".
        tvDiscount.setText(discount > 0 ? "-" + Utils.formatCurrency(discount) + (reason.isEmpty() ? "" : " (" + reason + ")") : "");
        tvAmount.setText(Utils.formatCurrency(amountDue()));
        showChange();
    }

    private void showChange() {
        // Every character except digits and dots is dropped before parsing, so "50,000" reads as
        // 50000. The change shows only when the amount paid exceeds the amount due: due 70 and
        // paid 100 shows 30, while an equal or smaller amount leaves the field blank.
        double paid = Utils.tryParseDouble(etPayment.getText().toString().replaceAll("[^0-9.]", ""));
        tvChange.setText(paid > amountDue() ? Utils.formatCurrency(paid - amountDue()) : "");
    }

    private int paymentType() {
        // A coupon takes precedence over the radio buttons. Any other checked id, or none at all,
        // counts as cash.
        if (coupon != null) return BY_COUPON;
        int checked = rgType.getCheckedRadioButtonId();
        if (checked == R.id.rbCard) return CARD;
        if (checked == R.id.rbDebt) return DEBT;
        return CASH;
    }

    private void pay() {
        if (posOrder == null) return;
        int type = paymentType();
        double paid = Utils.tryParseDouble(etPayment.getText().toString().replaceAll("[^0-9.]", ""));
        // Only a cash payment with a typed amount below the amount due is refused. An empty field
        // passes, and card, debt and coupon payments pass whatever is typed.
        if (type == CASH && !etPayment.getText().toString().trim().isEmpty() && paid < amountDue()) {
            etPayment.setError(getString(R.string.payment_short_i));
            return;
        }
        PosMPayment payment = new PosMPayment();
        payment.setPos_order_id(posOrder.getPos_order_id());
        // The full total, the discount and the clamped amount due are sent as three separate
        // figures.
        payment.setAmount(total);
        payment.setDiscount_amount(discount);
        payment.setReal_payment(amountDue());
        payment.setPayment_type_id(type);
        payment.setPayment_status(2);
        List<PosProgramtList> programs = new ArrayList<>();
        if (coupon != null) programs.add(coupon);
        payment.setProgram_list(programs);
        // Each branch of the callback below hides this dialog again.
        Utils.showProgressDialog(this);
        POSService.postPayment(getApplicationContext(), payment, new IResponse<PosMPayment>() {
            @Override
            public void onResponse(PosMPayment response) {
                Utils.hideProgressDialog();
                // Success needs a response with a positive payment id. A null response or id 0
                // only shows a toast, and the screen stays open for another try.
                if (response != null && response.getPos_payment_id() > 0) {
                    PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
                    // Caching the table with order id 0 stops it from pointing at the order that
                    // was just paid.
                    tablePos.setPos_order_id(0);
                    prefs.cachingPOSTable(tablePos);
                    Toast.makeText(getApplicationContext(), getString(R.string.payment_done_i), Toast.LENGTH_LONG).show();
                    setResult(Constants.FINISH_ACTIVITY);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.payment_fail_i), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.payment_fail_i), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btDiscount: {
                DialogInputDiscountFragment dialog = DialogInputDiscountFragment.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {
                        // "amount;;;reason"; Cancel answers "0", which clears the discount
                        String[] parts = value.split(";;;", -1);
                        // Splitting with -1 keeps an empty trailing part. The amount is stripped
                        // to digits and dots, then clamped to the total: 150 on a total of 100
                        // gives 100.
                        discount = Math.min(total, Utils.tryParseDouble(parts[0].replaceAll("[^0-9.]", "")));
                        // Without the separator there is no reason, so it becomes empty.
                        reason = parts.length > 1 ? parts[1] : "";
                        showTotals();
                    }
                });
                // The dialog starts from the current total and discount.
                dialog.setData(total, discount);
                dialog.show(getSupportFragmentManager(), DialogInputDiscountFragment.class.getSimpleName());
                break;
            }
            case R.id.btVip: {
                Intent intent = new Intent(this, PosVip.class);
                intent.putExtra("TotalMoney", total);
                startActivityForResult(intent, VIP);
                break;
            }
            case R.id.btCoupon:
                // The coupon screen needs the loaded order, which it receives whole.
                if (posOrder != null) {
                    Intent intent = new Intent(this, PosCouponActivity.class);
                    intent.putExtra("PosOrder", posOrder);
                    startActivityForResult(intent, COUPON);
                }
                break;
            case R.id.btConfirm:
                pay();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that returns no Intent changes nothing.
        if (data == null) return;
        if (resultCode == 65422 && data.getBooleanExtra("IsVip", false)) {
            double percent = data.getDoubleExtra("percent", 0);
            // The percentage applies to the full total and replaces any earlier discount. For
            // example, 10 percent of 200 gives 20.
            discount = total * percent / 100;
            reason = data.getStringExtra("reason") == null ? "" : data.getStringExtra("reason");
            showTotals();
        } else if (resultCode == PosCouponActivity.KEY_COUPON && data.getBooleanExtra("IsCoupon", false)) {
            // A new coupon entry with quantity 1 replaces any earlier one. A missing extra gives
            // id 0. The discount amount itself is left as it was.
            coupon = new PosProgramtList();
            coupon.program_id = data.getIntExtra("ProgramId", 0);
            coupon.client_id = data.getIntExtra("ClientId", 0);
            coupon.qty = 1;
            reason = data.getStringExtra("ProgramName") == null ? "" : data.getStringExtra("ProgramName");
            showTotals();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
