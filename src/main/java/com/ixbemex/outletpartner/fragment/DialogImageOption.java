/*
 * Two-button chooser between camera and gallery. It extends DialogFragment directly rather than
 * BaseDialogFragment, since it takes no Bundle. newInstance stores the callback in a field, and
 * onCreateView wires both buttons to onClick. onClick maps the clicked button to camera() or
 * gallery() on IDialogImageCallback. A missing callback still lets either button close the dialog.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogImageCallback;

/**
 * Asks where a new picture comes from. Each choice dismisses the dialog first and then tells the
 * caller (ProfileActivity, ProfileEditActivity, GalleryActivity), which starts the camera or the
 * gallery picker and receives the picture as an activity result.
 */
public class DialogImageOption extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogImageOption.class.getSimpleName();
    private IDialogImageCallback mCallback;

    public DialogImageOption() {
    }

    public static DialogImageOption newInstance(IDialogImageCallback callback) {
        DialogImageOption f = new DialogImageOption();
        f.mCallback = callback;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // requestFeature must run before the window gets its content, which is why it happens
            // before the view is returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_image_option, container, false);
        view.findViewById(R.id.btnCamera).setOnClickListener(this);
        view.findViewById(R.id.btnGallery).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCamera:
                // Dismissing first means the dialog is already closing when the caller starts the
                // camera or picker activity.
                dismiss();
                if (mCallback != null) {
                    mCallback.camera();
                }
                break;
            case R.id.btnGallery:
                // Same order as the camera case: close first, then let the caller open the picker.
                dismiss();
                if (mCallback != null) {
                    mCallback.gallery();
                }
                break;
        }
    }
}
