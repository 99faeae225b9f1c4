/*
 * Shows a date picker limited to a min and max date and returns the chosen date as MM/dd/yyyy text
 * to an IDialogStringValueCallback. newInstance stores the mode and the bounds both in fields and
 * in fragment arguments, and onCreate restores them from the arguments. onCreateView parses the
 * bounds, sets up the picker and tracks the chosen date in mTime. The date-change listener enables
 * the confirm button by mode: -1 accepts only dates not after now, 1 only dates after now, and any
 * other value accepts every date in range; pressing the button dismisses and passes mTime on.
 */
package com.ixbemex.outletpartner.fragment;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment Dialog
 * {@link IDialogStringValueCallback}.
 */
public class DialogDateTimePickerFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogDateTimePickerFragment.class
            .getSimpleName();
    @Bind(R.id.dpDateTime)
    DatePicker dpDateTime;
    /**
     * Set only by newInstance and not restored from arguments, so after recreation the chosen date
     * is not delivered.
     */
    private IDialogStringValueCallback mCallback;
    @Bind(R.id.btYes)
    Button btYes;
    private int isDate;
    private String maxTime, minTime;

    public DialogDateTimePickerFragment() {

    }

    /**
     * max and min must be non-null MM/dd/yyyy strings; an empty string selects a fixed far-off
     * bound instead.
     */
    public static DialogDateTimePickerFragment newInstance(IDialogStringValueCallback callBack, int date, String max, String min) {
        DialogDateTimePickerFragment f = new DialogDateTimePickerFragment();
        f.mCallback = callBack;
        f.isDate = date;
        f.maxTime = max;
        f.minTime = min;
        Bundle args = new Bundle();
        args.putInt(ARG_IS_DATE, date);
        args.putString(ARG_MAX_TIME, max);
        args.putString(ARG_MIN_TIME, min);
        f.setArguments(args);
        return f;
    }

    private static final String ARG_IS_DATE = "is_date";
    private static final String ARG_MAX_TIME = "max_time";
    private static final String ARG_MIN_TIME = "min_time";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isDate = args.getInt(ARG_IS_DATE);
            maxTime = args.getString(ARG_MAX_TIME);
            minTime = args.getString(ARG_MIN_TIME);
        }
    }

    SimpleDateFormat formatter;
    /**
     * Starts as today's date, so confirming without touching the picker returns today.
     */
    private String mTime;
    Calendar now;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);

        }
        View view = inflater.inflate(R.layout.layout_dialog_datepicker, container, false);
        ButterKnife.bind(this, view);

        // The same formatter parses the bounds and formats the result, so both use the one
        // pattern.
        formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.TAIWAN);
        now = Calendar.getInstance();
        mTime = formatter.format(now.getTime());
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        try {
            try {
                // A bound that fails to parse is logged and left at the current time, so a
                // malformed min or max limits that side of the picker to today; a null bound
                // throws from equals.
                minDate.setTime(formatter.parse(minTime.equals("") ? "02/08/1892" : minTime));
            } catch (ParseException e) {
                LogUtils.e(TAG, "onCreateView", e);
            }
        } catch (android.net.ParseException e) {
            LogUtils.e(TAG, "onCreateView", e);
        }
        try {
            try {
                maxDate.setTime(formatter.parse(maxTime.equals("") ? "02/08/2092" : maxTime));
            } catch (ParseException e) {
                LogUtils.e(TAG, "onCreateView", e);
            }
        } catch (android.net.ParseException e) {
            LogUtils.e(TAG, "onCreateView", e);
        }

        dpDateTime.setMinDate(minDate.getTimeInMillis());
        dpDateTime.setMaxDate(maxDate.getTimeInMillis());

        int y = now.get(java.util.Calendar.YEAR);
        int m = now.get(java.util.Calendar.MONTH); // note: zero based!
        int d = now.get(java.util.Calendar.DAY_OF_MONTH);
        // The rule is checked when the date changes; the initial date of today is refused below
        // only by the rule of 1.
        dpDateTime.init(y, m, d, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day_of_month) {
                // The chosen Calendar keeps the current time of day and is taken just before now.
                // So picking today compares as earlier than now: mode -1 enables the button and
                // mode 1 disables it, while tomorrow under mode 1 compares greater and enables it.
                Calendar choosenDate = Calendar.getInstance();
                // Refreshed on each change so that the comparison uses the moment of the change,
                // not the time the view was created.
                now = Calendar.getInstance();
                choosenDate.set(year, month, day_of_month);
                mTime = formatter.format(choosenDate.getTime());
                if (isDate == -1) {
                    if (choosenDate.compareTo(now) > 0) {
                        btYes.setTextColor(getResources().getColor(R.color.text_dark_2));
                        btYes.setEnabled(false);

                    }else {
                        btYes.setTextColor(getResources().getColor(R.color.background_tab_top));
                        btYes.setEnabled(true);
                    }
                } else if(isDate == 1){
                    if (choosenDate.compareTo(now) <= 0) {
                        btYes.setTextColor(getResources().getColor(R.color.text_dark_2));
                        btYes.setEnabled(false);

                    }else {
                        btYes.setTextColor(getResources().getColor(R.color.background_tab_top));
                        btYes.setEnabled(true);
                    }
                }
            }
        });
        btYes.setOnClickListener(this);
        if (isDate == 1) {
            btYes.setTextColor(getResources().getColor(R.color.text_dark_2));
            btYes.setEnabled(false);
        }
        return view;
    }

    /**
     * Stretches the dialog to the screen width less 24dp and keeps its height; on a screen 1080
     * pixels wide with density 2, the padding is 48 pixels, giving 1032.
     */
    private void changeDialogWidth() {
        if (getDialog() != null) {
            int width = getDialog().getWindow().getAttributes().width;
            // Set the width of Dialog to Devices Width in SDK >= 13
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                // The 100 values are overwritten by getSize.
                Point size = new Point(100, 100);
                display.getSize(size);
                width = size.x;
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                width = display.getWidth();
            }
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            int actualWidth = width - padding;
            int height = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(actualWidth, height);
        }
    }

    /**
     * Recomputed here and in onStart, so the width is set on first show and follows rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeDialogWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        changeDialogWidth();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btYes:
                // Delivers mTime, which is the last picked date, or today if the picker was never
                // changed.
                dismiss();
                if (mCallback != null) {
                    mCallback.positive(mTime);
                }
                break;
        }
    }


}
