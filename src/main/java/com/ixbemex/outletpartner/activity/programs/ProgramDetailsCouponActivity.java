/*
 * Shows the read-only details of one coupon program fetched by programId. It has no per-option
 * panel. Each non-null reply fills the photo, name, HTML texts, dates, counts and receiving
 * method, then hands pro_applying to the inherited fill. Edit opens the coupon edit screen for the
 * same id.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.ProgramCoupon;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ProgramDetailsCouponActivity extends BaseProgramDetailsActivity {
    public static final String TAG = ProgramDetailsCheckinActivity.class.getSimpleName();

    private ProgramCoupon program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_program_details_coupon);
    }

    @Override
    protected void load() {
        // When offline, nothing is requested and no dialog appears.
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);

            ProgramService.getProgramCoupon(mContext, programId, new IResponse<ProgramCoupon>() {
                @Override
                public void onResponse(ProgramCoupon response) {
                    // Hidden in both callbacks, so the dialog closes whichever one the service
                    // calls, even for a null reply.
                    Utils.hideProgressDialog();

                    program = response;

                    if (program != null) {
                        ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                        TextView tvName = (TextView) findViewById(R.id.tvName);
                        TextView tvHighlight = (TextView) findViewById(R.id.tvHighlight);
                        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
                        TextView tvTimeBegin = (TextView) findViewById(R.id.tvTimeBegin);
                        TextView tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);
                        TextView tvDayNo = (TextView) findViewById(R.id.tvDayNo);
                        TextView tvPublishNo = (TextView) findViewById(R.id.tvPublishNo);
                        TextView tvMethod = (TextView) findViewById(R.id.tvMethod);

                        // The fixed URL replaces program.photo in the stored response.
                        program.photo = StringUtils.fixUrl(program.photo);
                        try {
                            // NO_CACHE bypasses Picasso's memory cache, so the photo is reloaded
                            // each time. A load error is only logged, and the text fields below
                            // are still set.
                            Picasso.with(mContext).load(program.photo).memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop().fit().into(ivProgram);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }

                        tvName.setText(program.name);
                        tvHighlight.setText(Html.fromHtml(program.highlight_title));
                        tvDesc.setText(Html.fromHtml(program.desc));
                        tvTimeBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.from_date), false));
                        tvTimeEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.to_date), false));
                        // Appending "" makes these numbers text, so setText(int) does not look
                        // them up as resource ids.
                        tvDayNo.setText(program.expired_day + "");
                        tvPublishNo.setText(program.publish_count + "");

                        // method_id 1 shows the received_system string and 2 the received_employee
                        // string. Any other value leaves tvMethod with its layout text.
                        if (program.method_id == 1)
                            tvMethod.setText(R.string.received_system);
                        else if (program.method_id == 2)
                            tvMethod.setText(R.string.received_employee);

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
        // Starts the coupon edit screen on top of this one, passing programId under "PROGRAM_ID".
        Intent intent = new Intent(mContext, ProgramEditCouponActivity.class);
        intent.putExtra("PROGRAM_ID", programId);
        startActivity(intent);
    }

    @Override
    protected void delete() {
        // Deletion is left entirely to the base class.
        super.delete();
    }
}
