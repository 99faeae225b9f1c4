/*
 * Shows a generic confirmation dialog whose title, message and button labels come from setData,
 * which is called before the view is created. Each of its three controls dismisses the dialog and
 * then calls one callback method: the close icon calls close, No calls negative and Yes calls
 * positive. Taps outside the dialog do not close it. A fragment recreated by the system has no
 * callback or texts, so it closes itself at once.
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
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;

public class DialogConfirmFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogConfirmCallback mCallback;
    private String title;
    private String message;
    private String strYes;
    private String strNo;

    public DialogConfirmFragment() {
    }

    /**
     * The callback is kept only in a field and is not restored if the system recreates the
     * fragment; the recreated instance then closes itself in onCreateView.
     */
    public static DialogConfirmFragment newInstance(IDialogConfirmCallback callback) {

        DialogConfirmFragment f = new DialogConfirmFragment();
        f.mCallback = callback;
        return f;
    }

    /**
     * All four texts go straight to setText in onCreateView; a null one shows as empty text.
     */
    public void setData(String title, String message, String strYes, String strNo) {
        this.title = title;
        this.message = message;
        this.strYes = strYes;
        this.strNo = strNo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system: callback and texts are gone, so the dialog closes at once.
        if (mCallback == null) {
            dismiss();
            return null;
        }
        // Outside taps are ignored, so the user has to pick one of the three controls.
        getDialog().setCanceledOnTouchOutside(false);

        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View root = inflater.inflate(R.layout.fragment_dialog_confirm, container, false);
        TextView tvTitle = (TextView)root.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView)root.findViewById(R.id.tvMessage);
        ImageView ivClose = (ImageView)root.findViewById(R.id.ivClose);

        Button btnYes = (Button)root.findViewById(R.id.btnYes);
        Button btnNo = (Button)root.findViewById(R.id.btnNo);

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnYes.setText(strYes);
        btnNo.setText(strNo);

        ivClose.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // mCallback is non-null here because onCreateView returns early without it. dismiss
            // runs first, so the dialog is already closing when the callback code runs.
            case R.id.ivClose:
                dismiss();
                mCallback.close();
                break;
            case R.id.btnNo:
                dismiss();
                mCallback.negative();
                break;
            case R.id.btnYes:
                dismiss();
                mCallback.positive();
                break;
        }
    }
}
