/*
 * Shows the details of a loyalty program. When online, it fetches the program through
 * ProgramService while a progress dialog is shown. If the program has requirements, it inflates a
 * condition list from a ViewStub. It then loads the photo, fills the name, the HTML highlight and
 * description and the begin and end dates, and passes the applying data to the inherited fill. The
 * result is kept in program, and edit() opens the loyalty editor for the same programId.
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
import com.ixbemex.outletpartner.model.ConditionLoyalty;
import com.ixbemex.outletpartner.model.ProgramLoyalty;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ProgramDetailsLoyaltyActivity extends BaseProgramDetailsActivity {
    public static final String TAG = ProgramDetailsLoyaltyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_program_details_loyalty);
    }

    @Override
    protected void load() {
        // Offline, load does nothing and shows no message.
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            ProgramService.getProgramLoyalty(mContext, programId, new IResponse<ProgramLoyalty>() {
                @Override
                public void onResponse(ProgramLoyalty response) {
                    Utils.hideProgressDialog();
                    // This is kept even if null, and in that case nothing below runs.
                    program = response;
                    if (program != null) {
                        ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                        TextView tvName = (TextView) findViewById(R.id.tvName);
                        TextView tvHighlight = (TextView) findViewById(R.id.tvHighlight);
                        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
                        TextView tvTimeBegin = (TextView) findViewById(R.id.tvTimeBegin);
                        TextView tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);

                        program.photo = StringUtils.fixUrl(program.photo);

                        // The condition section is inflated only for a non-null, non-empty
                        // requirement list, so programs without requirements never add it to the
                        // layout.
                        if (program.requirements != null && program.requirements.size() != 0) {
                            try {
                                // A ViewStub can be inflated only once. If a later load reaches
                                // this block again, the lookup or the inflate throws, and the
                                // catch logs it instead of crashing.
                                ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
                                stub.setLayoutResource(R.layout.layout_condition_loyalty);
                                View layoutView = stub.inflate();
                                // Each requirement becomes one item_program_view_coupon row
                                // holding its member name and its point value.
                                LinearLayout listCondition = (LinearLayout) layoutView.findViewById(R.id.listCondition);
                                Utils.fillLinearLayout(mContext, listCondition, R.layout.item_program_view_coupon, program.requirements, new ILayoutCallback<ConditionLoyalty>() {
                                    @Override
                                    public View getView(ConditionLoyalty o, View view, boolean isFirst, boolean isLast) {
                                        TextView tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
                                        TextView tvPoint = (TextView) view.findViewById(R.id.tvPoint);
                                        tvCoupon.setText(o.member_name);
                                        // Concatenating with an empty string passes text to
                                        // setText, so a numeric point is not taken as a string
                                        // resource id.
                                        tvPoint.setText("" + o.point);
                                        return view;
                                    }
                                });
                            } catch (Exception ex) {
                                LogUtils.e(TAG, "", ex);
                            }
                        }

                        // The photo loads after the condition section, bypassing Picasso's memory
                        // cache and cropping to the view's measured size.
                        try {
                            Picasso.with(mContext)
                                    .load(program.photo)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop()
                                    .fit().into(ivProgram);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "", ex);
                        }
                        tvName.setText(program.name);
                        tvHighlight.setText(Html.fromHtml(program.highlight_title));
                        tvDesc.setText(Html.fromHtml(program.desc));
                        // These use begin_date and end_date rather than from_date and to_date,
                        // parsed as dates only and formatted with false.
                        tvTimeBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.begin_date), false));
                        tvTimeEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.end_date), false));

                        fill(program.pro_applying);
                    }
                }

                @Override
                public void onFailure() {
                    // Only the dialog is closed; an earlier program and its views stay as they
                    // were.
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void edit() {
        // Opens the loyalty editor over this screen with the same programId.
        Intent intent = new Intent(mContext, ProgramEditLoyaltyActivity.class);
        intent.putExtra("PROGRAM_ID", programId);
        startActivity(intent);
    }

    @Override
    protected void delete() {
        super.delete();
    }

    /**
     * Replaced on every response, including a null one.
     */
    private ProgramLoyalty program;
}
