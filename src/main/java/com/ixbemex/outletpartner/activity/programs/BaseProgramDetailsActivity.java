/*
 * Base screen for showing one program's details, shared by subclasses that supply their own layout
 * and loading logic. A subclass calls the two-argument onCreate with its layout, which sets up the
 * toolbar, reads the program id from the launching intent and shows the program section if the
 * layout has one. Every onResume calls load(), so the subclass hook runs on first display and
 * again on each return to the screen. The options menu sends edit to the subclass hook and delete
 * to a confirmation dialog. If the server answers, the delete closes the screen.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.model.Program;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;

import java.util.List;

public abstract class BaseProgramDetailsActivity extends IdentityActivity {

    public static final String TAG = BaseProgramDetailsActivity.class.getSimpleName();

    protected Context mContext;

    /**
     * Intent extra key under which callers pass the program id; read once in onCreate.
     */
    public static final String PROGRAM_ID = "PROGRAM_ID";

    /**
     * Id from the PROGRAM_ID extra, or 0 when the extra is absent; used by delete() for the server
     * call.
     */
    protected int programId;

    protected Program program;

    /**
     * Not an override of the framework onCreate(Bundle): subclasses must call this overload
     * themselves from their own onCreate, passing the layout that contains R.id.toolbar, or the
     * toolbar lookup below fails.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // Together with the home case in onOptionsItemSelected, this makes the toolbar's up arrow
        // behave like the back button.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mContext = this;

        programId = getIntent().getIntExtra(PROGRAM_ID, 0);

        // Layouts without this view are allowed; it is made visible only when present.
        View vProgram = findViewById(R.id.vProgram);
        if (vProgram != null)
            vProgram.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so subclasses that override load() refresh
        // the details each time the user comes back to the screen.
        load();
    }

    protected void load() {

    }

    /**
     * With a null or empty list the whole applied-outlets section is hidden. Otherwise one
     * item_applied_outlet row per outlet is put into R.id.list, each showing only outlet_name. For
     * example, two outlets give two rows.
     */
    protected void fill(List<OutletSimple> outlets) {
        if (outlets == null || outlets.size() == 0) {
            View appliedOutlets = findViewById(R.id.applied_outlets);
            if (appliedOutlets != null)
                appliedOutlets.setVisibility(View.GONE);
        } else {
            LinearLayout layout = (LinearLayout) findViewById(R.id.list);
            Utils.fillLinearLayout(this, layout, R.layout.item_applied_outlet, outlets, new ILayoutCallback<OutletSimple>() {
                @Override
                public View getView(OutletSimple o, View view, boolean isFirst, boolean isLast) {
                    TextView item = (TextView) view.findViewById(R.id.tvItem);
                    item.setText(o.outlet_name);
                    return view;
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for the three handled ids; any other id is passed to the superclass and its
     * answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.edit:
                edit();
                break;
            case R.id.delete:
                delete();
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Hook for subclasses; the menu's edit item reaches here and the base class does nothing.
     */
    protected void edit() {

    }

    /**
     * Asks for confirmation before deleting. Only the positive button triggers the server request.
     * Closing the dialog, the negative button and a failed request all leave the screen open.
     */
    protected void delete() {
        DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
            @Override
            public void close() {

            }

            @Override
            public void positive() {
                ProgramService.deleteProgram(mContext, programId, new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        // A null response keeps the activity open. Any non-null response finishes
                        // it, whatever the response contains.
                        if (response != null)
                        finish();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            @Override
            public void negative() {

            }
        });
        // Fills the dialog's title, message and button labels before it is shown.
        dialog.setData(getString(R.string.program_confirm), getString(R.string.msg_ask_delete_program), getString(R.string.button_yes), getString(R.string.button_no));

        dialog.show(getSupportFragmentManager(), DialogConfirmFragment.class.getSimpleName());
    }

}
