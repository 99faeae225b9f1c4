/*
 * Shows a message in a dialog with no title that touches outside cannot close. Pressing submit
 * calls the callback's confirm, if one is set, and then dismisses the dialog.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;

public class DialogExpiredToken extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set only by newInstance and null after the system re-creates the fragment, which onClick
     * allows for.
     */
    private IDialogCallback mCallback;
    private String message;

    public static DialogExpiredToken newInstance(IDialogCallback callback) {
        DialogExpiredToken fragment = new DialogExpiredToken();
        fragment.mCallback = callback;
        return fragment;
    }

    /**
     * Must be called before the view is created, because onCreateView copies message into the text
     * view once. A null message leaves the text empty.
     */
    public void setMessage(String message) {
        this.message = message;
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
        View view = inflater.inflate(R.layout.fragment_dialog_expired_token, container, false);

        view.findViewById(R.id.btnSubmit).setOnClickListener(this);

        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Without a callback, the button just dismisses the dialog.
                if (mCallback != null) mCallback.confirm();
                dismiss();
                break;
        }
    }


}
