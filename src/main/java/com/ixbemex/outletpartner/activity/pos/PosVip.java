/*
 * Lets the user mark one of the current table's clients as a VIP and set a discount, entered
 * either as a percent or as a payment amount, with each field kept in step with the other.
 * onCreate reads the order total from the intent and builds one selectable row per client from the
 * stored table. Selecting a row fetches the outlet's member definitions once, caches them, and
 * fills the discount from the matching member. The is_edit flag decides which field drives the
 * other, so only one text watcher acts on each edit. Confirm and Cancel both finish with result
 * code 65422, and the IsVip extra tells the caller which one was chosen.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.model.MemberPoint;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.model.PosClientItem;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.util.List;

public class PosVip extends BaseIdentityActivity implements View.OnClickListener {
    @Bind(R.id.layoutMember)
    LinearLayout layoutMember;
    @Bind(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @Bind(R.id.etSale)
    EditText etPercent;
    @Bind(R.id.etPayments)
    EditText etPayments;
    @Bind(R.id.etReason)
    EditText etReason;
    @Bind(R.id.btConfirm)
    Button btConfirm;
    @Bind(R.id.btCancel)
    Button btCancel;
    private Context mContext;
    private TablePos tablePos;
    private List<PosClientItem> client_list;
    /**
     * 1 means the percent field drives the payment field, and 2 means the payment field drives the
     * percent field. Clicking a field sets it, and showDiscount sets it briefly.
     */
    private int is_edit = 1;
    double totalPrice = 0;
    double reasonPrice = 0;
    double incomePrice = 0;
    /**
     * The discount percent returned on confirm. Both text watchers and showDiscount write it.
     */
    double percent = 0;
    /**
     * Index of the client row chosen last, counted in the order the rows were added.
     */
    int select = 0;
    private RadioButton currentRadioButton;
    /**
     * Set by a row tap just before its radio button is checked, so the radio listener that fires
     * from that check does not repeat the selection and fetch.
     */
    boolean haveClick = false;
    /**
     * Member definitions cached after the first successful fetch. While null, each selection
     * starts a new request.
     */
    private MemberPoint members = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_vip);
        ButterKnife.bind(this);
        mContext = getApplicationContext();
        btConfirm.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // The order total the discount is computed from. If the extra is missing it is 0, and the
        // payment-to-percent conversion then keeps the percent at zero.
        totalPrice = intent.getDoubleExtra("TotalMoney", 0);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
        tablePos = prefs.getPosTable();
        int i = 0;
        // Each client adds one row to layoutMember, and i counts the rows so that each listener
        // captures its own index.
        for (final PosClient item : tablePos.getClient_list()) {
            View view = inflater.inflate(R.layout.item_mem_pos, null);
            CardView cvItem = (CardView) view.findViewById(R.id.cvItem);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            final RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            TextView tvType = (TextView) view.findViewById(R.id.tvType);
            tvName.setText(item.getName());
            tvType.setText(item.getMember_name());
            layoutMember.addView(view);
            final int finalI = i;
            cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This has to be set before setChecked(true) below, because that call runs the
                    // radio listener synchronously.
                    haveClick = true;
                    if (currentRadioButton != null) {
                        currentRadioButton.setChecked(false);
                    }
                    radioButton.setChecked(true);
                    currentRadioButton = radioButton;
                    select = finalI;
                    getOutletMemberDefine(item);
                }
            });
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Runs only when the button itself was checked. It unchecks the previous
                    // button and selects this one. That uncheck fires the previous button's
                    // listener, which ignores it because the button is no longer checked.
                    if (b && !haveClick) {
                        if (currentRadioButton != null) {
                            currentRadioButton.setChecked(false);
                        }
                        radioButton.setChecked(true);
                        currentRadioButton = radioButton;
                        getOutletMemberDefine(item);
                        select = finalI;
                    }
                    // Any check clears the flag, so the next time the radio button itself is
                    // tapped it is handled.
                    if (b) {
                        haveClick = false;
                    }
                }
            });
            i++;
        }
        tvTotalMoney.setText(Utils.formatCurrency(totalPrice));
        // The mode changes only when a field is clicked. Until then the percent field drives the
        // payment.
        etPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_edit = 2;
            }
        });
        etPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_edit = 1;
            }
        });
        etPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: total 200000 and percent 10 give incomePrice 20000, which is written to
                // the payment field. That write triggers the payment watcher, which does nothing
                // because is_edit is still 1.
                if (is_edit == 1) {
                    // An empty field is read as 0, which clears the payment to zero.
                    percent = Utils.tryParseDouble(etPercent.getText().toString().equals("") ? "0" : etPercent.getText().toString());
                    incomePrice = totalPrice * percent / 100;
                    etPayments.setText(Utils.formatCurrency(incomePrice));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPayments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtils.d(is_edit + "", "", Utils.tryParseDouble(etPayments.getText().toString()) / (totalPrice * 100) + "");
                if (is_edit == 2) {
                    // Example: total 200000 and payment 50000 give 50000 / 200000 * 100 = 25. A
                    // zero total gives 0 instead of dividing by zero.
                    percent = totalPrice == 0 ? 0 : Utils.tryParseDouble(etPayments.getText().toString()) / totalPrice * 100;
                    // The percent watcher ignores this write because is_edit is 2.
                    etPercent.setText(Utils.formatterNumber(percent));
                    // The value is passed through Utils.formatter and parsed again, so the stored
                    // percent has the formatter's rounding rather than the raw quotient.
                    percent = Utils.tryParseDouble(Utils.formatter.format(Utils.tryParseDouble(percent + "")));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu has no entries of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            Utils.hideSoftKeyboard(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btConfirm:
                // Accepts a percent greater than 0 and up to 100. For example 100 is accepted, 0
                // shows the empty error and 120 shows the max error. A negative percent matches
                // none of the branches, so nothing happens.
                if (percent <= 100 && percent > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("percent", percent);
                    intent.putExtra("reason", etReason.getText().toString());
                    intent.putExtra("IsVip", true);
                    // The same result code is used for Cancel, so the caller tells the two apart
                    // with IsVip.
                    setResult(65422, intent);
                    Utils.hideSoftKeyboard(this);
                    finish();
                } else if (percent > 100) {
                    etPercent.setError(getString(R.string.percent_max));
                } else if (percent == 0) {
                    etPercent.setError(getString(R.string.empty_percent));
                }
                break;
            case R.id.btCancel:
                Intent intent = new Intent();
                intent.putExtra("IsVip", false);
                setResult(65422, intent);
                Utils.hideSoftKeyboard(this);
                finish();
                break;
        }
    }

    /**
     * Fetches the member definitions only while none are cached. If there is no connection,
     * nothing happens and the discount is not filled. If the request fails, members stays null, so
     * the next selection tries again.
     */
    private void getOutletMemberDefine(final PosClient item) {
        if (members == null) {
            if (ConnectivityNetwork.isConnected(mContext)) {
                Preferences prefs = new Preferences(mContext);
                Utils.showProgressDialog(this);
                // The outlet id comes from preferences, and -1 is passed when it has not been
                // stored.
                OutletService.getOutletMemberDefine(mContext, prefs.getIntValue("OUTLET_ID", -1), new IResponse<MemberPoint>() {
                    @Override
                    public void onResponse(MemberPoint response) {
                        Utils.hideProgressDialog();
                        // Caching the response lets later selections call showDiscount straight
                        // away, with no request.
                        members = response;
                        showDiscount(members, item);
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                    }
                });
            }
        } else {
            showDiscount(members, item);
        }
    }

    /**
     * Finds the member definition for the selected client and copies its discount into the fields.
     * A client with a nonzero member_id is matched by id, and otherwise by member name. The first
     * match wins, and if nothing matches the fields are left unchanged. Example: a discount of 15
     * puts "15.0" in the percent field, and the payment field is recomputed from the total.
     */
    private void showDiscount(MemberPoint members, PosClient item) {
        for (Member member : members.memberList) {
            if (item.getMember_id() != 0) {
                if (member.member_id == item.getMember_id()) {
                    percent = member.discount;
                    // The percent mode is used for this text change so the payment is recomputed,
                    // then the previous mode is restored.
                    int mode = is_edit;
                    is_edit = 1;
                    etPercent.setText("" + percent);
                    is_edit = mode;
                    etReason.setText(member.discount + " %");
                    break;
                }
            } else {
                if (member.member_name.equals(item.getMember_name())) {
                    percent = member.discount;
                    int mode = is_edit;
                    is_edit = 1;
                    etPercent.setText("" + percent);
                    is_edit = mode;
                    etReason.setText(member.discount + " %");
                    break;
                }
            }
        }
    }
}
