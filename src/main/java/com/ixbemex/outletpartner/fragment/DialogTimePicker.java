/*
 * Fills a TimePicker with the current hour and minute. On Yes it formats the picked time and
 * passes it to positive after dismissing. is24Hour and format are hooks: this class shows a
 * 24-hour view and returns "HH:mm", while DialogTime2Picker overrides both for a 12-hour view and
 * an "hh:mm AM/PM" string.
 */
package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a time of day on a 24-hour clock, starting at the current time. Yes dismisses the dialog
 * and hands the time to the callback as "HH:mm" (e.g. "07:05"), the form AccountEditActivity sends
 * as from_time/to_time and SplitOldCartActivity appends to its "MM/dd/yyyy" dates.
 */
public class DialogTimePicker extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogTimePicker.class.getSimpleName();
    /**
     * Package-private so DialogTime2Picker's factory can set it.
     */
    IDialogStringValueCallback mCallback;
    private TimePicker tpTime;

    public DialogTimePicker() {
    }

    public static DialogTimePicker newInstance(IDialogStringValueCallback callback) {
        DialogTimePicker f = new DialogTimePicker();
        f.mCallback = callback;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_time_picker, container, false);
        tpTime = (TimePicker) view.findViewById(R.id.tpTime);
        Button btYes = (Button) view.findViewById(R.id.btYes);

        Calendar now = Calendar.getInstance();
        tpTime.setIs24HourView(is24Hour());
        // HOUR_OF_DAY runs 0-23, and the picker takes the 24-hour value in both view modes.
        tpTime.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        tpTime.setCurrentMinute(now.get(Calendar.MINUTE));

        btYes.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btYes:
                // Read before dismiss, while the picker still holds the user's choice.
                String time = format(tpTime.getCurrentHour(), tpTime.getCurrentMinute());
                dismiss();
                if (mCallback != null) {
                    mCallback.positive(time);
                }
                break;
        }
    }

    protected boolean is24Hour() {
        return true;
    }

    /**
     * Locale.US keeps the digits ASCII. Hour 7 and minute 5 give "07:05", and hour 19 gives
     * "19:05".
     */
    protected String format(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
