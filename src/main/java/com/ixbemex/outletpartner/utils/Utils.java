package com.ixbemex.outletpartner.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.ILayoutCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers shared by the screens: number and date parsing, currency text, the progress dialog,
 * the expired-session path and a few view utilities.
 */
public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    private static final int ROLE_ADMIN = 1;
    private static final int HTTP_UNAUTHORIZED = 401;
    /** Longest side, in pixels, of an image sent to the server. */
    private static final int MAX_UPLOAD_SIZE = 1024;

    /** Up to two decimals, '.' as decimal point, no grouping: 12.5, 33.33, 25. */
    public static final DecimalFormat formatter = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    private static ProgressDialog progressDialog;

    // ---------------------------------------------------------------- numbers

    /**
     * Whole amount with ',' between thousands, e.g. 1500 gives "1,500" (removeNonNumeric and
     * tryParse read it back).
     */
    public static String formatCurrency(double value) {
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String formatterNumber(double value) {
        return formatter.format(value);
    }

    /**
     * Whole number from text, thousands separators allowed ("1,500"); a decimal is cut to its
     * whole part. 0 when the text is no number.
     */
    public static int tryParse(String value) {
        String text = clean(value);
        if (text.isEmpty()) return 0;
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * Number from text, thousands separators allowed; 0 when the text is no number.
     */
    public static double tryParseDouble(String value) {
        return tryParseDouble(value, 0);
    }

    public static double tryParseDouble(Object value) {
        return tryParseDouble(value == null ? null : value.toString(), 0);
    }

    public static double tryParseDouble(String value, int defaultValue) {
        String text = clean(value);
        if (text.isEmpty()) return defaultValue;
        try {
            double result = Double.parseDouble(text);
            return Double.isNaN(result) ? defaultValue : result;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String clean(String value) {
        return value == null ? "" : value.replace(",", "").replace(" ", "").trim();
    }

    // ---------------------------------------------------------------- dates

    /**
     * A server date ("MM/dd/yyyy", also with " HH:mm:ss" or " HH:mm") as the start of that day;
     * null when the text is no such date.
     */
    public static Calendar tryParseDate(String value) {
        Calendar calendar = tryParseDateTime(value);
        if (calendar != null) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    /**
     * Like tryParseDate, keeping the time of day.
     */
    public static Calendar tryParseDateTime(String value) {
        return parse(value, StringUtils.SERVER_DATE_TIME, "MM/dd/yyyy HH:mm", StringUtils.SERVER_DATE);
    }

    /**
     * A date as the screens show it ("dd/MM/yyyy"); null when the text is no such date.
     */
    public static Calendar tryParseDateDMY(String value) {
        return parse(value, StringUtils.CLIENT_DATE);
    }

    private static Calendar parse(String value, String... patterns) {
        if (value == null) return null;
        String text = value.trim();
        for (String pattern : patterns) {
            Date date = StringUtils.parseExact(text, pattern);
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            }
        }
        return null;
    }

    public static DatePickerDialog getDialogDatePicker(Context context, DatePickerDialog.OnDateSetListener listener) {
        Calendar now = Calendar.getInstance();
        return new DatePickerDialog(context, listener, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
    }

    // ---------------------------------------------------------------- session

    /**
     * The server answers 401 when the session token is no longer valid.
     */
    public static boolean isExpiredToken(VolleyError error) {
        return error != null && error.networkResponse != null
                && error.networkResponse.statusCode == HTTP_UNAUTHORIZED;
    }

    /**
     * Logs out as MainActivity's logout does and restarts the app from its launcher screen, which
     * then tells the user that the session has expired.
     */
    public static void doExpiredToken(Context context) {
        hideProgressDialog();
        Preferences prefs = new Preferences(context);
        prefs.clear();
        prefs.putBooleanValue("USER_LOGGED_IN", false);

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        // Same name as SplashActivity.EXPIRED_TOKEN
        intent.putExtra("EXPIRED_TOKEN", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * False, after telling the user, when the logged-in user may not use the function: the
     * functions barred to the user's group are stored at login under LIMITS_CHILD. The admin role
     * may do everything.
     */
    public static boolean checkPermissionFunction(String function, Activity activity) {
        Preferences preferences = new Preferences(activity.getApplicationContext());
        if (preferences.getIntValue("USER_ROLE_ID", 0) == ROLE_ADMIN) return true;
        Set<String> limits = preferences.getStringSet("LIMITS_CHILD", null);
        if (limits != null && limits.contains(function)) {
            new AlertDialog.Builder(activity).setTitle(R.string.warning)
                    .setMessage(R.string.content_alert_permission)
                    .setPositiveButton(android.R.string.yes, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- messages

    /**
     * One progress dialog at a time; a new call replaces the one showing. Only an activity that
     * is still running can show it.
     */
    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            } catch (Exception e) {
                LogUtils.e(TAG, "hideProgressDialog", e);
            }
            progressDialog = null;
        }
    }

    public static void showNetworkError(Context context) {
        Toast.makeText(context, R.string.msg_network_error, Toast.LENGTH_SHORT).show();
    }

    public static void showRequestInformation(Context context) {
        Toast.makeText(context, R.string.msg_request_information, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the user to switch location on and offers the system's location settings.
     */
    public static void promptUserEnableGPS(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.msg_enable_gps)
                .setPositiveButton(R.string.button_location_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            LogUtils.e(TAG, "promptUserEnableGPS", e);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void openBrowser(Context context, String url) {
        if (StringUtils.isEmpty(url)) return;
        String address = url.trim();
        if (!address.contains("://")) address = "http://" + address;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "openBrowser", e);
        }
    }

    // ---------------------------------------------------------------- views

    /**
     * Replaces the layout's children with one row per item: the row layout is inflated and handed
     * to the callback with whether it is the first and the last row; the view it returns is
     * added.
     */
    public static <T> void fillLinearLayout(Context context, LinearLayout layout, int rowLayoutId, List<T> items,
                                            ILayoutCallback<T> callback) {
        layout.removeAllViews();
        if (items == null) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            View row = inflater.inflate(rowLayoutId, layout, false);
            View view = callback.getView(items.get(i), row, i == 0, i == size - 1);
            if (view != null) layout.addView(view);
        }
    }

    /**
     * A map inside a scroll view: while the finger is on the transparent image laid over the map,
     * the scroll view leaves the gesture to the map.
     */
    public static void fixMapFragmentInsideScrollView(final ScrollView scrollView, ImageView transparentImageView) {
        transparentImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeightBasedOnChildren(listView, false);
    }

    /**
     * Makes a list inside a scroll view as tall as all its rows. With fitWidth the rows are
     * measured at the list's width, so rows whose text wraps get their real height.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, boolean fitWidth) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int widthSpec = fitWidth && listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) return;
        int dividers = listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        params.height = totalHeight + dividers + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Keeps a money field showing currency text ("1,500") while the user types.
     */
    public static void setEditPrice(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private String formatted;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String digits = StringUtils.removeNonNumeric(s.toString());
                formatted = digits.isEmpty() ? null : formatCurrency(tryParseDouble(digits));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatted != null && !formatted.equals(s.toString())) {
                    editText.removeTextChangedListener(this);
                    editText.setText(formatted);
                    editText.setSelection(formatted.length());
                    editText.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * The same currency formatting for an invoice amount field; returns the field.
     */
    public static EditText setEditInvoice(EditText editText) {
        setEditPrice(editText);
        return editText;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Screen size in inches (the diagonal), e.g. 7 or more on a tablet.
     */
    public static double getSW(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    // ---------------------------------------------------------------- files

    /**
     * The path of the image to send for filename: the file itself when it is small enough (or no
     * image), otherwise a copy scaled down to MAX_UPLOAD_SIZE pixels on its longest side, as JPEG
     * in the cache directory.
     */
    public static String getImageToUpload(Context context, String filename) {
        if (filename == null || !new File(filename).exists()) return filename;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, bounds);
            int largest = Math.max(bounds.outWidth, bounds.outHeight);
            if (largest <= MAX_UPLOAD_SIZE) return filename;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (largest / (options.inSampleSize * 2) >= MAX_UPLOAD_SIZE) options.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
            if (bitmap == null) return filename;

            float scale = Math.min(1f, MAX_UPLOAD_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            File out = new File(context.getCacheDir(), "upload_" + new File(filename).getName() + ".jpg");
            OutputStream stream = new FileOutputStream(out);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e(TAG, "getImageToUpload", e);
            return filename;
        }
    }
}
