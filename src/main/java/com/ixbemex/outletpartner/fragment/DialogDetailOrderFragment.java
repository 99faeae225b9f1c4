/*
 * Shows one order report in a dialog and lets the user print it or settle a debit payment. On
 * creation it binds the layout, fetches the report for the id given to newInstance, and fills in
 * the header, the totals and one row per product. The fetch callback stores the report in
 * posOrderReport, which printPayment and paymentOrder later read. Row prices and discounts come
 * from addView, and the item discount total from getPriceDiscount. After a successful payment,
 * closing the dialog reports back through the callback passed to newInstance.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.printer.AdapterPrintActivity;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.model.PosOrderReport;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.util.List;

public class DialogDetailOrderFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogDetailOrderFragment.class.getSimpleName();
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    @Bind(R.id.tvTable)
    TextView tvTable;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.tvClient)
    TextView tvClient;
    @Bind(R.id.tvOrderNo)
    TextView tvOrderNo;
    @Bind(R.id.tvUser)
    TextView tvUser;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.layoutProduct)
    LinearLayout layoutProduct;
    @Bind(R.id.tvTotal)
    TextView tvTotal;
    @Bind(R.id.tvSurcharge)
    TextView tvSurcharge;
    @Bind(R.id.tvDiscount)
    TextView tvDiscount;
    @Bind(R.id.tvTax)
    TextView tvTax;
    @Bind(R.id.tvTotal_)
    TextView tvTotal_;
    @Bind(R.id.tvPrint)
    TextView tvPrint;
    HsBluetoothPrintDriver hsBluetoothPrintDriver;
    @Bind(R.id.tvPayment)
    TextView tvPayment;
    @Bind(R.id.tvDiscountProduct)
    TextView tvDiscountProduct;
    @Bind(R.id.tvClientName)
    TextView tvClientName;
    @Bind(R.id.btPayment)
    Button btPayment;
    /**
     * Assigned only in newInstance. It is called with an empty string on close, but only after a
     * payment has succeeded.
     */
    private IDialogStringValueCallback mCallback;
    /**
     * The order report id that onCreateView passes to getOrderDetail.
     */
    private int id;
    private int idNum = 0;
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private int idTable;
    Context mContext;
    PosOrderReport posOrderReport;
    ConnStateHandler connStateHandler = new ConnStateHandler(getActivity());
    BluetoothDevice con_dev = null;
    boolean is_ask_bt = true;
    /**
     * Kept from onCreateView so the asynchronous fetch callback can inflate product rows later.
     */
    LayoutInflater inflater;
    /**
     * Counts print launches from this dialog. Once it is above zero, the print button asks for
     * confirmation before printing again.
     */
    private int print_count = 0;
    /**
     * Set to true only by a successful paymentOrder. It decides whether closing the dialog
     * notifies mCallback.
     */
    boolean is_edit = false;

    /**
     * The callback and id are assigned directly on the new instance; onCreateView reads id to
     * start the fetch.
     */
    public static DialogDetailOrderFragment newInstance(IDialogStringValueCallback callback, int id) {
        DialogDetailOrderFragment f = new DialogDetailOrderFragment();
        f.mCallback = callback;
        f.id = id;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // requestFeature has to be called before the dialog's content is set, so the no-title and
        // transparent-background setup happens here, before the dialog gets its content.
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.layout_dialog_detail_order, container, false);
        // Binding must come before the listeners below and before the fetch callback, since all of
        // them use the bound fields.
        ButterKnife.bind(this, view);
        mContext = getActivity();
        textView.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        btPayment.setOnClickListener(this);
        // The fetch is asynchronous: the method returns an empty layout, and the response callback
        // fills it in later.
        getOrderDetail(id);
        return view;
    }

    /**
     * Sets the dialog to the screen width less a 10dp margin on each side, keeping its current
     * height. For example, a 1080px-wide screen at density 3 gives a 30px margin, so the width
     * becomes 1080 - 60 = 1020.
     */
    private void changeDialogWidth() {
        if (getDialog() != null) {
            int width = getDialog().getWindow().getAttributes().width;
            int w;
            // Display.getSize exists only from this API level, so older devices fall back to the
            // deprecated getWidth.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                w = size.x;
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                w = display.getWidth();  // deprecated
            }
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            w = w - margin - margin;
            int h = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(w, h);
        }
    }

    /**
     * Inflates one product row and computes its unit price, line total and discount. It stores the
     * unit price actually charged in posProduct.last_price and appends the row to layoutProduct.
     * Rows are only ever appended, so calling this twice for the same product shows it twice.
     */
    void addView(LayoutInflater inflater, PosProduct posProduct) {
        View view = inflater.inflate(R.layout.item_product_order_report, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvPlus = (TextView) view.findViewById(R.id.tvPlus);
        TextView tvTotalPrice = (TextView) view.findViewById(R.id.tvTotalPrice);
        TextView tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
        TextView tvNote = (TextView) view.findViewById(R.id.tvNote);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        TextView tvMinus = (TextView) view.findViewById(R.id.tvMinus);
        CardView cvItem = (CardView) view.findViewById(R.id.cvItem);
        String namePrice = posProduct.product_price_name;
        String typeDelete = posProduct.is_delete ? "Loại bỏ" : "";
        LogUtils.d(typeDelete, "" ,"");
        // Adds the price-variant name in parentheses when it is non-empty and differs from the
        // product name, plus a second line marking the item as removed when is_delete is set.
        // isEmpty requires product_price_name to be non-null.
        String name = posProduct.product_name + ((!namePrice.isEmpty() && !namePrice.equals(posProduct.product_name)) ? " (" + namePrice + ")" : "") + (typeDelete.isEmpty() ? "" : "\n"+" (" + typeDelete + ")");
        String qty = posProduct.count + "";
        if (posProduct.note != null) tvNote.setText(posProduct.note);
        else tvNote.setText("");
        double price;
        double discountView = 0;
        double amount = 0;
        // A discount_ in (0, 100] is a percentage. Precedence is: price_new replaces the price
        // outright; otherwise discount_amount is the base; otherwise the list price is.
        if (posProduct.discount_ > 0 && posProduct.discount_ <= 100) {
            if (posProduct.price_new > 0) {
                amount = posProduct.price_new * posProduct.count;
                price = posProduct.price_new;
                posProduct.last_price = posProduct.price_new;
                tvDiscount.setText("");
            } else if (posProduct.discount_amount > 0) {
                // The percentage applies to the discount_amount base, and discountView counts both
                // the drop from price to discount_amount and the percentage taken off. Example:
                // price 100000, discount_amount 80000, discount_ 10 gives a unit price of 72000
                // and a discountView of 20000 + 8000 = 28000.
                amount = (posProduct.discount_amount - posProduct.discount_ * posProduct.discount_amount / 100) * posProduct.count;
                price = (posProduct.discount_amount - posProduct.discount_ * posProduct.discount_amount / 100);
                discountView = posProduct.price - posProduct.discount_amount + posProduct.discount_ * posProduct.discount_amount / 100;
                posProduct.last_price = posProduct.discount_amount - posProduct.discount_ * posProduct.discount_amount / 100;
            } else {
                // The list price less discount_ percent; discountView is the amount taken off.
                amount = (posProduct.price - posProduct.price * posProduct.discount_ / 100) * posProduct.count;
                price = (posProduct.price - posProduct.price * posProduct.discount_ / 100);
                posProduct.last_price = posProduct.price - posProduct.price * posProduct.discount_ / 100;
                // Only shown when discount is also positive. Example: price 100000, discount_ 10,
                // discount 1 gives a unit price of 90000 and a discountView of 10000.
                if (posProduct.discount > 0)
                    discountView = posProduct.price * posProduct.discount_ / 100;
            }

        } else {
            // A discount_ above 100 is taken as an absolute amount and copied into discount. A
            // discount_ of zero or below leaves discount as it was.
            if (posProduct.discount_ > 100) posProduct.discount = posProduct.discount_;
            if (posProduct.price_new > 0) {
                amount = posProduct.price_new * posProduct.count;
                price = posProduct.price_new;
                posProduct.last_price = posProduct.price_new;
                tvDiscount.setText("");
            } else if (posProduct.discount_amount > 0) {
                // Example: price 100000, discount_amount 90000, discount 5000 gives a unit price
                // of 85000 and a discountView of 10000 + 5000 = 15000.
                amount = (posProduct.discount_amount - posProduct.discount) * posProduct.count;
                price = (posProduct.discount_amount - posProduct.discount);
                discountView = posProduct.price - posProduct.discount_amount + posProduct.discount;
                posProduct.last_price = posProduct.discount_amount - posProduct.discount;
            } else {
                amount = (posProduct.price - posProduct.discount) * posProduct.count;
                price = (posProduct.price - posProduct.discount);
                posProduct.last_price = posProduct.price - posProduct.discount;
                if (posProduct.discount > 0)
                    discountView = posProduct.discount;
            }
        }
        // Turns the per-unit discount into a per-line one. The price_new branches leave it at 0,
        // so those rows show no discount text.
        discountView = discountView * posProduct.count;
        tvTotalPrice.setText(Utils.formatCurrency(amount));
        tvPrice.setText(Utils.formatCurrency(price));
        tvDiscount.setText("(-" + Utils.formatCurrency(discountView) + ")");
        // A zero discount shows nothing rather than "(-0)".
        if (discountView == 0)
            tvDiscount.setText("");
        // Deleted items show dashes and get last_price 0, whatever was computed above.
        if (posProduct.is_delete) {
            tvTotalPrice.setText(" - ");
            tvPrice.setText(" - ");
            tvDiscount.setText("");
            posProduct.last_price = 0;
        }
        tvName.setText(name);
        tvPlus.setText(qty);
        layoutProduct.addView(view);
    }

    /**
     * Screen width changes on rotation, so the dialog width is recalculated here and again on
     * every start.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeDialogWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        changeDialogWidth();

    }

    @Override
    public void onClick(View v) {
        // The close control is bound to textView.
        switch (v.getId()) {
            case R.id.textView:
                if (is_edit && mCallback != null)
                    mCallback.positive("");
                dismiss();
                break;
            case R.id.tvPrint:
                // The confirm dialog's negative button is the one labelled "In".
                if (print_count > 0) {
                    DialogConfirmFragment dialogConfirmFragment2 = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                        @Override
                        public void close() {

                        }

                        @Override
                        public void positive() {

                        }

                        @Override
                        public void negative() {
                            printPayment();
                        }
                    });
                    dialogConfirmFragment2.setData("Thông báo", "Đã in thành công \nbạn muốn tiếp tục in không ?", "Hủy", "In");
                    dialogConfirmFragment2.show(getFragmentManager(), "");
                } else printPayment();
                break;
            case R.id.btPayment:
                // Asks before paying; only the positive (yes) button calls paymentOrder.
                DialogConfirmFragment dialogConfirmFragmente = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                    @Override
                    public void close() {

                    }

                    @Override
                    public void positive() {
                        paymentOrder();
                    }

                    @Override
                    public void negative() {

                    }
                });
                dialogConfirmFragmente.setData(getString(R.string.notification), "Thanh toán hóa đơn", getString(R.string.yes), getString(R.string.no));
                dialogConfirmFragmente.show(getFragmentManager(), "");
                break;
        }
    }

    /**
     * Posts a debit payment for the report's payment id. On success it sets is_edit, relabels the
     * payment type and hides the pay button. A false status and a failed request both end in the
     * same toast. The progress dialog is hidden in every outcome.
     */
    private void paymentOrder() {
        POSService.postPaymentUpDebit(getActivity(), posOrderReport.getPayment_id(), new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                Utils.hideProgressDialog();
                if (response.status) {
                    is_edit = true;
                    tvPayment.setText("Thanh toán nợ");
                    // INVISIBLE keeps the button's space in the layout, so the rows around it do
                    // not shift.
                    btPayment.setVisibility(View.INVISIBLE);
                } else
                    Toast.makeText(getActivity(), "Thanh toán không thành công!", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                Toast.makeText(getActivity(), "Thanh toán không thành công!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reacts to printer connection messages keyed by the int "flag" in the message data. Any other
     * flag value is ignored.
     */
    public class ConnStateHandler extends Handler {
        Context context;

        public ConnStateHandler(Activity context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            LogUtils.d("Bundle", "", data.toString());
            switch (data.getInt("flag")) {
                // printer connection failed
                case 33:
                    Utils.hideProgressDialog();
                    LogUtils.d("FLAG_FAIL_CONNECT", "", data.toString());
                    break;
                // printer connected: print after a short delay
                case 34:
                    // Interval and duration are equal, so the timer finishes once after three
                    // seconds and then launches printPayment.
                    MyCounter timer = new MyCounter(3000, 3000);
                    timer.start();
                    break;
            }
        }
    }

    /**
     * Only onFinish does any work; ticks are ignored.
     */
    private class MyCounter extends CountDownTimer {
        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            printPayment();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private void connectBluetooth(BluetoothDevice device) {
        try {
            hsBluetoothPrintDriver = HsBluetoothPrintDriver.getInstance();
            hsBluetoothPrintDriver.start();
            hsBluetoothPrintDriver.connect(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> cutStringInSize_(List<String> val, String string, int size) {
        int i = size;
        for (; i > 0; i--) {
            if (i < string.length() && Character.toString(string.charAt(i)).equals(" ")) {
                val.add(string.substring(0, i));
                cutStringInSize_(val, string.substring(i + 1, string.length()), size);
                break;
            }
        }
        return val;
    }

    private List<PosProduct> conventProductSyns(List<PosProduct> posProducts) {
        for (int i = posProducts.size() - 1; i >= 0; i--) {
            PosProduct posProduct1 = posProducts.get(i);
            if (!posProduct1.is_delete) {
                if (posProduct1.product_price_id == 0)
                    for (int j = i - 1; j >= 0; j--) {
                        PosProduct posProduct2 = posProducts.get(j);
                        if (posProduct1.id == posProduct2.id && posProduct2.is_delete) {
                            posProducts.get(j).count = posProducts.get(j).count + posProduct1.count;
                            posProducts.remove(i);
                            break;
                        }
                    }
                else for (int j = i - 1; j >= 0; j--) {
                    PosProduct posProduct2 = posProducts.get(j);
                    if (posProduct1.product_price_id == posProduct2.product_price_id && !posProduct2.is_delete) {
                        posProducts.get(j).count = posProducts.get(j).count + posProduct1.count;
                        posProducts.remove(i);
                        break;
                    }
                }
            } else
                posProducts.remove(i);

        }
        return posProducts;
    }

    /**
     * Hands the whole report to AdapterPrintActivity with print type 0. The count goes up when the
     * activity is started, not when printing succeeds.
     */
    private void printPayment() {
        Intent intent = new Intent(getActivity(), AdapterPrintActivity.class);
        intent.putExtra("PRINT_TYPE", 0);
        intent.putExtra("PosOrderReport", posOrderReport);
        startActivity(intent);
        print_count++;
    }

    private void getOrderDetail(int id) {
        POSService.getOrderReportDetail(getActivity(), id, new IResponse<PosOrderReport>() {
            @Override
            public void onResponse(PosOrderReport response) {
                Utils.hideProgressDialog();
                // posOrderReport and response are the same object, so the setters below change the
                // report that the views read and that printing later sends.
                posOrderReport = response;
                // Subtracts the item-level discount total from the order's discount amount before
                // any view is filled.
                posOrderReport.setDiscount_amount(response.getDiscount_amount()
                        - getPriceDiscount(response.getProduct_list()));
                // An exception while filling the views is caught and printed, leaving the fields
                // after that point unfilled.
                try {
                    tvClient.setText(response.getNum_guest() + "");
                    tvOrderNo.setText(response.getOrder_no() + "");
                    tvSurcharge.setText(Utils.formatCurrency(response.getSurcharge_amount()));
                    tvTax.setText(Utils.formatCurrency(response.getTax_amount()));
                    tvDiscount.setText(Utils.formatCurrency(response.getDiscount_amount()));
                    if (getPriceDiscount(response.getProduct_list()) > 0) {
                        tvDiscountProduct.setText("(-" + Utils.formatCurrency(getPriceDiscount(response.getProduct_list())) + ")");
                    }
                    // Payment type 2 (the "Ghi nợ" label in getTypePayment) is the only type that
                    // reveals the pay button.
                    if (posOrderReport.getPayment_type_id() == 2)
                        btPayment.setVisibility(View.VISIBLE);
                    // A missing or empty client list just leaves the client name blank.
                    try {
                        tvClientName.setText(((PosClient) response.getClient_list().get(0)).getName());
                    } catch (Exception ignored) {
                    }
                    // An empty table name is replaced by a fixed label.
                    tvTable.setText(response.getTable_name().isEmpty() ? "Thanh toán nhanh" : response.getTable_name());
                    tvTime.setText(response.getCreate_date());
                    tvPayment.setText(getTypePayment(response.getPayment_type_id()));
                    tvTotal_.setText(Utils.formatCurrency(response.getTotal()));
                    tvTotal.setText(Utils.formatCurrency(response.getSubtotal()));
                    tvUser.setText(response.getUser_name());
                    for (PosProduct item : response.getProduct_list()) {
                        addView(inflater, item);
                    }
                    // amount takes the subtotal and subtotal takes the total; printPayment later
                    // sends the report with these values.
                    posOrderReport.setAmount(response.getSubtotal());
                    posOrderReport.setSubtotal(response.getTotal());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Maps payment type ids 1, 2, 3, 5, 7 and 8 to labels. Any other id shows "-".
     */
    private String getTypePayment(int id) {
        return id == 1 ? "Tiền mặt" : id == 2 ? "Ghi nợ" : id == 3 ? "Thẻ" : id == 5 ? "Coupon" : id == 7 ? "Thanh toán nợ" : id == 8 ? "Điểm" : "-";
    }

    /**
     * Sums item discounts times count over products that are not deleted and have no price_new.
     * Like addView, it copies a discount_ above 100 into discount. The running total is an int, so
     * each product's contribution has its fraction dropped as it is added.
     */
    private double getPriceDiscount(List<PosProduct> posProducts) {
        int discountTotalS = 0;
        double discountItem;
        for (PosProduct product : posProducts) {
            if (product.is_delete) continue;
            discountItem = 0;
            if (product.price_new == 0) {
                if (product.discount_ > 0 && product.discount_ <= 100) {
                    if (product.discount_amount > 0) {
                        // Example: price 100000, discount_amount 80000, discount_ 10, discount >
                        // 0, count 2 gives discountItem 20000 + 8000 = 28000, adding 56000 to the
                        // total.
                        discountItem = product.price - product.discount_amount;
                        if (product.discount > 0)
                            discountItem = discountItem + product.discount_ * product.discount_amount / 100;
                    } else if (product.discount > 0)
                        discountItem = discountItem + (product.discount_ * product.price) / 100;
                    discountTotalS = (int) (discountTotalS + discountItem * product.count);

                } else {
                    if (product.discount_ > 100) product.discount = product.discount_;
                    if (product.discount_amount > 0) {
                        // Example: price 100000, discount_amount 90000, discount 5000, count 1
                        // gives discountItem 10000 + 5000 = 15000.
                        discountItem = product.price - product.discount_amount;
                        if (product.discount > 0)
                            discountItem = discountItem + product.discount;
                    } else if (product.discount > 0)
                        discountItem = product.discount;
                    discountTotalS = (int) (discountTotalS + discountItem * product.count);
                }
            }
        }
        // Returns the int total widened to double.
        return discountTotalS;
    }
}
