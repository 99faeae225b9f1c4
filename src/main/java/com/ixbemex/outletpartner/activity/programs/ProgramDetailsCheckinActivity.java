/*
 * Shows the read-only details of one check-in program fetched by programId. The layout holds two
 * panels, a point/coupon panel and a message panel. Both are hidden first, and option_method then
 * reveals at most one of them and fills it. Name, validity dates and the inherited fill are set
 * for every non-null reply, whatever the option, and edit opens the check-in edit screen for the
 * same id.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.CheckinCoupon;
import com.ixbemex.outletpartner.model.CheckinPoint;
import com.ixbemex.outletpartner.model.ProgramCheckin;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;

public class ProgramDetailsCheckinActivity extends BaseProgramDetailsActivity {
    public static final String TAG = ProgramDetailsCouponActivity.class.getSimpleName();

    /**
     * Set from each getProgramCheckin reply, including a null one.
     */
    private ProgramCheckin program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_program_details_checkin);
    }

    @Override
    protected void load() {
        // When offline, no request is made and the screen stays as laid out.
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);

            ProgramService.getProgramCheckin(mContext, programId, new IResponse<ProgramCheckin>() {
                @Override
                public void onResponse(ProgramCheckin response) {
                    // Closed before any view work, so the dialog goes away even when the reply is
                    // null.
                    Utils.hideProgressDialog();

                    program = response;

                    if (program != null) {
                        TextView tvName = (TextView) findViewById(R.id.tvName);
                        TextView tvTimeBegin = (TextView) findViewById(R.id.tvTimeBegin);
                        TextView tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);
                        View linPoint = findViewById(R.id.linPointCoupon);
                        View linMessage = findViewById(R.id.linMessage);

                        // Hiding both panels first means an option_method outside 1 to 3 shows
                        // neither, and only the matching branch turns one back on. For example,
                        // option_method 2 ends with linPoint visible and labelled "Coupon", and
                        // linMessage gone.
                        linPoint.setVisibility(View.GONE);
                        linMessage.setVisibility(View.GONE);

                        //OPTION METHOD
                        //1 = Get point
                        //2 = Get coupon exchange
                        //3 = Congratitation
                        if (program.option_method == 1) {
                            // Each branch has its own catch, so a failure while building a panel
                            // is logged and the name and dates after the branch are still set.
                            try {
                                linPoint.setVisibility(View.VISIBLE);

                                //Set method
                                TextView tvMethod = (TextView) linPoint.findViewById(R.id.tvMethod);
                                // Method 1 labels the panel with the point string resource, while
                                // method 2 below uses the literal "Coupon".
                                tvMethod.setText(R.string.point);

                                //Set frequency
                                TextView tvFrequency = (TextView) linPoint.findViewById(R.id.tvFrequency);
                                // frequency is shown the same way in the point branch and the
                                // coupon branch.
                                tvFrequency.setText(program.frequency + "");

                                LinearLayout layout = (LinearLayout) linPoint.findViewById(R.id.listCondition1);

                                // Fills listCondition1 with one item_program_checkin_point row per
                                // CheckinPoint, showing member name, point and program name.
                                Utils.fillLinearLayout(mContext, layout, R.layout.item_program_checkin_point, program.point_list, new ILayoutCallback<CheckinPoint>() {
                                    @Override
                                    public View getView(CheckinPoint point, View view, boolean isFirstOdd, boolean isLastOdd) {
                                        TextView tvCoupon = (TextView) view.findViewById(R.id.tvMember);
                                        TextView tvPoint = (TextView) view.findViewById(R.id.tvPoint);
                                        TextView tvProgram = (TextView) view.findViewById(R.id.tvProgram);

                                        tvCoupon.setText(point.member_name);
                                        // Concatenating "" makes the argument text, so a numeric
                                        // point is displayed instead of being taken as a resource
                                        // id by setText(int).
                                        tvPoint.setText(point.point + "");
                                        tvProgram.setText(point.program_name);

                                        return view;
                                    }
                                });
                            } catch (Exception ex) {
                                LogUtils.e(TAG, "load", ex);
                            }
                        } else if (program.option_method == 2) {
                            try {
                                linPoint.setVisibility(View.VISIBLE);

                                //Set method
                                TextView tvMethod = (TextView) linPoint.findViewById(R.id.tvMethod);
                                tvMethod.setText("Coupon");

                                //Set frequency
                                TextView tvFrequency = (TextView) linPoint.findViewById(R.id.tvFrequency);
                                tvFrequency.setText(program.frequency + "");

                                // Method 2 uses listCondition2, a separate container in the same
                                // panel, so the method 1 list stays empty.
                                LinearLayout layout2 = (LinearLayout) linPoint.findViewById(R.id.listCondition2);
                                // Reuses the coupon row layout of the accumulate screen. Here
                                // tvCoupon carries the member name and tvPoint carries the coupon
                                // name.
                                Utils.fillLinearLayout(mContext, layout2, R.layout.item_program_view_coupon, program.coupon_list, new ILayoutCallback<CheckinCoupon>() {
                                    @Override
                                    public View getView(CheckinCoupon coupon, View view, boolean isFirstOdd, boolean isLastOdd) {
                                        TextView tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
                                        TextView tvPoint = (TextView) view.findViewById(R.id.tvPoint);

                                        tvCoupon.setText(coupon.member_name);
                                        // A null coupon_name becomes the text "null" through this
                                        // concatenation instead of an empty field.
                                        tvPoint.setText(coupon.coupon_name + "");

                                        return view;
                                    }
                                });
                            } catch (Exception ex) {
                                LogUtils.e(TAG, "load", ex);
                            }
                        } else if (program.option_method == 3) {
                            try {
                                // Method 3 shows only the message panel, which carries
                                // highlight_title.
                                linMessage.setVisibility(View.VISIBLE);
                                TextView tvMessage = (TextView) linMessage.findViewById(R.id.tvMessage);
                                // highlight_title is set as plain text here, without
                                // Html.fromHtml, so any markup appears as written.
                                tvMessage.setText(program.highlight_title);
                            } catch (Exception ex) {
                                LogUtils.e(TAG, "load", ex);
                            }
                        }

                        tvName.setText(program.name);
                        tvTimeBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.from_date), false));
                        tvTimeEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.to_date), false));

                        // pro_applying goes to the inherited fill for every option, after the
                        // option panel is built.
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
        // Opens ProgramEditCheckinActivity above this screen, passing programId under
        // "PROGRAM_ID".
        Intent intent = new Intent(mContext, ProgramEditCheckinActivity.class);
        intent.putExtra("PROGRAM_ID", programId);
        startActivity(intent);
    }

    @Override
    protected void delete() {
        // Deletion is handled wholly by the base class.
        super.delete();
    }
}
