/*
 * Splits an existing table order into two orders. onCreate reads the table from
 * PreferencesPosOrder, and getOrder loads that table's order; the products go into a first list
 * and a zero-count copy of them into a second list. Tapping a row in either list moves one unit
 * across at the same index. The payment button calls postOrder, which posts the first list's
 * non-zero rows against the loaded order; only after that succeeds does it pass a copy of the
 * order with cleared ids to postOrderAdd, which posts the second list as a new order. posOrder,
 * posProducts and posProducts2 are the state these steps share, and posOrder stays null until
 * getOrder gets a reply.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSSplitOldCartAdapter;
import com.ixbemex.outletpartner.adapters.POSSplitOldCartAdapter2;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.fragment.DialogDateTimePickerFragment;
import com.ixbemex.outletpartner.fragment.DialogInputChangeCountFragment;
import com.ixbemex.outletpartner.fragment.DialogSelectNumberFragment;
import com.ixbemex.outletpartner.fragment.DialogTimePicker;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.MdReverse;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters report row taps back to this activity, through onItemClick for the first list and
 * onItemClick2 for the second.
 */
public class SplitOldCartActivity extends BaseCartActivity implements View.OnClickListener, POSSplitOldCartAdapter.OnItemClickListener,
        POSSplitOldCartAdapter2.OnItemClickListener {
    CardView cardView, cardView2;
    /**
     * Holds the reservation details. It is replaced by the first entry of the loaded order's
     * reserve list, and the date, time and head-count dialogs update it.
     */
    MdReverse mdReverse = new MdReverse();
    POSSplitOldCartAdapter posCartAdapter;
    @Bind(R.id.btPayment)
    Button btPayment;
    POSSplitOldCartAdapter2 posCartAdapter2;
    List<PosProductCategory> posProductCategories = new ArrayList<>();
    List<PosProduct> posProducts = new ArrayList<>();
    /**
     * Runs parallel to posProducts: entry i in both lists is the same product. The click handlers
     * rely on this when they move counts by position.
     */
    List<PosProduct> posProducts2 = new ArrayList<>();
    /**
     * Set from getTotalPrice(posProducts) once the order has loaded with at least one product.
     */
    double totalPrice = 0;
    @Bind(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_view2)
    RecyclerView recyclerView2;
    TablePos tablePos = new TablePos();
    private View currentView;
    private View currentView2;
    private int POST_ORDER = 90;
    /**
     * Stays -1 until a row in either list is tapped, then holds the last tapped position.
     */
    private int currentPosition = -1;
    private int print_count = 0;

    @Bind(R.id.etFromDate)
    EditText etFromDate;
    @Bind(R.id.etToDate)
    EditText etToDate;
    @Bind(R.id.etFromTime)
    EditText etFromTime;
    @Bind(R.id.etToTime)
    EditText etToTime;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.etAdultNo)
    EditText etAdultNo;
    @Bind(R.id.etChildNo)
    EditText etChildNo;
    /**
     * Null until getOrder's reply arrives. postOrder and showDialogPernum write into this object.
     */
    private PosOrder posOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_cart_old);
        ButterKnife.bind(this);
        // The table read here supplies the order id and table id that getOrder requests, so it
        // must be loaded before the call at the end of onCreate.
        PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
        posProductCategories = prefs.getPosOrder();
        tablePos = prefs.getPosTable();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        btPayment.setOnClickListener(this);
        // Both lists use a single-column grid, so each product takes a full row.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 1));
        getOrder(getApplicationContext(), tablePos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes the activity. No result is set here, so the caller sees
        // whatever result was set earlier.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Lets the user pick the number of people for the table and saves it by reposting the whole
     * current order. The dialog opens with the table's current count and name, and choosing the
     * same number returns without a request. Otherwise tablePos and posOrder take the new count,
     * and the order is sent with status 1 and a recomputed amount. A positive post or pos id in
     * the reply counts as success and sets the finish result. posOrder must already be loaded when
     * this runs.
     */
    private void showDialogPernum() {
        DialogSelectNumberFragment dialog = DialogSelectNumberFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                if (value.equals("" + tablePos.getPer_num())) {
                    return;
                }
                // value is parsed with Integer.parseInt, so the dialog must return a numeric
                // string; for example, "4" sets per_num to 4.
                tablePos.setPer_num(Integer.parseInt(value));
                posOrder.setOrder_status(1);
                posOrder.setProduct_list(posProducts);
                posOrder.setPer_num(tablePos.getPer_num());
                // The amount is computed over the whole first list, including rows whose count is
                // zero, since no filtering happens on this path.
                posOrder.setAmount(getPriceAll(posProducts) - getPriceDiscount(posProducts));
                POSService.postOrder(getApplicationContext(), posOrder, new IResponse<PosOrder>() {
                    @Override
                    public void onResponse(PosOrder response) {
                        Utils.hideProgressDialog();
                        if (response.getPost_order_id() > 0) {
                            tablePos.setPer_num(Integer.parseInt(value));
                            setResult(Constants.FINISH_ACTIVITY);
                            Toast.makeText(getApplicationContext(), getString(R.string.update_pernum_done), Toast.LENGTH_LONG).show();
                        } else if (response.getPos_order_id() > 0) {
                            tablePos.setPer_num(Integer.parseInt(value));
                            setResult(Constants.FINISH_ACTIVITY);
                            Toast.makeText(getApplicationContext(), getString(R.string.update_pernum_done), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.update_pernum_fail), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.update_pernum_fail), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, tablePos.getPer_num(), tablePos.getTable_name());
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Back closes the screen directly without calling super, so no result is set at this point.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches by view id. Payment starts the split, the date and time fields open pickers, and
     * the adult and child fields open count dialogs. In onCreate only btPayment is registered with
     * this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btPayment:
                postOrder(getApplicationContext(), posOrder, posProducts, tablePos);
                break;
            case R.id.etFromDate:
                // The start date and start time can change only while the table's order id is 0.
                // The end date and end time stay editable either way.
                if (tablePos.getPos_order_id() == 0) {
                    DialogDateTimePickerFragment dialogDateTimePickerFragment = DialogDateTimePickerFragment.newInstance(new IDialogStringValueCallback() {
                        @Override
                        public void positive(String value) {
                            // The picked value is written only when getTimeCompare accepts the
                            // text the four fields hold before the change. Otherwise a toast is
                            // shown and nothing changes. After a write, tvTime is recomputed from
                            // the updated fields and mdReverse keeps the picked value.
                            if (getTimeCompare(etFromDate.getText().toString() + " " + etFromTime.getText(), etToDate.getText().toString() + " " + etToTime.getText())) {
                                etFromDate.setText(value);
                                mdReverse.setFrom_date(value);
                                tvTime.setText(getTimeBetween(etFromDate.getText().toString() + " " + etFromTime.getText(), etToDate.getText().toString() + " " + etToTime.getText()));
                            } else {
                                Toast.makeText(getApplicationContext(), "Vui lòng kiểm tra ngày giờ!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, -1, "", "");
                    dialogDateTimePickerFragment.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.etToDate:
                DialogDateTimePickerFragment dialogDateTimePickerFragment2 = DialogDateTimePickerFragment.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {
                        // Same check as for the start date: the comparison reads the fields before
                        // the new end date is written.
                        if (getTimeCompare(etFromDate.getText().toString() + " " + etFromTime.getText(), etToDate.getText().toString() + " " + etToTime.getText())) {
                            etToDate.setText(value);
                            mdReverse.setTo_date(value);
                            tvTime.setText(getTimeBetween(etFromDate.getText().toString() + " " + etFromTime.getText(), etToDate.getText().toString() + " " + etToTime.getText()));
                        } else {
                            Toast.makeText(getApplicationContext(), "Vui lòng kiểm tra ngày giờ!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 0, "", "");
                dialogDateTimePickerFragment2.show(getSupportFragmentManager(), "");
                break;
            case R.id.etFromTime:
                if (tablePos.getPos_order_id() == 0) {
                    DialogTimePicker dialogTimePicker = DialogTimePicker.newInstance(new IDialogStringValueCallback() {
                        @Override
                        public void positive(String value) {
                            if (getTimeCompare(etFromDate.getText().toString() + " " + etFromTime.getText(), etToDate.getText().toString() + " " + etToTime.getText())) {
                                etFromTime.setText(value);
                                mdReverse.setFrom_hour(value);
                                tvTime.setText(getTimeBetween(etFromDate.getText().toString() + " " + etFromTime.getText(), etToDate.getText().toString() + " " + etToTime.getText()));
                            } else {
                                Toast.makeText(getApplicationContext(), "Vui lòng kiểm tra ngày giờ!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    dialogTimePicker.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.etToTime:
                DialogTimePicker dialogTimePicker2 = DialogTimePicker.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {
                        if (getTimeCompare(etFromDate.getText().toString() + " " + etFromTime.getText(), etToDate.getText().toString() + " " + etToTime.getText())) {
                            etToTime.setText(value);
                            mdReverse.setTo_hour(value);
                            tvTime.setText(getTimeBetween(etFromDate.getText().toString() + " " + etFromTime.getText(), etToDate.getText().toString() + " " + etToTime.getText()));
                        } else {
                            Toast.makeText(getApplicationContext(), "Vui lòng kiểm tra ngày giờ!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialogTimePicker2.show(getSupportFragmentManager(), "");
                break;
            case R.id.etAdultNo:
                DialogInputChangeCountFragment dialogInputChangeCountFragment = DialogInputChangeCountFragment.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {
                        etAdultNo.setText(value);
                        // Utils.tryParse turns the dialog text into the adult count stored on
                        // mdReverse, while the field itself shows the raw text.
                        mdReverse.setAdult_no(Utils.tryParse(value));
                    }
                });
                // The dialog starts from the count already stored on mdReverse, not from the field
                // text.
                dialogInputChangeCountFragment.setData(mdReverse.getAdult_no());
                dialogInputChangeCountFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.etChildNo:
                DialogInputChangeCountFragment dialogInputChangeCountFragment2 = DialogInputChangeCountFragment.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {
                        etChildNo.setText(value);
                        mdReverse.setKid_no(Utils.tryParse(value));
                    }
                });
                // Same as the adult count, but the result is stored as kid_no on mdReverse.
                dialogInputChangeCountFragment2.setData(mdReverse.getKid_no());
                dialogInputChangeCountFragment2.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Fetches the table's order using the table's order id and table id, with a progress dialog
     * shown until the reply. On success it stores the order and fills the reservation fields from
     * the first reservation, if there is one. When the order has products, it builds both lists
     * and their adapters and shows the payment button; an order without products only shows a
     * failure toast. Any exception while handling the reply is printed and leaves the screen
     * filled only as far as it got.
     */
    private void getOrder(Context context, TablePos tablePos) {
        Utils.showProgressDialog(this);
        POSService.getOder(context, tablePos.getPos_order_id(), tablePos.getTable_id(), new IResponse<PosOrder>() {
            @Override
            public void onResponse(PosOrder response) {
                Utils.hideProgressDialog();
                try {
                    // A reply without an order id keeps the table's id, so later posts of posOrder
                    // carry it.
                    if (response.getPos_order_id() == 0) {
                        response.setPos_order_id(tablePos.getPos_order_id());
                    }
                    posOrder = response;
                    posProducts = response.getProduct_list();
                    if (response.getReserve_list().size() > 0) {
                        mdReverse = response.getReserve_list().get(0);
                        try {
                            // Only the part before the first space is shown, so "d t" shows "d". A
                            // missing date throws, the exception is swallowed here, and the date
                            // fields keep their text, so the time and count fields below still
                            // fill.
                            etFromDate.setText(mdReverse.getFrom_date().split(" ")[0]);
                            etToDate.setText(mdReverse.getTo_date().split(" ")[0]);
                        } catch (Exception ex) {

                        }
                        etFromTime.setText(mdReverse.getFrom_hour());
                        etToTime.setText(mdReverse.getTo_hour());
                        etAdultNo.setText("" + mdReverse.getAdult_no());
                        etChildNo.setText("" + mdReverse.getKid_no());
                        // tvTime is built from each date joined with its time by a space, the same
                        // form the pickers later pass to getTimeBetween.
                        tvTime.setText(getTimeBetween(etFromDate.getText().toString() + " " + etFromTime.getText(), etToDate.getText().toString() + " " + etToTime.getText()));
                    }
                    if (posProducts.size() > 0) {
                        posCartAdapter = new POSSplitOldCartAdapter(SplitOldCartActivity.this, getSupportFragmentManager(), posProducts, tvTotalPrice);
                        // Second list starts as a copy of every product with a count of zero
                        for (PosProduct posProduct : posProducts) {
                            // Each field is assigned directly, so reference fields such as
                            // product_prices, photos and posProducts are shared with the original
                            // product while count is independent.
                            PosProduct posProduct1 = new PosProduct();
                            posProduct1.id = posProduct.id;
                            posProduct1.product_price_id = posProduct.product_price_id;
                            posProduct1.product_name = posProduct.product_name;
                            posProduct1.name = posProduct.name;
                            posProduct1.desc = posProduct.desc;
                            posProduct1.price = posProduct.price;
                            posProduct1.last_price = posProduct.last_price;
                            posProduct1.discount = posProduct.discount;
                            posProduct1.discount_ = posProduct.discount_;
                            posProduct1.discount_amount = posProduct.discount_amount;
                            posProduct1.category_id = posProduct.category_id;
                            posProduct1.photo = posProduct.photo;
                            posProduct1.status_id = posProduct.status_id;
                            posProduct1.status_name = posProduct.status_name;
                            posProduct1.product_price_name = posProduct.product_price_name;
                            posProduct1.ask_price = posProduct.ask_price;
                            posProduct1.scale = posProduct.scale;
                            posProduct1.product_prices = posProduct.product_prices;
                            posProduct1.count = 0;
                            posProduct1.inventory_min = posProduct.inventory_min;
                            posProduct1.code = posProduct.code;
                            posProduct1.unit_id = posProduct.unit_id;
                            posProduct1.photos = posProduct.photos;
                            posProduct1.pos_order_id = posProduct.pos_order_id;
                            posProduct1.outletId = posProduct.outletId;
                            posProduct1.delete = posProduct.delete;
                            posProduct1.barcode = posProduct.barcode;
                            posProduct1.is_delete = posProduct.is_delete;
                            posProduct1.is_cooker = posProduct.is_cooker;
                            posProduct1.is_config = posProduct.is_config;
                            posProduct1.reason_delete = posProduct.reason_delete;
                            posProduct1.table = posProduct.table;
                            posProduct1.time = posProduct.time;
                            posProduct1.last_update = posProduct.last_update;
                            posProduct1.note = posProduct.note;
                            posProduct1.outletList = posProduct.outletList;
                            posProduct1.product_order_id = posProduct.product_order_id;
                            posProduct1.reason_discount = posProduct.reason_discount;
                            posProduct1.price_new = posProduct.price_new;
                            posProduct1.posProducts = posProduct.posProducts;
                            posProduct1.is_select = posProduct.is_select;
                            posProduct1.is_category = posProduct.is_category;
                            posProduct1.order_no = posProduct.order_no;
                            posProduct1.category_name = posProduct.category_name;
                            posProducts2.add(posProduct1);
                        }
                        // Both adapters are handed the same tvTotalPrice view.
                        posCartAdapter2 = new POSSplitOldCartAdapter2(SplitOldCartActivity.this, getSupportFragmentManager(), posProducts2, tvTotalPrice);
                        recyclerView.setAdapter(posCartAdapter);
                        recyclerView2.setAdapter(posCartAdapter2);
                        // Listeners are attached only after both adapters exist, because each tap
                        // touches both lists.
                        posCartAdapter.SetOnItemClickListener(SplitOldCartActivity.this);
                        posCartAdapter2.SetOnItemClickListener(SplitOldCartActivity.this);
                        btPayment.setVisibility(View.VISIBLE);
                        totalPrice = getTotalPrice(posProducts);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.get_oder_fail), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.get_oder_fail), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Handles a tap in the first list. Rows flagged is_delete in the first list never move.
     * Example: counts 3 and 0 at one position become 2 and 1. At a count of 0 nothing moves, but
     * both lists still refresh. Exceptions such as an out-of-range position are swallowed.
     */
    @Override
    public void onItemClick(View view, int position) {
        cardView = (CardView) view;
        try {
            if (posProducts.get(position).is_delete)
                return;
            // Move one unit from the first list to the second
            if (posProducts.get(position).count > 0) {
                posProducts.get(position).count -= 1;
                posProducts2.get(position).count += 1;
            }
            notifyAdapter();
            currentView = view;
            currentPosition = position;
        } catch (Exception ex) {
        }
    }

    /**
     * Both lists refresh after every move, since a move changes one row in each list.
     */
    private void notifyAdapter() {
        posCartAdapter.notifyDataSetChanged();
        posCartAdapter2.notifyDataSetChanged();
    }
    @Override
    public void onItemClick2(View view, int position) {
        cardView2 = (CardView) view;
        try {
            if (posProducts2.get(position).is_delete)
                return;
            // Move one unit back from the second list to the first
            if (posProducts2.get(position).count > 0) {
                posProducts.get(position).count += 1;
                posProducts2.get(position).count -= 1;
            }
            notifyAdapter();
            currentView2 = view;
            currentPosition = position;
        } catch (Exception ex) {
        }
    }

    /**
     * Posts the first list as the updated existing order, then on success hands off to
     * postOrderAdd. The posProducts parameter shadows the field and is later reassigned to the
     * filtered copy, so only the local changes and the field keeps every row.
     */
    private void postOrder(Context applicationContext, PosOrder posOrder, List<PosProduct> posProducts, TablePos tablePos) {
        // Each list must keep a product: refuse before the order or the lists are changed.
        if (!hasProducts(posProducts) || !hasProducts(posProducts2)) {
            Toast.makeText(getApplicationContext(), "Không tách được đơn hàng khi không có sản phẩm!", Toast.LENGTH_LONG).show();
            return;
        }
        Utils.showProgressDialog(this);

        try {
            // last_price takes price_new when it is positive, otherwise price. With price 50, a
            // price_new of 45 posts 45 and a price_new of 0 posts 50. This changes the shared
            // product objects, so the field list sees the new prices too.
            for (PosProduct pp : posProducts) {
                if (pp.price_new > 0) {
                    pp.last_price = pp.price_new;
                } else {
                    pp.last_price = pp.price;
                }
            }
            // Rows whose count is zero are removed from the end backwards so that removal does not
            // shift indexes that are still to be visited. They are removed from a copy, so the
            // activity's own list keeps every row.
            List<PosProduct> toPost = new ArrayList<>(posProducts);
            for (int i = toPost.size() - 1; i >= 0; i--) {
                PosProduct pp = toPost.get(i);
                if (pp.count == 0) {
                    toPost.remove(i);
                }
            }
            // The adapter is given the full list before the local name switches to the filtered
            // copy.
            posCartAdapter.setPosProducts(posProducts);
            posProducts = toPost;
            // The amount covers only the rows being posted.
            posOrder.setAmount(getPriceAll(posProducts) - getPriceDiscount(posProducts));
            posOrder.setProduct_list(posProducts);
        } catch (Exception ex) {
            ex.printStackTrace();
            // If any step above throws, the order's product list is set to empty.
            posOrder.setProduct_list(new ArrayList<>());
        }
        List<MdReverse> mdReverses = new ArrayList<>();
        // If the list is empty after filtering, only a toast is shown and the server is not
        // called.
        if (posProducts.size() == 0) {
            Utils.hideProgressDialog();
            Toast.makeText(getApplicationContext(), "Không tách được đơn hàng khi không có sản phẩm!", Toast.LENGTH_LONG).show();
        } else {
            // A new empty reserve list replaces any reservation that was loaded with the order.
            // The table id, status 1 and the table's per_num are set before posting.
            posOrder.setReserve_list(mdReverses);
            posOrder.setTable_id(tablePos.getTable_id());
            posOrder.setOrder_status(1);
            posOrder.setPer_num(tablePos.getPer_num());


            POSService.postOrder(applicationContext, posOrder, new IResponse<PosOrder>() {
                @Override
                public void onResponse(PosOrder response) {
                    Utils.hideProgressDialog();
                    LogUtils.d("Cart", new Gson().toJson(response), "");
                    // Either id being positive counts as success. A copy of the PosOrder with
                    // both ids cleared is then sent as a new order carrying the second list.
                    if (response.getPost_order_id() > 0) {
                        // The second post starts only after this one succeeds, so if the second
                        // post fails the first list stays posted.
                        postOrderAdd(getApplicationContext(), copyAsNewOrder(posOrder), posProducts2, tablePos);
                    } else if (response.getPos_order_id() > 0) {
                        postOrderAdd(getApplicationContext(), copyAsNewOrder(posOrder), posProducts2, tablePos);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.update_oder_fail), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                    Toast.makeText(getApplicationContext(), getString(R.string.update_oder_fail), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns true as soon as one row has a count above zero. An empty list or all-zero counts
     * give false; counts 0 and 2 give true.
     */
    private static boolean hasProducts(List<PosProduct> products) {
        for (PosProduct pp : products)
            if (pp.count > 0)
                return true;
        return false;
    }

    /**
     * Copies the order by a Gson round trip, so the copy shares no objects with the original and
     * carries only the fields Gson serializes. The original keeps its ids, while the copy's ids
     * are set to 0.
     */
    private static PosOrder copyAsNewOrder(PosOrder order) {
        PosOrder copy = new Gson().fromJson(new Gson().toJson(order), PosOrder.class);
        copy.setPos_order_id(0);
        copy.setPost_order_id(0);
        return copy;
    }

    /**
     * This posts the second list as a new order on the same table, using the copy of the PosOrder
     * whose ids postOrder has cleared. Success returns result 4545 and closes the screen.
     */
    private void postOrderAdd(Context applicationContext, PosOrder posOrder, List<PosProduct> posProducts, TablePos tablePos) {
        Utils.showProgressDialog(this);
        try {
            // Uses the same pricing and zero-count filtering as postOrder, applied to the second
            // list.
            for (PosProduct pp : posProducts) {
                if (pp.price_new > 0) {
                    pp.last_price = pp.price_new;
                } else {
                    pp.last_price = pp.price;
                }
            }
            List<PosProduct> toPost = new ArrayList<>(posProducts);
            for (int i = toPost.size() - 1; i >= 0; i--) {
                PosProduct pp = toPost.get(i);
                if (pp.count == 0) {
                    toPost.remove(i);
                }
            }
            // posCartAdapter2 keeps the full second list, while the local name moves to the
            // filtered copy.
            posCartAdapter2.setPosProducts(posProducts);
            posProducts = toPost;
            // The copy arrives carrying the first list's products and amount; these lines replace
            // them with the second list's.
            posOrder.setAmount(getPriceAll(posProducts) - getPriceDiscount(posProducts));
            posOrder.setProduct_list(posProducts);
        } catch (Exception ex) {
            ex.printStackTrace();
            posOrder.setProduct_list(new ArrayList<>());
        }
        List<MdReverse> mdReverses = new ArrayList<>();
        if (posProducts.size() == 0) {
            Utils.hideProgressDialog();
            Toast.makeText(getApplicationContext(), "Không tách đợn hàng khi không có sản phẩm!", Toast.LENGTH_LONG).show();
        } else {
            // As in postOrder, the new order gets no reservation and takes the table id, status 1
            // and per_num from the table.
            posOrder.setReserve_list(mdReverses);
            posOrder.setTable_id(tablePos.getTable_id());
            posOrder.setOrder_status(1);
            posOrder.setPer_num(tablePos.getPer_num());


            POSService.postOrder(applicationContext, posOrder, new IResponse<PosOrder>() {
                @Override
                public void onResponse(PosOrder response) {
                    Utils.hideProgressDialog();
                    LogUtils.d("Cart", new Gson().toJson(response), "");
                    // On success the screen sets the finish result and closes. On failure it stays
                    // open, with both lists as they were when the post was sent.
                    if (response.getPost_order_id() > 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.update_oder_done), Toast.LENGTH_LONG).show();
                        setResult(Constants.FINISH_ACTIVITY);
                        finish();
                    } else if (response.getPos_order_id() > 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.update_oder_done), Toast.LENGTH_LONG).show();
                        setResult(Constants.FINISH_ACTIVITY);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.update_oder_fail), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                    Toast.makeText(getApplicationContext(), getString(R.string.update_oder_fail), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
