/*
 * Editing screen for check-in point rules: a frequency plus condition rows that each link a member
 * entry to a program. It mirrors the coupon screen. Intent extras are decoded into conditionList,
 * the adapter shows and changes the rows, and the program picker fills a row's program. The rows
 * that pass getList() go back as JSON with the frequency in the result. The program choices are
 * gathered from two program queries, and a row is submitted only once it is marked edited.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.CheckinPointAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogListFragment;
import com.ixbemex.outletpartner.interfaces.IDialogListCallback;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.interfaces.IMethodPointCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.CheckinPoint;
import com.ixbemex.outletpartner.model.Item;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.model.ProgramView;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.ProgramService;

import java.util.ArrayList;
import java.util.List;

public class CheckinPointActivity extends AppCompatActivity implements View.OnClickListener, IKeyboard {

    public static final String TAG = CheckinPointActivity.class.getSimpleName();

    public static final String FREQUENCY = "FREQUENCY";

    public static final String CONDITIONS = "CONDITIONS";

    private Context mContext;

    private EditText etFrequency;

    /**
     * Shared by the adapter and the program picker callback. Both change the same row objects that
     * getList() later filters.
     */
    private List<CheckinPoint> conditionList;

    private ListView listCondition;

    private CheckinPointAdapter conditionsAdapter;

    private int frequency;

    /**
     * Choice lists filled by load(). programs receives the results of both program queries.
     */
    private List<Item> members = new ArrayList<>(), programs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_method_point);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mContext = this;
        etFrequency = (EditText) findViewById(R.id.etFrequency);
        findViewById(R.id.btnAdd).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // A missing frequency extra (-1) becomes 0 and leaves the field blank, so submit() refuses
        // the form until a value is typed.
        frequency = getIntent().getIntExtra(FREQUENCY, -1);
        String json = getIntent().getStringExtra(CONDITIONS);
        if (frequency == -1)
            frequency = 0;
        else
            etFrequency.setText(frequency + "");
        // A missing CONDITIONS extra gives null from Gson, which is replaced by an empty list
        // below.
        conditionList = new Gson().fromJson(json, new TypeToken<List<CheckinPoint>>() {
        }.getType());
        if (conditionList == null)
            conditionList = new ArrayList<>();

        listCondition = (ListView) findViewById(R.id.listCondition);
        // An empty form gets one starting row with is_edited false. getList() skips such a row
        // until it is marked edited.
        if (conditionList.size() == 0) {
            CheckinPoint o = new CheckinPoint();
            o.is_edited = false;
            conditionList.add(o);
        }

        // The member and program taps open their pickers for the tapped position. remove only
        // re-measures the ListView after the adapter has dropped the row.
        conditionsAdapter = new CheckinPointAdapter(mContext, conditionList, new IMethodPointCallback() {
            @Override
            public void member(int position) {
                showMembersDialog(position);
            }

            @Override
            public void program(int position) {
                showProgramsDialog(position);
            }

            @Override
            public void remove(int position) {
                Utils.setListViewHeightBasedOnChildren(listCondition);
            }

        });
        listCondition.setAdapter(conditionsAdapter);
        Utils.setListViewHeightBasedOnChildren(listCondition);

        load();
    }

    /**
     * Does nothing offline. Otherwise it fetches the outlet's members and two program lists, using
     * the outlet id saved in preferences (or -1), and ignores failures.
     */
    private void load() {
        if (ConnectivityNetwork.isConnected(mContext)) {
            int outletId = (new Preferences(mContext)).getIntValue("OUTLET_ID", -1);

            OutletService.getOutletMembers(mContext, outletId, new IResponse<List<Member>>() {
                @Override
                public void onResponse(List<Member> response) {
                    if (response != null)
                        for (Member member : response) {
                            Item item = new Item();
                            item.id = member.member_id;
                            item.name = member.member_name;
                            item.is_enabled = false;
                            members.add(item);
                        }
                }

                @Override
                public void onFailure() {

                }
            });

            // Programs from the query with "1" are appended to programs as Items with is_enabled
            // false.
            ProgramService.getProgramsByOutlet(mContext, outletId, "1", new IResponse<List<ProgramView>>() {
                @Override
                public void onResponse(List<ProgramView> response) {
                    if (response != null)
                        for (ProgramView pro : response) {
                            Item item = new Item();
                            item.id = pro.program_id;
                            item.name = pro.program_name;
                            item.is_enabled = false;
                            programs.add(item);
                        }
                }

                @Override
                public void onFailure() {

                }
            });
            // The query with "2" appends to the same programs list. The picker therefore shows
            // both sets together, in the order their responses are handled.
            ProgramService.getProgramsByOutlet(mContext, outletId, "2", new IResponse<List<ProgramView>>() {
                @Override
                public void onResponse(List<ProgramView> response) {
                    if (response != null)
                        for (ProgramView pro : response) {
                            Item item = new Item();
                            item.id = pro.program_id;
                            item.name = pro.program_name;
                            item.is_enabled = false;
                            programs.add(item);
                        }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Picking a member tier copies its id and name into the row at the given position and redraws
     * the list.
     */
    private void showMembersDialog(final int position) {
        DialogListFragment dialog = DialogListFragment.newInstance(getString(R.string.check_in_point_rank), getString(R.string.require_define_member_first), new IDialogListCallback() {
            @Override
            public void select(Item item) {
                CheckinPoint o = conditionList.get(position);
                o.member_id = item.id;
                o.member_name = item.name;
                conditionsAdapter.notifyDataSetChanged();
            }
        });
        dialog.setItems(members);
        dialog.show(getSupportFragmentManager(), DialogListFragment.class.getSimpleName());
    }

    /**
     * Picking a program copies its id and name into the row at the given position and redraws the
     * list. The row's other fields are left as they are.
     */
    private void showProgramsDialog(final int position) {
        DialogListFragment dialog = DialogListFragment.newInstance(getString(R.string.check_in_point_program), getString(R.string.require_program), new IDialogListCallback() {
            @Override
            public void select(Item item) {
                CheckinPoint o = conditionList.get(position);
                o.program_id = item.id;
                o.program_name = item.name;
                conditionsAdapter.notifyDataSetChanged();
            }
        });
        dialog.setItems(programs);
        dialog.show(getSupportFragmentManager(), DialogListFragment.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Only the submit button is handled here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                submit();
                break;
            case R.id.btnAdd:
                conditionList.add(new CheckinPoint());
                conditionsAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(listCondition);
                break;
        }
    }

    /**
     * Keeps, in order, the rows with program_id and member_id both different from -1 and is_edited
     * true. A filled-in row that is not marked edited is left out.
     */
    private List<CheckinPoint> getList() {
        List<CheckinPoint> list = new ArrayList<>();
        for (CheckinPoint o :
                conditionList) {
            if (o.program_id != -1 && o.member_id != -1 && o.is_edited)
                list.add(o);
        }
        return list;
    }

    /**
     * Same validation as the coupon screen. With no kept rows or a blank frequency field, the
     * request-information message is shown. Otherwise the frequency and the kept rows as JSON are
     * returned with RESULT_OK and the screen closes.
     */
    private void submit() {
        frequency = Utils.tryParse(etFrequency.getText().toString());
        List<CheckinPoint> conditions = getList();
        if (conditions.size() == 0 || etFrequency.getText().toString().length() == 0) {
            Utils.showRequestInformation(mContext);
        } else {
            Intent result = new Intent();
            result.putExtra(FREQUENCY, frequency);
            result.putExtra(CONDITIONS, new Gson().toJson(conditions));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Hides the submit button while the keyboard is up, and hideKeyboard shows it again.
     */
    @Override
    public void showKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
    }
}
