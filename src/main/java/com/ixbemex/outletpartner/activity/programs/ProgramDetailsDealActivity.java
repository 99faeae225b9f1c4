/*
 * Shows the details of a deal program. When online, load() shows a progress dialog and asks
 * ProgramService for the deal by programId. The callback then fills the header image, the name,
 * the HTML highlight and description, the begin and end dates and one row per product, and finally
 * passes the applying data to the inherited fill. The fetched deal is kept in program, and edit()
 * opens the deal editor for the same programId.
 */
package com.ixbemex.outletpartner.activity.programs;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Product;
import com.ixbemex.outletpartner.model.ProductSub;
import com.ixbemex.outletpartner.model.ProgramDeal;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProgramService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ProgramDetailsDealActivity extends BaseProgramDetailsActivity {
    public static final String TAG = ProgramDetailsDealActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate receives this screen's layout resource, and every view id looked up in
        // load() must exist in that layout.
        super.onCreate(savedInstanceState, R.layout.activity_program_details_deal);
    }

    @Override
    protected void load() {
        // With no connection nothing is requested and no dialog appears, so the screen stays as it
        // was.
        if (ConnectivityNetwork.isConnected(mContext)) {
            Utils.showProgressDialog(mContext);
            ProgramService.getProgramDeal(mContext, programId, new IResponse<ProgramDeal>() {
                @Override
                public void onResponse(ProgramDeal response) {
                    // The dialog is hidden first on both the response path and the failure path,
                    // so it is closed however the request ends.
                    Utils.hideProgressDialog();
                    // This is stored even when null, and a null response leaves every view
                    // untouched.
                    program = response;
                    if (program != null) {
                        ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                        TextView tvName = (TextView) findViewById(R.id.tvName);
                        TextView tvHighlight = (TextView) findViewById(R.id.tvHighlight);
                        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
                        TextView tvTimeBegin = (TextView) findViewById(R.id.tvTimeBegin);
                        TextView tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);

                        // The fixed URL is written back into the model, so later reads of
                        // program.photo see the same value that Picasso loads.
                        program.photo = StringUtils.fixUrl(program.photo);

                        try {
                            // NO_CACHE skips Picasso's memory cache for this load, so a changed
                            // photo behind the same URL is fetched again. fit() waits for the view
                            // to be measured and supplies the target size that centerCrop needs.
                            Picasso.with(mContext)
                                    .load(program.photo)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop()
                                    .fit().into(ivProgram);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }
                        tvName.setText(program.name);
                        try {
                            tvHighlight.setText(Html.fromHtml(program.highlight_title));
                            tvDesc.setText(Html.fromHtml(program.desc));
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "loadEdit", ex);
                        }
                        // Deal bounds are parsed as dates only and formatted with false, like the
                        // loyalty screen and unlike the happy-hour screen.
                        tvTimeBegin.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.from_date), false));
                        tvTimeEnd.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(program.to_date), false));

                        LinearLayout layout = (LinearLayout) findViewById(R.id.linProduct);
                        Utils.fillLinearLayout(mContext, layout, R.layout.item_program_product, program.products, new ILayoutCallback<Product>() {
                            @Override
                            public View getView(Product o, View view, boolean isFirst, boolean isLast) {
                                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                                TextView tvPriceRed = (TextView) view.findViewById(R.id.tvPriceRed);
                                TextView tvPriceGray = (TextView) view.findViewById(R.id.tvPriceGray);
                                tvName.setText(o.name);
                                try {
                                    // Only the first sub-item's prices are shown. An empty or null
                                    // subList throws here, and the catch logs it, so the row keeps
                                    // its name while the price views keep whatever they held.
                                    ProductSub item = o.subList.get(0);
                                    tvPriceRed.setText(Utils.formatCurrency(item.discount));
                                    tvPriceGray.setText(Utils.formatCurrency(item.price));
                                    // When discount is not 0 the red price stays visible and the gray
                                    // price is struck through; a discount of 0 hides the red one
                                    // and clears the strike. The OR and AND-NOT keep the other
                                    // paint flags, which matters if the row view is reused.
                                    if (item.discount != 0) {
                                        tvPriceRed.setVisibility(View.VISIBLE);
                                        tvPriceGray.setPaintFlags(tvPriceGray.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        tvPriceRed.setVisibility(View.GONE);
                                        tvPriceGray.setPaintFlags(tvPriceGray.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                } catch (Exception ex) {
                                    LogUtils.e(TAG, "loadEdit", ex);
                                }
                                return view;
                            }
                        });

                        // This runs last, after all product rows are built.
                        fill(program.pro_applying);
                    }
                }

                @Override
                public void onFailure() {
                    // On failure only the dialog is closed; program keeps its previous value and
                    // the views are not cleared.
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void edit() {
        // Opens the deal editor without finishing this screen, passing the same programId.
        Intent intent = new Intent(mContext, ProgramEditDealActivity.class);
        intent.putExtra("PROGRAM_ID", programId);
        startActivity(intent);
    }

    @Override
    protected void delete() {
        super.delete();
    }

    /**
     * Holds the last deal returned by the service, replaced on each response. It is null before
     * the first response and after a null one.
     */
    private ProgramDeal program;
}
