/*
 * Shows a customer's name, member rank, total count and circular avatar, and lets the user choose
 * an offer or a payment through an IDialogCustomerCallback. newInstance attaches the callback, and
 * setData must run before the view is created because onCreateView reads the fields only then.
 * Neither is kept in fragment arguments, so both are lost if the system recreates the fragment.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogCustomerCallback;
import com.ixbemex.outletpartner.utils.CircleTransform;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.squareup.picasso.Picasso;

/**
 * Fragment Dialog
 * {@link IDialogCustomerCallback}.
 */
public class DialogCustomerFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only through newInstance; it is null after the system recreates the fragment, so the click
     * handlers check it first.
     */
    private IDialogCustomerCallback mCallback;
    /**
     * Copied into the views once in onCreateView; changing them afterwards has no effect on a
     * dialog already shown.
     */
    private String name, member, photo;
    private int total;

    public DialogCustomerFragment() {

    }

    public static DialogCustomerFragment newInstance(IDialogCustomerCallback callBack) {
        DialogCustomerFragment f = new DialogCustomerFragment();
        f.mCallback = callBack;
        return f;
    }

    /**
     * Only stores the values; call it before showing so that onCreateView finds them.
     */
    public void setData(String name, String member, String photo, int total) {
        this.name = name;
        this.member = member;
        this.photo = photo;
        this.total = total;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
        View view = inflater.inflate(
                R.layout.fragment_dialog_customer, container, false);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvRank = (TextView) view.findViewById(R.id.tvRank);
        TextView tvCount = (TextView) view.findViewById(R.id.tvCount);
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        Button btnOffer = (Button) view.findViewById(R.id.btnOffer);
        Button btnPayment = (Button) view.findViewById(R.id.btnPayment);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        tvName.setText(name);
        tvRank.setText(member);
        // Concatenation turns the int into text; passing the int alone would make setText treat it
        // as a string resource id.
        tvCount.setText(total + "");

        String artUrl = photo;
        // The placeholder shows while the photo loads; if load rejects the photo path, the
        // fallback below loads the placeholder itself with the same circle crop and logs the
        // error.
        try {
            Picasso.with(getActivity()).load(artUrl)
                    .placeholder(R.drawable.place_holder).transform(new CircleTransform()).into(ivAvatar);
        } catch (Exception ex) {

            Picasso.with(getActivity()).load(R.drawable.place_holder)
                    .placeholder(R.drawable.place_holder).transform(new CircleTransform()).into(ivAvatar);
            LogUtils.e(DialogCustomerFragment.class.getSimpleName(), "onCreateView", ex);
        }
        btnOffer.setOnClickListener(this);
        btnPayment.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOffer:
                // Both action buttons call back first and then dismiss; with no callback they only
                // dismiss.
                if (mCallback != null) {
                    mCallback.offer();
                }
                dismiss();
                break;
            case R.id.btnPayment:
                if (mCallback != null) {
                    mCallback.pay();
                }
                dismiss();
                break;
            case R.id.ivClose:
                dismiss();
                break;
        }

    }

}
