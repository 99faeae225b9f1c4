/*
 * Builds and sends the order for one table from price rows that the product screen caches in
 * PreferencesPosOrder, which both screens read and write. onCreate reads the cached table and
 * category tree, turns the tree into cart lines through convertListProduct, and shows them with a
 * running total. The up arrow, the back key and the add button all write the lines back to the
 * cache before returning. Sending goes through buildOrder and POSService.postOrder. Only a
 * positive returned id caches the table with that id and clears the cached tree, and then the
 * screen either finishes or opens payment.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSCartAdapter;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.fragment.DialogSelectPrintFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart of the order being taken on a table (started by ProductOrder with "Num", the guest
 * count, "TYPE" and "QP"). Its lines are the price rows picked in ProductOrder's category tree,
 * which ProductOrder caches before starting this screen. Tapping a line edits its price and
 * quantity; +/- change the quantity. "Add products" writes the quantities back into the tree and
 * returns 100, so ProductOrder shows the same selection again. "Send order" posts the order: a new
 * one for the cached table (TYPE 0) or, with TYPE 1, the lines added to the open order cached by
 * OldCartActivity. A sent order returns 4545, which closes ProductOrder as well; "Pay" sends the
 * order and then opens PosPaymentActivity on it. "Kitchen ticket" prints the chosen lines.
 */
public class CartActivity extends BaseCartActivity implements View.OnClickListener {
    public static final String TAG = CartActivity.class.getSimpleName();
    /** The cart is for a new order (0) or adds to the open order of the table (1). */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_ADD = 1;
    /**
     * Request code for PosPaymentActivity; whatever result comes back for it ends this screen (see
     * onActivityResult).
     */
    private static final int PAYMENT = 120;

    /**
     * The cached category tree as read in onCreate; cacheSelection changes its quantities and
     * prices in place and writes it back.
     */
    private List<PosProductCategory> productCategories = new ArrayList<>();
    /**
     * Cart lines handed to the adapter; item clicks index this list by adapter position, so it
     * must keep the order the adapter shows.
     */
    private List<PosProduct> posProducts = new ArrayList<>();
    private POSCartAdapter posCartAdapter;
    private TablePos tablePos;
    private TextView tvTotalPrice;
    /**
     * Guest count from the "Num" extra; it may be null or empty, in which case the title shows
     * only the table and a new order parses an empty string.
     */
    private String perNum;
    /**
     * TYPE_NEW or TYPE_ADD; buildOrder uses it to decide whether the cached open order is
     * extended, and sendOrder uses it to decide whether the returned guest count goes onto the
     * table.
     */
    private int TYPE;
    private boolean QP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        perNum = intent.getStringExtra("Num");
        TYPE = intent.getIntExtra("TYPE", TYPE_NEW);
        QP = intent.getBooleanExtra("QP", false);

        PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
        tablePos = prefs.getPosTable();
        // A missing cached table becomes an empty TablePos, so the title and the order fields read
        // defaults instead of failing on null.
        if (tablePos == null) tablePos = new TablePos();
        productCategories = prefs.getPosOrder();
        posProducts = convertListProduct(productCategories);

        TextView tvTable = (TextView) findViewById(R.id.tvTable);
        // With table name "T1" and perNum "4" the title reads "T1 - 4 " followed by the client
        // string.
        tvTable.setText(tablePos.getTable_name() + (perNum == null || perNum.isEmpty() ? "" : " - " + perNum + " " + getString(R.string.client)));
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        posCartAdapter = new POSCartAdapter(this, getSupportFragmentManager(), posProducts, tvTotalPrice);
        posCartAdapter.SetOnItemClickListener(new POSCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes posProducts; editLine changes that line in place and the
                // runnable then redraws the rows and the total.
                editLine(posProducts.get(position), new Runnable() {
                    @Override
                    public void run() {
                        showTotal();
                    }
                });
            }
        });
        recyclerView.setAdapter(posCartAdapter);
        tvTotalPrice.setText(getString(R.string.total_money) + " " + Utils.formatCurrency(setTotalPrice(posProducts)));

        findViewById(R.id.btAddProduct).setOnClickListener(this);
        findViewById(R.id.btSend).setOnClickListener(this);
        findViewById(R.id.btPayment).setOnClickListener(this);
        findViewById(R.id.btPrint).setOnClickListener(this);
    }

    /**
     * Redraws every row and recomputes the total from all lines; it runs after each line edit.
     */
    private void showTotal() {
        posCartAdapter.notifyDataSetChanged();
        tvTotalPrice.setText(getString(R.string.total_money) + " " + Utils.formatCurrency(setTotalPrice(posProducts)));
    }

    /** The quantities of the cart go back into the cached category tree (a removed line counts 0). */
    private void cacheSelection() {
        // First pass: a price row that still holds a quantity but has no cart line (the line was
        // removed) is set to 0, because the write-back below receives only the lines that remain.
        for (PosProductCategory category : productCategories) {
            for (PosProduct product : category.product_list) {
                for (com.ixbemex.outletpartner.model.PosProductPrice price : product.product_prices) {
                    if (price.qty > 0 && !inCart(product.id, price.id)) price.qty = 0;
                }
            }
        }
        // Takes the remaining cart lines into the tree; it follows the zeroing, so a removed line
        // cannot keep its old quantity.
        convertCategoryProduct(productCategories, posProducts);
        // Copies each line's edited price onto the price row with the same product id and price
        // id, so the tree keeps the edited price when the cart is built from it again.
        for (PosProduct line : posProducts) {
            for (PosProductCategory category : productCategories) {
                for (PosProduct product : category.product_list) {
                    if (product.id == line.id) {
                        for (com.ixbemex.outletpartner.model.PosProductPrice price : product.product_prices) {
                            if (price.id == line.product_price_id) price.new_price = line.price_new;
                        }
                    }
                }
            }
        }
        // Persists the tree for ProductOrder, which reads it to show the same selection.
        new PreferencesPosOrder(getApplicationContext()).cachingPOSOrder(productCategories);
    }

    /**
     * A product with two price rows gives two lines, told apart by product_price_id, so both ids
     * must match.
     */
    private boolean inCart(int productId, int priceId) {
        for (PosProduct line : posProducts) {
            if (line.id == productId && line.product_price_id == priceId) return true;
        }
        return false;
    }

    /**
     * This is the common exit for the back key, the up arrow and the add button; the cache must be
     * written before finish, or the product screen would read a stale selection.
     */
    private void backToProducts() {
        cacheSelection();
        setResult(100);
        finish();
    }

    /** The order to post: a new one for the table, or the table's open order with these lines added. */
    private PosOrder buildOrder() {
        // Names are filled first so the posted lines carry product_name.
        nameLines();
        for (PosProduct line : posProducts) {
            // The edited price is used when one was set, otherwise the list price. Example: price
            // 50000 with price_new 0 gives last_price 50000; with price_new 45000 it gives 45000.
            // An edited price of 0 therefore falls back to the list price.
            line.last_price = line.price_new > 0 ? line.price_new : line.price;
        }
        PosOrder posOrder;
        if (TYPE == TYPE_ADD) {
            // For TYPE_ADD the open order cached by OldCartActivity is the base; a missing cache
            // gives an empty order, and the order returned by addProductsToOldCart is the one
            // posted.
            posOrder = new PreferencesPosOrder(getApplicationContext()).getPosOldOrder();
            if (posOrder == null) posOrder = new PosOrder();
            posOrder = addProductsToOldCart(posOrder, posProducts);
        } else {
            posOrder = new PosOrder();
            posOrder.setProduct_list(posProducts);
            posOrder.setPer_num(Utils.tryParse(perNum == null ? "" : perNum));
        }
        posOrder.setTable_id(tablePos.getTable_id());
        posOrder.setTable_group_name(tablePos.getTable_group_name());
        // The amount is computed from the list of the order being posted, not from posProducts, so
        // for TYPE_ADD it covers whatever addProductsToOldCart put in that list.
        posOrder.setAmount(setTotalPrice(posOrder.getProduct_list()));
        return posOrder;
    }

    /**
     * pay chooses the step after a successful send: true opens payment, false finishes.
     */
    private void sendOrder(final boolean pay) {
        // An empty cart or a lost network stops here, before any progress dialog is shown or any
        // order is built.
        if (posProducts.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.product_un_select), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ConnectivityNetwork.isConnected(this)) {
            Utils.showNetworkError(this);
            return;
        }
        Utils.showProgressDialog(this);
        POSService.postOrder(getApplicationContext(), buildOrder(), new IResponse<PosOrder>() {
            @Override
            public void onResponse(PosOrder response) {
                Utils.hideProgressDialog();
                // The id is pos_order_id when positive, otherwise post_order_id. For example, pos
                // 0 and post 812 give 812. A null response, or neither id positive, counts as a
                // failure and leaves the cache unchanged.
                int id = response == null ? 0 : (response.getPos_order_id() > 0 ? response.getPos_order_id() : response.getPost_order_id());
                if (id <= 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.update_oder_fail), Toast.LENGTH_LONG).show();
                    return;
                }
                PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
                // The cached table is the only data passed on, since payment starts with no
                // extras; it now carries the sent order's id.
                tablePos.setPos_order_id(id);
                // Only a new order takes the guest count the server returns; lines added to an
                // open order keep the table's count.
                if (TYPE == TYPE_NEW) tablePos.setPer_num(response.getPer_num());
                prefs.cachingPOSTable(tablePos);
                // Clearing the cached tree stops the sent lines from reappearing as a fresh
                // selection in the product screen.
                prefs.cachingPOSOrder(new ArrayList<PosProductCategory>());
                Toast.makeText(getApplicationContext(), getString(R.string.update_oder_done), Toast.LENGTH_LONG).show();
                if (pay) {
                    startActivityForResult(new Intent(CartActivity.this, PosPaymentActivity.class), PAYMENT);
                } else {
                    setResult(Constants.FINISH_ACTIVITY);
                    finish();
                }
            }

            @Override
            public void onFailure() {
                // On failure the cart and the cache stay as they were, so the user can send again.
                Utils.hideProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.update_oder_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Lines picked in the catalogue carry their name as name; the order and the ticket read product_name. */
    private void nameLines() {
        for (PosProduct line : posProducts) {
            // Only a missing or empty product_name is filled, so a name that is already set is
            // kept.
            if (line.product_name == null || line.product_name.isEmpty()) line.product_name = line.name;
        }
    }

    private void printTicket() {
        nameLines();
        // The dialog and the print callback share this copy of the list; printKitchenTicket prints
        // only the lines whose is_select is set and that are not deleted.
        final List<PosProduct> lines = new ArrayList<>(posProducts);
        DialogSelectPrintFragment dialog = DialogSelectPrintFragment.newInstance(new IDialogCallback() {
            @Override
            public void confirm() {
                OldCartActivity.printKitchenTicket(tablePos, lines);
            }

            @Override
            public void confirm_value(int position) {
            }
        }, lines);
        dialog.show(getSupportFragmentManager(), DialogSelectPrintFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAddProduct:
                backToProducts();
                break;
            case R.id.btSend:
                sendOrder(false);
                break;
            case R.id.btPayment:
                sendOrder(true);
                break;
            case R.id.btPrint:
                printTicket();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT) {
            // the order is sent either way; paid or not, the order screen is done with it
            setResult(Constants.FINISH_ACTIVITY);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backToProducts();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves the selection the same way the up arrow does; returning true stops
        // the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToProducts();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
