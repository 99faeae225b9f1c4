/*
 * Shows the details of a happy-hour program. When online, it fetches the program through
 * ProgramService and shows a progress dialog until the callback returns. It then fills the image,
 * the name, the HTML highlight and description and the begin and end times, and passes the
 * applying data to the inherited fill. The result is kept in program, and edit() opens the
 * happy-hour editor for the same programId.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.ProgramHappyHour;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ProgramDetailsHappyHourActivity extends BaseProgramDetailsActivity {
    public static final String TAG = ProgramDetailsHappyHourActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_program_details_happy_hour);
    }

    @Override
    protected void load() {
        // Offline, nothing is requested and no dialog is shown.
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            ProgramService.getProgramHappyHour(mContext, programId, new IResponse<ProgramHappyHour>() {
                @Override
                public void onResponse(ProgramHappyHour response) {
                    Utils.hideProgressDialog();
                    program = response;
                    if (program != null) {
                        ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                        TextView tvName = (TextView) findViewById(R.id.tvName);
                        TextView tvHighlight = (TextView) findViewById(R.id.tvHighlight);
                        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
                        TextView tvTimeBegin = (TextView) findViewById(R.id.tvTimeBegin);
                        TextView tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);

                        program.photo = StringUtils.fixUrl(program.photo);

                        try {
                            // Picasso is set up as on the other detail screens: the memory cache
                            // is bypassed and the image is cropped to the view's measured size.
                            Picasso.with(mContext)
                                    .load(program.photo)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop()
                                    .fit().into(ivProgram);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }
                        tvName.setText(program.name);
                        // Unlike on the deal screen, these two calls are not wrapped in try/catch,
                        // so an exception from them leaves onResponse before the times and fill
                        // are set.
                        tvHighlight.setText(Html.fromHtml(program.highlight_title));
                        tvDesc.setText(Html.fromHtml(program.desc));
                        // Happy-hour bounds are parsed as date-times and formatted with true. The
                        // deal and loyalty screens instead parse dates only and pass false.
                        tvTimeBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDateTime(program.from_date), true));
                        tvTimeEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDateTime(program.to_date), true));

                        fill(program.pro_applying);
                    }
                }

                @Override
                public void onFailure() {
                    // Only the dialog is closed; program and the views keep what they had.
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void edit() {
        // Starts the editor over this screen without finishing it.
        Intent intent = new Intent(mContext, ProgramEditHappyHourActivity.class);
        intent.putExtra("PROGRAM_ID", programId);
        startActivity(intent);
    }

    @Override
    protected void delete() {
        super.delete();
    }

    /**
     * Set from each response, including a null one.
     */
    private ProgramHappyHour program;
}
