/*
 * Shows the read-only details of one accumulate program, fetched by programId from ProgramService
 * when the network is reachable. The reply is kept in program and drives the whole screen. A
 * purpose panel chosen by option_method is inflated into a ViewStub, then the photo, name, HTML
 * texts and validity dates are set and pro_applying is handed to the inherited fill. Edit opens
 * the accumulate edit screen for the same id, and deletion is left to BaseProgramDetailsActivity.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.CouponExchange;
import com.ixbemex.outletpartner.model.ProgramAccumulate;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ProgramDetailsAccumulateActivity extends BaseProgramDetailsActivity {
    public static final String TAG = ProgramDetailsAccumulateActivity.class.getSimpleName();

    /**
     * Holds the latest getProgramAccumulate reply, and is set back to null if a reply carries no
     * program.
     */
    private ProgramAccumulate program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes this screen's layout to the base class's two-argument onCreate.
        super.onCreate(savedInstanceState, R.layout.activity_program_details_accumulate);
    }

    @Override
    protected void load() {
        // With no connection, no request is made and no dialog appears, so the screen keeps its
        // layout defaults.
        if (ConnectivityNetwork.isConnected(mContext)) {
            // The dialog is hidden in both onResponse and onFailure, so it closes whichever
            // callback the service calls.
            Utils.showProgressDialog(mContext);

            ProgramService.getProgramAccumulate(mContext, programId, new IResponse<ProgramAccumulate>() {
                @Override
                public void onResponse(ProgramAccumulate response) {
                    Utils.hideProgressDialog();

                    program = response;

                    // A null reply only closes the dialog and leaves every view untouched.
                    if (program != null) {
                        ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                        TextView tvName = (TextView) findViewById(R.id.tvName);
                        TextView tvHighlight = (TextView) findViewById(R.id.tvHighlight);
                        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
                        TextView tvTimeBegin = (TextView) findViewById(R.id.tvTimeBegin);
                        TextView tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);

                        // option_method 1 inflates the payment-window panel and 2 the coupon list.
                        // Any other value leaves the stub empty.
                        switch (program.option_method) {
                            case 1:
                                try {
                                    String fromDate = StringUtils.formatClientDateTime(Utils.tryParseDate(program.pay_time_from), false);
                                    String toDate = StringUtils.formatClientDateTime(Utils.tryParseDate(program.pay_time_to), false);

                                    // A ViewStub can be inflated only once, after which it is
                                    // replaced in the hierarchy by its content. A second reply on
                                    // the same screen therefore finds no stub here, the catch logs
                                    // it, and the common fields below are still set.
                                    ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
                                    stub.setLayoutResource(R.layout.layout_program_purpose_point);

                                    View inflated = stub.inflate();
                                    TextView tvPaymentBegin = (TextView) inflated.findViewById(R.id.tvPaymentBegin);
                                    TextView tvPaymentEnd = (TextView) inflated.findViewById(R.id.tvPaymentEnd);

                                    tvPaymentBegin.setText(fromDate);
                                    tvPaymentEnd.setText(toDate);
                                } catch (Exception ex) {
                                    LogUtils.e(TAG, "loadEdit", ex);
                                }

                                break;
                            case 2:
                                // The coupon panel is inflated only when the list has entries. A
                                // null or empty list leaves the stub uninflated, just like an
                                // unknown option.
                                if (program.coupon_list != null && program.coupon_list.size() != 0) {
                                    try {
                                        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
                                        stub.setLayoutResource(R.layout.layout_program_purpose_coupon);

                                        View inflated = stub.inflate();
                                        LinearLayout layout = (LinearLayout) inflated.findViewById(R.id.listCoupon);

                                        // Builds one item_program_view_coupon row per
                                        // CouponExchange in list order. The odd and even flags
                                        // from the callback are ignored.
                                        Utils.fillLinearLayout(mContext, layout, R.layout.item_program_view_coupon, program.coupon_list, new ILayoutCallback<CouponExchange>() {
                                            @Override
                                            public View getView(CouponExchange coupon, View view, boolean isFirstOdd, boolean isLastOdd) {
                                                TextView tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
                                                TextView tvPoint = (TextView) view.findViewById(R.id.tvPoint);

                                                tvCoupon.setText(coupon.coupon_name);
                                                // Appending "" turns the value into text, so a
                                                // number is shown as digits instead of being read as
                                                // a resource id by setText(int).
                                                tvPoint.setText(coupon.point + "");

                                                return view;
                                            }
                                        });
                                    } catch (Exception ex) {
                                        LogUtils.e(TAG, "loadEdit", ex);
                                    }
                                }

                                break;
                            default:
                                break;
                        }

                        // The cleaned URL is written back into program.photo, so later reads of
                        // the field see the fixed form.
                        program.photo = StringUtils.fixUrl(program.photo);
                        try {
                            // NO_CACHE skips Picasso's memory cache for both lookup and storage,
                            // so the photo is fetched again on each load. fit with centerCrop
                            // fills the ImageView and trims the overflow. A load error is logged
                            // and the text fields are still set.
                            Picasso.with(mContext).load(program.photo).memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop().fit().into(ivProgram);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        tvName.setText(program.name);
                        // Html.fromHtml renders markup in highlight_title and desc as styled text
                        // instead of raw tags.
                        tvHighlight.setText(Html.fromHtml(program.highlight_title));
                        tvDesc.setText(Html.fromHtml(program.desc));
                        tvTimeBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.from_date), false));
                        tvTimeEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.to_date), false));

                        fill(program.pro_applying);
                    }
                }

                @Override
                public void onFailure() {
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void edit() {
        // The edit screen opens on top of this one, which stays on the back stack. The id travels
        // under the "PROGRAM_ID" extra.
        Intent intent = new Intent(mContext, ProgramEditAccumulateActivity.class);
        intent.putExtra("PROGRAM_ID", programId);
        startActivity(intent);
    }

    @Override
    protected void delete() {
        // Deletion behaviour comes entirely from the base class.
        super.delete();
    }
}
