/*
 * Shows the list of table groups fetched from POSService in a ListView. The user can add a group
 * through a text-input dialog, and the action bar switches the adapter between normal and edit
 * mode. onCreate builds the adapter over the shared posGroupTables list and then calls
 * getCategories, which refills that same list in place. Adding a group posts to the service and,
 * on success, reloads through getCategories. Any update, removal or successful add sets RESULT_OK,
 * which tells the calling screen to reload its own copy of the groups.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.TableGroupAdapter;
import com.ixbemex.outletpartner.fragment.DialogInputTextFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IListViewCallback4;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.POSGroupTable;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public class TableGroupActivity extends IdentityActivity {

    public static final String TAG = TableGroupActivity.class.getSimpleName();
    private Context mContext;
    private ListView listView;
    private Menu menu;
    private TableGroupAdapter adapter;

    /**
     * The adapter holds this exact list instance, so reloads clear and refill it rather than
     * assign a new list; a new list would leave the adapter showing the old rows.
     */
    public List<POSGroupTable> posGroupTables = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_group);

        mContext = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.table_category));

        listView = (ListView) findViewById(R.id.list);

        // Both callbacks only mark the result as RESULT_OK so the caller reloads when this screen
        // closes; the position argument is not used here.
        adapter = new TableGroupAdapter(mContext, getSupportFragmentManager(), posGroupTables, new IListViewCallback4() {
            @Override
            public void update(int position) {
                setResult(RESULT_OK);
            }

            @Override
            public void remove(int position) {
                setResult(RESULT_OK);
            }
        });
        listView.setAdapter(adapter);
        // Called after the adapter is attached, so the notifyDataSetChanged in the response always
        // has an adapter to refresh.
        getCategories();
    }

    /**
     * Blocks with a progress dialog until the service answers. A null response leaves the list
     * empty instead of keeping old rows, while a failure only dismisses the dialog and keeps the
     * rows already shown.
     */
    private void getCategories() {
        Utils.showProgressDialog(mContext);
        POSService.getCategoryTable(this, new IResponse<List<POSGroupTable>>() {
            @Override
            public void onResponse(List<POSGroupTable> obj) {
                posGroupTables.clear();
                if (obj != null)
                    posGroupTables.addAll(obj);
                adapter.notifyDataSetChanged();
                Utils.hideProgressDialog();

            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_edit_close, menu);
        // Kept so onOptionsItemSelected can change item visibility later; the edit and close cases
        // depend on the menu having been created first.
        this.menu = menu;
        // Close starts hidden, so the screen opens in normal mode with only add and edit visible.
        menu.findItem(R.id.close).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.add:
                openAddGroup();
                break;
            // Edit mode shows only close and redraws the rows with isEdit set; the close case
            // undoes exactly these three visibility changes and the flag.
            case R.id.edit:
                menu.findItem(R.id.close).setVisible(true);
                menu.findItem(R.id.edit).setVisible(false);
                menu.findItem(R.id.add).setVisible(false);
                adapter.isEdit = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.close:
                menu.findItem(R.id.close).setVisible(false);
                menu.findItem(R.id.edit).setVisible(true);
                menu.findItem(R.id.add).setVisible(true);
                adapter.isEdit = false;
                adapter.notifyDataSetChanged();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The text entered in the dialog goes straight to postAddGroup when the positive button is
     * pressed; the dialog's texts come from string resources.
     */
    private void openAddGroup() {
        DialogInputTextFragment dialog = DialogInputTextFragment.newInstance(new IDialogStringValueCallback() {

            @Override
            public void positive(String value) {
                postAddGroup(value);
            }
        });
        dialog.setData(getString(R.string.group_create), null, getString(R.string.group_name), getString(R.string.finish));
        dialog.show(getSupportFragmentManager(), DialogInputTextFragment.class.getSimpleName());

    }

    /**
     * Sends a POSGroupTable that carries only the entered name. Only a non-null response with
     * status true counts as success: it sets RESULT_OK, reloads the list from the server and shows
     * a toast. Any other response, or a failure, just closes the progress dialog with no message.
     */
    private void postAddGroup(final String value) {
        POSGroupTable posGroupTable = new POSGroupTable();
        posGroupTable.setName(value);
        Utils.showProgressDialog(mContext);
        POSService.postAddCategoryTable(this, posGroupTable, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic obj) {
                if (obj != null) {
                    if (obj.status) {
                        setResult(RESULT_OK);
                        POSGroupTable posGroupTable = new POSGroupTable();
                        posGroupTable.setName(value);
                        getCategories();
                        Toast.makeText(mContext, R.string.table_group_insert_success, Toast.LENGTH_SHORT).show();
                    }
                }
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }


}
