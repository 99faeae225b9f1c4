/*
 * Shows the outlet's product categories in a reorderable list, loaded from the local database at
 * creation, and lets the user add a category through a text dialog. A new name is posted to
 * ProductService. On success, Utils.tryParse applied to the response message gives the new
 * category id, and the item is appended to the in-memory list and inserted into the local
 * database. The edit and close menu items switch the adapter's isEdit flag. Any update, removal or
 * successful addition sets RESULT_OK so the calling screen reloads. Drags started from the adapter
 * reach onStartDrag, which hands the view holder to the attached ItemTouchHelper.
 */
package com.ixbemex.outletpartner.activity.products;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.ProductGroupAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogInputTextFragment;
import com.ixbemex.outletpartner.helper.OnStartDragListener;
import com.ixbemex.outletpartner.helper.SimpleItemTouchHelperCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IListViewCallback4;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.ProductCategory;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProductService;

import java.util.ArrayList;
import java.util.List;

public class ProductGroupActivity extends IdentityActivity implements
        OnStartDragListener {
    public static final String TAG = ProductGroupActivity.class
            .getSimpleName();
    private Context mContext;

    /**
     * Backing list for the adapter. getCategoriesSQL replaces it with the list read from the
     * database, and postAddGroup appends newly created categories to it.
     */
    public List<PosProductCategory> mdCategoryProducts = new ArrayList<>();

    private RecyclerView recyclerView;
    private ProductGroupAdapter adapter;
    /**
     * Created and attached in onCreate; onStartDrag uses it, so drags only work once onCreate has
     * run.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Kept from onCreateOptionsMenu so the edit and close branches can switch item visibility. It
     * stays null until the menu has been created.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_group);
        mContext = this;

        // Setup the Toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.product_category));
        recyclerView = (RecyclerView) findViewById(R.id.list);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The activity itself is passed as the drag listener. Both list callbacks only mark the
        // result as OK, so the caller reloads whenever an item was changed or removed.
        adapter = new ProductGroupAdapter(mContext, getSupportFragmentManager(), mdCategoryProducts, new IListViewCallback4() {

            @Override
            public void update(int position) {
                setResult(RESULT_OK);
            }

            @Override
            public void remove(int position) {
                setResult(RESULT_OK);
            }
        }, this);
        recyclerView.setAdapter(adapter);

        // The ItemTouchHelper is driven by a SimpleItemTouchHelperCallback built around the
        // adapter. It must be attached to the RecyclerView before onStartDrag can start a drag.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(
                adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        // Runs only after the adapter exists, because getCategoriesSQL hands the loaded list to it
        // through setCategories.
        getCategoriesSQL();
    }

    /**
     * Network load of the categories for the outlet stored under OUTLET_ID (0 when absent). The
     * list is cleared before being refilled, so a null response leaves it empty. A failure leaves
     * the list untouched.
     */
    private void getCategories() {
        Preferences prefs = new Preferences(mContext);
        int id = prefs.getIntValue("OUTLET_ID", 0);
        ProductService.getCategories(mContext, id, new IResponse<List<PosProductCategory>>() {
            @Override
            public void onResponse(List<PosProductCategory> list) {
                mdCategoryProducts.clear();
                if (list != null) {
                    mdCategoryProducts.addAll(list);
                }
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Reads the categories from the local database, opening the connection before the read and
     * closing it after. The field is reassigned to the returned list rather than refilled, and
     * that list is then passed to the adapter and redrawn.
     */
    private void getCategoriesSQL() {
        Preferences prefs = new Preferences(mContext);
        DBAdapter db = new DBAdapter(getApplicationContext());
        db.open();
        mdCategoryProducts = db.getCategoryProduct_();
        db.close();
        adapter.setCategories(mdCategoryProducts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_edit_close, menu);
        this.menu = menu;
        MenuItem item = menu.findItem(R.id.close);
        // The screen starts outside edit mode, so close stays hidden until edit is tapped.
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.add:
                openAddGroup();
                break;
            // Edit mode hides add and edit and shows close; close reverses this. Either way the
            // adapter's isEdit flag is set and the whole list is redrawn so rows pick up the new
            // mode.
            case R.id.edit:
                MenuItem itemClose = menu.findItem(R.id.close);
                itemClose.setVisible(true);
                MenuItem itemEdit = menu.findItem(R.id.edit);
                itemEdit.setVisible(false);
                MenuItem itemAdd = menu.findItem(R.id.add);
                itemAdd.setVisible(false);
                adapter.isEdit = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.close:
                itemClose = menu.findItem(R.id.close);
                itemClose.setVisible(false);
                itemEdit = menu.findItem(R.id.edit);
                itemEdit.setVisible(true);
                itemAdd = menu.findItem(R.id.add);
                itemAdd.setVisible(true);
                adapter.isEdit = false;
                adapter.notifyDataSetChanged();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Only the dialog's positive button leads anywhere: the entered text goes to postAddGroup. The
     * second setData argument is passed as null.
     */
    private void openAddGroup() {
        final DialogInputTextFragment dialog = DialogInputTextFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                postAddGroup(value);
            }
        });
        dialog.setData(getString(R.string.group_create),
                null,
                getString(R.string.group_name),
                getString(R.string.finish));
        dialog.show(getSupportFragmentManager(), DialogInputTextFragment.class.getSimpleName());
    }

    private void postAddGroup(final String name) {
        // make post request
        Preferences prefs = new Preferences(mContext);
        // The outlet id from OUTLET_ID (0 when missing) is used both for the service request and
        // for the local insert.
        final int id = prefs.getIntValue("OUTLET_ID", 0);
        Utils.showProgressDialog(mContext);
        // A ProductCategory with id 0 is sent. Only a non-null response with status true adds the
        // item to the list, the database and a success toast.
        ProductService.updateCategory(mContext, id, new ProductCategory(0, name), new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if(response != null && response.status) {
                    setResult(RESULT_OK);
                    PosProductCategory item = new PosProductCategory();
                    item.name = name;
                    item.category_name = name;
                    item.category_id = Utils.tryParse(response.message);
                    mdCategoryProducts.add(item);
                    adapter.notifyDataSetChanged();
                    DBAdapter db = new DBAdapter(getApplicationContext());
                    db.open();
                    db.insertCategoryProduct(item, id);
                    db.close();
                    Toast.makeText(mContext, R.string.product_group_insert_success, Toast.LENGTH_SHORT).show();
                }
                // The progress dialog is hidden for every response, including a null or
                // status-false one that adds nothing.
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Back finishes the activity directly and returns false. All other keys take the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            consumed = false;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
