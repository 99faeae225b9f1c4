/*
 * Shows the kinds of program an outlet can create and opens the matching edit screen when one is
 * tapped. The activities list pairs each label with its editor class and is bound to
 * ActivitiesAdapter. Loyalty and check-in first ask ProgramService whether the outlet already has
 * a program of that type. If it does, an announcement is shown instead of the editor; every other
 * entry opens its editor directly.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.ActivitiesAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogMessageFragment;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Activity;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;

import java.util.ArrayList;
import java.util.List;

public class ProgramCreateListActivity extends IdentityActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = ProgramCreateListActivity.class.getSimpleName();

    private Context mContext;
    /**
     * Entries are added in a fixed order, and onItemClick relies on position 0 being loyalty and
     * position 2 being check-in.
     */
    final List<Activity> activities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_create_list);
        mContext = this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The list starts empty in a new instance, so this fills it once with the six program
        // types in that order.
        if (activities.size() == 0) {
            activities.add(new Activity(getString(R.string.program_loyalty), ProgramEditLoyaltyActivity.class));
            activities.add(new Activity(getString(R.string.program_accumulate), ProgramEditAccumulateActivity.class));
            activities.add(new Activity(getString(R.string.program_checkin), ProgramEditCheckinActivity.class));
            activities.add(new Activity(getString(R.string.program_coupon), ProgramEditCouponActivity.class));
            activities.add(new Activity(getString(R.string.program_deal), ProgramEditDealActivity.class));
            activities.add(new Activity(getString(R.string.program_happy_hour), ProgramEditHappyHourActivity.class));
        }
        ActivitiesAdapter adapter = new ActivitiesAdapter(this, activities);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The height is set after the adapter is attached, so the ListView is sized to fit all six
        // rows.
        Utils.setListViewHeightBasedOnChildren(listView, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Loyalty and check-in go through an existence check first; every other position opens the
        // editor class stored at that index.
        switch (position) {
            case 0:
                startLoyalty();
                break;
            case 2:
                startCheckin();
                break;
            default:
                Activity activity = activities.get(position);
                startActivity(new Intent(mContext, activity.cls));
                break;
        }
    }

    private void startLoyalty() {
        Utils.showProgressDialog(mContext);
        // Unlike the coupon screens, the outlet id here falls back to 0 when none is stored.
        Preferences prefs = new Preferences(mContext);
        // program type 1: loyalty
        ProgramService.existsProgram(mContext, prefs.getIntValue("OUTLET_ID", 0), 1, new IResponse<Integer>() {
            @Override
            public void onResponse(Integer response) {
                Utils.hideProgressDialog();
                // A non-null, non-zero response means the outlet already has a loyalty program, so
                // the announcement is shown and the editor does not open. A null or 0 response
                // opens the editor.
                if (response != null && response != 0) {
                    DialogMessageFragment dialog = DialogMessageFragment.newInstance();
                    dialog.setData(getString(R.string.title_announcement), getString(R.string.program_loyalty_exists), getString(R.string.button_done));
                    dialog.show(getSupportFragmentManager(), DialogMessageFragment.class.getSimpleName());
                } else {
                    startActivity(new Intent(mContext, ProgramEditLoyaltyActivity.class));
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                // When the check fails, the editor still opens, so a failed request does not block
                // creating a program.
                startActivity(new Intent(mContext, ProgramEditLoyaltyActivity.class));
            }
        });
    }

    /**
     * Works the same way as startLoyalty, but with program type 6, the check-in message and the
     * check-in editor.
     */
    private void startCheckin() {
        Utils.showProgressDialog(mContext);
        Preferences prefs = new Preferences(mContext);
        // program type 6: check-in
        ProgramService.existsProgram(mContext, prefs.getIntValue("OUTLET_ID", 0), 6, new IResponse<Integer>() {
            @Override
            public void onResponse(Integer response) {
                Utils.hideProgressDialog();
                // A non-null, non-zero response shows the check-in-exists announcement instead of
                // opening the editor.
                if (response != null && response != 0) {
                    DialogMessageFragment dialog = DialogMessageFragment.newInstance();
                    dialog.setData(getString(R.string.title_announcement), getString(R.string.program_checkin_exists), getString(R.string.button_done));
                    dialog.show(getSupportFragmentManager(), DialogMessageFragment.class.getSimpleName());
                } else {
                    startActivity(new Intent(mContext, ProgramEditCheckinActivity.class));
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                // As with loyalty, a failed check falls through to opening the check-in editor.
                startActivity(new Intent(mContext, ProgramEditCheckinActivity.class));
            }
        });
    }
}
