/*
 * Shows a bottom-anchored dialog with four NumberPickers (symbol, distance, fee and time),
 * labelled from the arrays given to newInstance. setData supplies the starting index for each
 * picker, and -1 leaves that picker at its default. Whenever the dialog closes, onDismiss reports
 * the four current indices through the callback. onStart and onConfigurationChanged stretch the
 * window to the full display width, keeping its height.
 */
package com.ixbemex.outletpartner.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IConditionCallback;
import com.ixbemex.outletpartner.utils.LogUtils;

public class DialogCondition extends DialogFragment {
    public static final String TAG = DialogCondition.class.getSimpleName();

    private IConditionCallback mCallback;

    private NumberPicker pckSymbol;
    private NumberPicker pckDistance;
    private NumberPicker pckFee;
    private NumberPicker pckTime;

    private String[] symbolList;
    private String[] distanceList;
    private String[] feeList;
    private String[] timeList;

    /**
     * Starting picker indices from setData, where -1 means keep the default. If setData is never
     * called they stay 0, which is not -1, so each picker is moved to its first entry.
     */
    private int iSymbol;
    private int iDistance;
    private int iFee;
    private int iTime;

    public DialogCondition() {
    }

    /**
     * The lists and the callback are kept only in fields, so a fragment recreated by the system
     * has null lists and closes itself in onCreateView.
     */
    public static DialogCondition newInstance(String[] symbolList, String[] distanceList, String[] feeList, String[] timeList, IConditionCallback callback) {

        DialogCondition f = new DialogCondition();
        f.symbolList = symbolList;
        f.distanceList = distanceList;
        f.feeList = feeList;
        f.timeList = timeList;
        f.mCallback = callback;
        return f;
    }

    public void setData(int iSymbol, int iDistance, int iFee, int iTime) {
        this.iSymbol = iSymbol;
        this.iDistance = iDistance;
        this.iFee = iFee;
        this.iTime = iTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system: callback and lists are gone, so the dialog closes at once.
        if (mCallback == null) {
            dismiss();
            return null;
        }
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Unlike the form dialogs, a tap outside closes this one, and that also triggers onDismiss
        // and so reports the selection.
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.fragment_condition, container, false);
        pckSymbol = (NumberPicker) view.findViewById(R.id.pckSymbol);
        pckDistance = (NumberPicker) view.findViewById(R.id.pckDistance);
        pckFee = (NumberPicker) view.findViewById(R.id.pckFee);
        pckTime = (NumberPicker) view.findViewById(R.id.pckTime);

        // The symbol picker always has three positions (0 to 2), so symbolList needs at least
        // three labels. It starts on the middle one unless iSymbol says otherwise.
        pckSymbol.setMinValue(0);
        pckSymbol.setMaxValue(2);
        pckSymbol.setValue(1);
        pckSymbol.setDisplayedValues(symbolList);
        if (iSymbol != -1) {
            // Any exception from setValue is logged, and the picker keeps its previous value
            // instead of the dialog failing to open.
            try {
                pckSymbol.setValue(iSymbol);
            } catch (Exception ex) {
                LogUtils.e(TAG, "onCreateView", ex);
            }
        }

        pckDistance.setMinValue(0);
        // The range is derived from the label count so each label maps to one index; for example,
        // 5 labels give indices 0 to 4.
        pckDistance.setMaxValue(distanceList.length - 1);
        pckDistance.setDisplayedValues(distanceList);
        if (iDistance != -1) {
            try {
                pckDistance.setValue(iDistance);
            } catch (Exception ex) {
                LogUtils.e(TAG, "onCreateView", ex);
            }
        }

        pckFee.setMinValue(0);
        pckFee.setMaxValue(feeList.length - 1);
        pckFee.setDisplayedValues(feeList);
        if (iFee != -1) {
            try {
                pckFee.setValue(iFee);
            } catch (Exception ex) {
                LogUtils.e(TAG, "onCreateView", ex);
            }
        }

        pckTime.setMinValue(0);
        pckTime.setMaxValue(timeList.length - 1);
        pckTime.setDisplayedValues(timeList);
        if (iTime != -1) {
            try {
                pckTime.setValue(iTime);
            } catch (Exception ex) {
                LogUtils.e(TAG, "onCreateView", ex);
            }
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs for every way the dialog closes (outside tap, back key or dismiss), so the callback
        // always receives the pickers' current indices rather than only on an explicit confirm.
        mCallback.selected(pckSymbol.getValue(), pckDistance.getValue(), pckFee.getValue(), pckTime.getValue());
    }

    private void changeDialogWidth() {
        if (getDialog() != null) {
            int width = getDialog().getWindow().getAttributes().width;
            int ow;
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Display.getSize needs API 13 or later; older devices fall back to getWidth.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                ow = size.x;
            } else {
                ow = display.getWidth();
            }
            int w = ow;
            // Only the width changes; the window keeps its current layout height.
            int h = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(w, h);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the display width changes, so the full-width layout is applied again.
        changeDialogWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because the dialog window exists and is about to be shown by then.
        changeDialogWidth();
    }
}
