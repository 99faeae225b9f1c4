/*
 * Shows the coupon programs for every client of a POS order and returns the one the user picks.
 * onCreate reads the order from the intent and starts one program request per client. Each
 * completion, whether it succeeds, fails or has no network, increments position. When position
 * reaches the client count, layoutMember is filled with a header row for each client followed by
 * one selectable row per program. Card taps and radio checks write to the shared
 * currentRadioButton, programPayment, current_client_id and select fields, and OK or Cancel then
 * sends the result back with KEY_COUPON.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.ProgramPayment;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ClientService;

import java.util.ArrayList;
import java.util.List;

public class PosCouponActivity extends BaseIdentityActivity implements View.OnClickListener {

    @Bind(R.id.layoutMember)
    LinearLayout layoutMember;
    @Bind(R.id.btOk)
    Button btOk;
    @Bind(R.id.btCancel)
    Button btCancel;
    ProgramPayment programPayment;
    private PosOrder posOrder;
    private static final int COUPON = 3;
    private List<PosClient> posClientItems;
    private RadioButton currentRadioButton;
    private TablePos tablePos;
    private Context mContext;
    /**
     * Counts clients whose program load has finished in any way; the list is built when it equals
     * posClientItems.size().
     */
    int position = 0;
    int select = 0;
    /**
     * Used as the result code for both OK and Cancel, so the caller tells them apart by the
     * IsCoupon extra.
     */
    public static final int KEY_COUPON = 65423;
    /**
     * Set by a card tap and cleared by every checked change of any program radio button.
     */
    boolean haveClick = false;
    /**
     * Stays 0 until a program row is selected, and OK does nothing while it is 0.
     */
    int current_client_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_coupon);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btOk.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        this.mContext = getApplicationContext();
        PreferencesPosOrder mPosPreferences = new PreferencesPosOrder(getApplicationContext());
        tablePos = mPosPreferences.getPosTable();
        // The order must arrive as the serializable extra "PosOrder"; its client list drives both
        // loading and display.
        posOrder = (PosOrder) this.getIntent().getSerializableExtra("PosOrder");
        posClientItems = posOrder.getClient_list();
        // With an empty client list no request starts, position never matches a nonzero size, and
        // nothing is added to layoutMember.
        for (PosClient item : posClientItems) {
            synchronized (this) {
                loadCoupon(item);
            }
        }
    }

    /**
     * Reuses item_mem_pos as a client header showing name and mobile with the radio hidden, then
     * appends that client's programs right after it, so program rows sit under their client.
     */
    private void showCoupon(List<PosClient> posClientItems) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        for (PosClient item : posClientItems) {
            View view = inflater.inflate(R.layout.item_mem_pos, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            TextView tvType = (TextView) view.findViewById(R.id.tvType);
            tvName.setText(item.getName());
            tvType.setText(item.getMobile());
            radioButton.setVisibility(View.GONE);
            layoutMember.addView(view);
            showListCoupon(item);
        }
    }

    private void showListCoupon(PosClient clientItem) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // i is the index within this client's own program list, not across all clients; the third
        // program of any client gives select 2.
        int i = 0;
        for (ProgramPayment item : clientItem.getProgramPayments()) {
            View view = inflater.inflate(R.layout.item_mem_pos, null);
            CardView cvItem = (CardView) view.findViewById(R.id.cvItem);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            TextView tvType = (TextView) view.findViewById(R.id.tvType);
            tvName.setText(item.program_name);
            tvType.setVisibility(View.GONE);
            layoutMember.addView(view);
            final int finalI = i;
            cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    haveClick = true;
                    // Unchecks the previous choice before checking this button, then records the
                    // program, its client and its index, which OK reads.
                    if (currentRadioButton != null) currentRadioButton.setChecked(false);
                    radioButton.setChecked(true);
                    currentRadioButton = radioButton;
                    programPayment = item;
                    current_client_id = clientItem.getClient_id();
                    select = finalI;
                }
            });
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Repeats the card's selection when the button itself becomes checked without
                    // a preceding card tap.
                    if (!haveClick && isChecked) {
                        if (currentRadioButton != null)
                            currentRadioButton.setChecked(false);
                        radioButton.setChecked(true);
                        currentRadioButton = radioButton;
                        programPayment = item;
                        current_client_id = clientItem.getClient_id();
                        select = finalI;
                    }
                    haveClick = false;
                }
            });
            i++;
        }
    }

    // The list is shown once every client's request has finished.
    private void loadCoupon(final PosClient item) {
        // Filled from the response and attached to the client, so showListCoupon can later read it
        // through getProgramPayments.
        final List<ProgramPayment> programList = new ArrayList<>();
        if (ConnectivityNetwork.isConnected(mContext)) {
            // Falls back to -1 when no outlet id is stored.
            int mOutletId = new Preferences(mContext).getIntValue("OUTLET_ID", -1);
            // A progress dialog is requested for each client request, and each callback hides it.
            Utils.showProgressDialog(PosCouponActivity.this);
            ClientService.getPrograms(mContext, item.getClient_id(), mOutletId, COUPON, new IResponse<List<ProgramPayment>>() {
                @Override
                public void onResponse(List<ProgramPayment> response) {
                    programList.addAll(response);
                    item.setProgramPayments(programList);
                    // Example: with three clients, the third callback brings position to 3, which
                    // matches the size, and all rows are built at once.
                    position++;
                    if (position == posClientItems.size()) {
                        showCoupon(posClientItems);
                    }
                    Utils.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    // A failed request still counts as finished, so other clients' programs are
                    // shown; this client's programPayments is not set here.
                    position++;
                    if (position == posClientItems.size()) {
                        showCoupon(posClientItems);
                    }
                    Utils.hideProgressDialog();
                }
            });
        } else {
            // Without a network no request is made, but the client is still counted so the list
            // can complete.
            position++;
            if (position == posClientItems.size()) {
                showCoupon(posClientItems);
            }
            Utils.showNetworkError(mContext);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // The home arrow closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btOk:
                // programPayment is assigned together with current_client_id, so it is set
                // whenever this check passes.
                if (current_client_id > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("ProgramId", programPayment.program_id);
                    intent.putExtra("ProgramName", programPayment.program_name);
                    intent.putExtra("ClientId", current_client_id);
                    intent.putExtra("IsCoupon", true);
                    setResult(KEY_COUPON, intent);
                    finish();
                }
                break;
            case R.id.btCancel:
                // Cancel reports IsCoupon false with no program or client extras.
                Intent intent = new Intent();
                intent.putExtra("IsCoupon", false);
                setResult(KEY_COUPON, intent);
                finish();
                break;
        }
    }
}
