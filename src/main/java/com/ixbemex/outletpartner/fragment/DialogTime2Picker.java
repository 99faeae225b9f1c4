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
 * Picks a time of day on a 12-hour clock, starting at the current time. Yes dismisses the dialog
 * and hands the time to the callback as "hh:mm AM/PM" (e.g. "07:05 PM"), the form ReportActivity
 * appends to its "MM/dd/yyyy" dates for the report's from_date and to_date.
 */
public class DialogTime2Picker extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogTime2Picker.class.getSimpleName();
    private IDialogStringValueCallback mCallback;
    private TimePicker tpTime;

    public DialogTime2Picker() {
    }

    public static DialogTime2Picker newInstance(IDialogStringValueCallback callback) {
        DialogTime2Picker f = new DialogTime2Picker();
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
        tpTime.setIs24HourView(false);
        tpTime.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        tpTime.setCurrentMinute(now.get(Calendar.MINUTE));

        btYes.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btYes:
                int hour = tpTime.getCurrentHour();
                int hour12 = hour % 12 == 0 ? 12 : hour % 12;
                String time = String.format(Locale.US, "%02d:%02d %s", hour12, tpTime.getCurrentMinute(),
                        hour < 12 ? "AM" : "PM");
                dismiss();
                if (mCallback != null) {
                    mCallback.positive(time);
                }
                break;
        }
    }
}
