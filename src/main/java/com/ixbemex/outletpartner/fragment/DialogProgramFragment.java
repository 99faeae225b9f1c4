package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;

/**
 * Shows one program's name, description (the program editors store it as HTML) and period.
 * Confirm reports confirm() to the {@link IDialogCallback}, which selects the program, and closes
 * the dialog; the close icon only closes it. A null period hides the period line.
 */
public class DialogProgramFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogCallback mCallback;
    private String name;
    private String desc;
    private String period;

    public DialogProgramFragment() {
    }

    public static DialogProgramFragment newInstance(IDialogCallback callback) {
        DialogProgramFragment f = new DialogProgramFragment();
        f.mCallback = callback;
        return f;
    }

    /**
     * Call before the dialog is shown; onCreateView copies the values into the views once.
     */
    public void setData(String name, String desc, String period) {
        this.name = name;
        this.desc = desc;
        this.period = period;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_program, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        TextView tvPeriod = (TextView) view.findViewById(R.id.tvPeriod);
        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        tvTitle.setText(name);
        tvDesc.setText(desc == null ? "" : Html.fromHtml(desc));
        if (period == null) {
            tvPeriod.setVisibility(View.GONE);
        } else {
            tvPeriod.setText(period);
        }
        btnConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                if (mCallback != null) mCallback.confirm();
                dismiss();
                break;
            case R.id.ivClose:
                dismiss();
                break;
        }
    }
}
