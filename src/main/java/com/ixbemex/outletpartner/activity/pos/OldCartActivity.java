/*
 * Shows and edits a table's open order, loaded through loadTableOrder for the table cached in
 * PreferencesPosOrder. Each load replaces posOrder, the line list and the adapter. onClick ignores
 * every button until a load has set posOrder. Saving sets each line's last price and the order
 * amount, then posts the whole order and reloads on success; a guest list that comes back is saved
 * the same way. A payment that returns FINISH_ACTIVITY, a move or a join each end the screen with
 * FINISH_ACTIVITY, while returning from split or add reloads the order.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSOldCartAdapter;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.fragment.DialogSelectPrintFragment;
import com.ixbemex.outletpartner.fragment.DialogSelectTableFragment;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;
import com.ixbemex.outletpartner.configs.Constants;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cart of a table's open order (the TablePos cached by POSTableAdapter or ViewOrderActivity
 * names the table and the order). It loads the order, shows its lines and total and how long the
 * table has been seated. Tapping a line edits its price and quantity, and "Save" posts the order.
 * "Add products" opens ProductOrder to add lines to this order (TYPE 1; the order is cached for
 * CartActivity). From here the order is paid (PosPaymentActivity), split (SplitOldCartActivity),
 * moved or joined to another table (DialogSelectTableFragment), given its guests
 * (ViewClientOrderActivity) or printed as a kitchen ticket of chosen lines.
 */
public class OldCartActivity extends BaseCartActivity implements View.OnClickListener {
    public static final String TAG = OldCartActivity.class.getSimpleName();
    /**
     * Request codes for the screens started here. MOVE and JOIN also go to
     * DialogSelectTableFragment as its status and pick the dialog title; CLIENTS is paired with a
     * result code of 1 in onActivityResult.
     */
    private static final int PAYMENT = 120;
    private static final int SPLIT = 130;
    private static final int ADD = 140;
    private static final int CLIENTS = 1;
    private static final int MOVE = 93;
    private static final int JOIN = 92;

    private TablePos tablePos;
    /**
     * Null until the first load returns; onClick and saveOrder do nothing while it is null.
     */
    private PosOrder posOrder;
    /**
     * Taken from the loaded order; saveOrder sets this list back on posOrder before posting, so
     * edits made to these lines are what gets sent.
     */
    private List<PosProduct> posProducts = new ArrayList<>();
    private POSOldCartAdapter posOldCartAdapter;
    private RecyclerView recyclerView;
    private TextView tvTotalPrice;
    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_old);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        tablePos = new PreferencesPosOrder(getApplicationContext()).getPosTable();
        // A missing cached table becomes an empty TablePos, so the title and the load read
        // defaults.
        if (tablePos == null) tablePos = new TablePos();
        ((TextView) findViewById(R.id.tvTable)).setText(tablePos.getTable_name());
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every button is wired before the order arrives; onClick returns early until posOrder is
        // set.
        int[] buttons = {R.id.btAddProduct, R.id.btClient, R.id.btPrint, R.id.btSend, R.id.btSplit, R.id.btMove,
                R.id.btJoin, R.id.btPayment};
        for (int id : buttons) findViewById(id).setOnClickListener(this);
        loadOrder();
    }

    private void loadOrder() {
        // Each call, including those after a save, a split or an add, builds a new adapter over
        // the fresh list, so line edits that were not saved are lost.
        loadTableOrder(tablePos, new IResponse<PosOrder>() {
            @Override
            public void onResponse(PosOrder response) {
                posOrder = response;
                posProducts = response.getProduct_list();
                posOldCartAdapter = new POSOldCartAdapter(OldCartActivity.this, getSupportFragmentManager(), posProducts, tvTotalPrice);
                posOldCartAdapter.SetOnItemClickListener(new POSOldCartAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Lines marked is_delete cannot be opened for editing.
                        if (posProducts.get(position).is_delete) return;
                        editLine(posProducts.get(position), new Runnable() {
                            @Override
                            public void run() {
                                showTotal();
                            }
                        });
                    }
                });
                recyclerView.setAdapter(posOldCartAdapter);
                tvTotalPrice.setText(getString(R.string.total_money) + " " + Utils.formatCurrency(getTotalPrice(posProducts)));
                // The seated time is computed once per load and does not tick.
                tvTime.setText(seatedFor(response.getPos_order_date()));
            }

            @Override
            public void onFailure() {
                // loadTableOrder has told the user
            }
        });
    }

    /** The time since the order was opened; the server's date is "MM/dd/yyyy hh:mm:ss a". */
    private String seatedFor(String orderDate) {
        try {
            // Locale.US makes the AM/PM marker parse the same on any device. The date is
            // reformatted as 24-hour "MM/dd/yyyy HH:mm" for getTimeBetween, so 02:30:00 PM becomes
            // 14:30.
            Date date = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(orderDate);
            return getTimeBetween(new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).format(date), "");
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    private void showTotal() {
        posOldCartAdapter.notifyDataSetChanged();
        tvTotalPrice.setText(getString(R.string.total_money) + " " + Utils.formatCurrency(getTotalPrice(posProducts)));
    }

    private void saveOrder() {
        // There is nothing to post before the first load.
        if (posOrder == null) return;
        for (PosProduct line : posProducts) {
            // Same rule as the new cart: the edited price when it is above 0, otherwise the list
            // price.
            line.last_price = line.price_new > 0 ? line.price_new : line.price;
        }
        posOrder.setProduct_list(posProducts);
        // The amount is taken from the current lines, so edits made since the load are included.
        posOrder.setAmount(getTotalPrice(posProducts));
        Utils.showProgressDialog(this);
        POSService.postOrder(getApplicationContext(), posOrder, new IResponse<PosOrder>() {
            @Override
            public void onResponse(PosOrder response) {
                Utils.hideProgressDialog();
                // Either id being positive counts as saved; a reload then shows the order as the
                // server now holds it.
                if (response != null && (response.getPos_order_id() > 0 || response.getPost_order_id() > 0)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.update_oder_done), Toast.LENGTH_LONG).show();
                    loadOrder();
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

    /** Prints the ticked lines of a table (name, quantity, note) on the connected receipt printer. */
    static void printKitchenTicket(TablePos table, List<PosProduct> lines) {
        // The first line is the table name (empty for a null table). Each ticked, undeleted line
        // follows as the quantity from Utils.formatterNumber, " x ", the product_name (or name
        // when that is empty) and a non-empty note in parentheses. The method is static so
        // CartActivity prints its cart the same way.
        StringBuilder ticket = new StringBuilder();
        ticket.append(table == null ? "" : table.getTable_name()).append('\n');
        for (PosProduct line : lines) {
            if (!line.is_select || line.is_delete) continue;
            String name = line.product_name == null || line.product_name.isEmpty() ? line.name : line.product_name;
            ticket.append(Utils.formatterNumber(line.count)).append(" x ").append(name);
            if (line.note != null && !line.note.isEmpty()) ticket.append(" (").append(line.note).append(')');
            ticket.append('\n');
        }
        // The whole ticket goes to the shared driver instance as one string, and the paper is then
        // cut.
        HsBluetoothPrintDriver printer = HsBluetoothPrintDriver.getInstance();
        printer.printString(ticket.toString());
        printer.CutPaper();
    }

    private void showTables(int status) {
        // The dialog receives this table's id, order id and name along with the status; on its
        // positive callback the value is not read and this screen closes with FINISH_ACTIVITY.
        String title = getString(status == MOVE ? R.string.move_confirm : R.string.join_confirm);
        DialogSelectTableFragment dialog = DialogSelectTableFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                setResult(Constants.FINISH_ACTIVITY);
                finish();
            }
        }, title, tablePos.getTable_id(), tablePos.getPos_order_id(), tablePos.getTable_name(), status);
        dialog.show(getSupportFragmentManager(), DialogSelectTableFragment.TAG);
    }

    @Override
    public void onClick(View view) {
        // Every button needs a loaded order.
        if (posOrder == null) return;
        switch (view.getId()) {
            case R.id.btSend:
                saveOrder();
                break;
            case R.id.btAddProduct: {
                PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
                // The open order is cached for CartActivity's TYPE_ADD build, and the tree is
                // cleared so the product screen starts with nothing picked and only new lines are
                // added.
                prefs.cachingPOSOldOrder(posOrder);
                prefs.cachingPOSOrder(new ArrayList<PosProductCategory>());
                Intent intent = new Intent(this, ProductOrder.class);
                intent.putExtra("Num", "" + posOrder.getPer_num());
                intent.putExtra("TYPE", CartActivity.TYPE_ADD);
                intent.putExtra("QP", false);
                startActivityForResult(intent, ADD);
                break;
            }
            case R.id.btPrint: {
                // The dialog and the print share this copy; only lines ticked and not deleted are
                // printed.
                final List<PosProduct> lines = new ArrayList<>(posProducts);
                DialogSelectPrintFragment dialog = DialogSelectPrintFragment.newInstance(new IDialogCallback() {
                    @Override
                    public void confirm() {
                        printKitchenTicket(tablePos, lines);
                    }

                    @Override
                    public void confirm_value(int position) {
                    }
                }, lines);
                dialog.show(getSupportFragmentManager(), DialogSelectPrintFragment.class.getSimpleName());
                break;
            }
            case R.id.btSplit:
                // Split and add both lead to a reload in onActivityResult, whatever their result
                // code.
                startActivityForResult(new Intent(this, SplitOldCartActivity.class), SPLIT);
                break;
            case R.id.btMove:
                showTables(MOVE);
                break;
            case R.id.btJoin:
                showTables(JOIN);
                break;
            case R.id.btClient: {
                Intent intent = new Intent(this, ViewClientOrderActivity.class);
                // The guests go out as a serializable ArrayList copy; the screen sends them back
                // under the same key with result 1.
                intent.putExtra("PosClients", new ArrayList<PosClient>(posOrder.getClient_list()));
                startActivityForResult(intent, CLIENTS);
                break;
            }
            case R.id.btPayment:
                startActivityForResult(new Intent(this, PosPaymentActivity.class), PAYMENT);
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment closes this screen only when it reports FINISH_ACTIVITY; any other result leaves
        // the order open here.
        if (requestCode == PAYMENT && resultCode == Constants.FINISH_ACTIVITY) {
            setResult(Constants.FINISH_ACTIVITY);
            finish();
        } else if (requestCode == CLIENTS && resultCode == 1 && data != null && posOrder != null) {
            List<PosClient> clients = (List<PosClient>) data.getSerializableExtra("PosClients");
            if (clients != null) {
                posOrder.setClient_list(clients);
                saveOrder();
            }
        } else if (requestCode == SPLIT || requestCode == ADD) {
            loadOrder();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes without posting, so unsaved line edits are dropped.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
