/*
 * Shows a read-only card for a PosClientReport: name, membership name, check-in count, gender,
 * birthday and a round avatar loaded with Picasso. setData must have been called before the view
 * is created, because onCreateView reads posClientReport without a null check. Only the close icon
 * is wired up, and it dismisses the dialog.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogCustomerCallback;
import com.ixbemex.outletpartner.model.PosClientReport;
import com.ixbemex.outletpartner.utils.CircleTransform;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.squareup.picasso.Picasso;

public class DialogClientReportFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogCustomerCallback mCallback;
    private PosClientReport posClientReport;

    public DialogClientReportFragment() {
    }

    public static DialogClientReportFragment newInstance(IDialogCustomerCallback callback) {

        DialogClientReportFragment f = new DialogClientReportFragment();
        f.mCallback = callback;
        return f;
    }

    public void setData(PosClientReport posClientReport) {
        this.posClientReport = posClientReport;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);

        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View root = inflater.inflate(R.layout.fragment_dialog_client, container, false);
        TextView tvName = (TextView)root.findViewById(R.id.tvName);
        TextView tvRank= (TextView)root.findViewById(R.id.tvRank);
        TextView tvCount = (TextView)root.findViewById(R.id.tvCount);
        TextView tvGender = (TextView)root.findViewById(R.id.etName);
        TextView tvBirthday = (TextView)root.findViewById(R.id.etEmail);
        ImageView ivAvatar = (ImageView)root.findViewById(R.id.ivAvatar);
        ImageView ivClose = (ImageView)root.findViewById(R.id.ivClose);

        tvName.setText(posClientReport.getName());
        tvRank.setText(posClientReport.getMember_name());
        // Appending "" turns the count into a String, so setText receives text rather than a
        // number.
        tvCount.setText(posClientReport.getCheckin_total() + "");
        // Gender codes 1, 2 and 3 map to the male, female and other strings; any other value
        // leaves the view's layout text unchanged.
        if(posClientReport.getGender() == 1){
            tvGender.setText(getString(R.string.male));
        }else if(posClientReport.getGender() == 2){
            tvGender.setText(getString(R.string.female));
        }else if(posClientReport.getGender() == 3){
            tvGender.setText(getString(R.string.other));
        }

        try{
            // Keeps the part before the first space, so "1990-05-12 00:00:00" becomes
            // "1990-05-12". A null birthday throws here and the field keeps its layout text.
            tvBirthday.setText(posClientReport.getBirthday().split(" ")[0]);
        }catch (Exception ignored){}

        String url = posClientReport.getPhoto();
        try {
            // A photo value that contains no "http" is treated as a file name and prefixed with
            // the image host path. A null photo makes indexOf throw, which sends control to the
            // catch.
            if(url.indexOf("http") < 0){
                url = "http://www.//rs.media-host.example/images/100/" + url;
            }
            Picasso.with(getActivity()).load(url).placeholder(R.drawable.place_holder)
                    .transform(new CircleTransform()).into(ivAvatar);
        } catch (Exception ex) {
            // In the fallback the placeholder drawable is loaded with the same circle transform,
            // so the avatar keeps the same shape, and the error is logged.
            Picasso.with(getActivity()).load(R.drawable.place_holder).placeholder(R.drawable.place_holder)
                    .transform(new CircleTransform()).into(ivAvatar);
            LogUtils.e(DialogClientReportFragment.class.getSimpleName(), "onCreateView", ex);
        }

        ivClose.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
        }
    }
}
