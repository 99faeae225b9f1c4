/*
 * Dialog with three buttons for one gallery photo. newInstance stores the callback in a field.
 * onCreateView points all three buttons at this fragment, and onClick maps the clicked button's id
 * to set, replace or delete on IDialogAvatarCallback. The callback is held only in the field, not
 * in the arguments, so an instance built through the empty constructor has none, and its buttons
 * just close the dialog.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogAvatarCallback;

/**
 * Options for one photo of a gallery: make it the default image, replace it, or delete it. Each
 * choice closes the dialog, then reports to the callback.
 */
public class DialogAvatarOptionFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogAvatarCallback mCallback;

    public DialogAvatarOptionFragment() {
    }

    public static DialogAvatarOptionFragment newInstance(IDialogAvatarCallback callback) {
        DialogAvatarOptionFragment f = new DialogAvatarOptionFragment();
        f.mCallback = callback;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // requestFeature must run before the window gets its content, which is why it happens
            // here before the view is returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }
        View root = inflater.inflate(R.layout.fragment_avatar_option, container, false);
        root.findViewById(R.id.btnSetDefault).setOnClickListener(this);
        root.findViewById(R.id.btnReplace).setOnClickListener(this);
        root.findViewById(R.id.btnDelete).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the dialog closes even when no callback is set or the id matches
        // no case.
        dismiss();
        if (mCallback == null) return;
        switch (view.getId()) {
            case R.id.btnSetDefault:
                mCallback.set();
                break;
            case R.id.btnReplace:
                mCallback.replace();
                break;
            case R.id.btnDelete:
                mCallback.delete();
                break;
        }
    }
}
