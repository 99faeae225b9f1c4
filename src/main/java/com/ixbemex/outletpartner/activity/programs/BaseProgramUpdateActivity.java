package com.ixbemex.outletpartner.activity.programs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.OutletAppliedAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.RichEditText;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.model.UploadResult;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Crop;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.UtilService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base screen of the six program editors. A subclass calls the two-argument onCreate with its
 * layout, which holds the shared form: name, hot flag, highlight, the HTML description mDesc, the
 * begin and end date buttons, the photo and the list of outlets the program applies to. The base
 * loads the outlets of the current outlet's group; when editing (PROGRAM_ID extra not 0) it then
 * calls loadEdit so the subclass can tick the applied ones. Submit runs the subclass steps in
 * order: assign copies the form into the model, isValidated returns the first error (shown as a
 * toast) or null, and submit sends the model; the subclass then calls uploadFile with the saved
 * program's id to send the picked photo.
 */
public abstract class BaseProgramUpdateActivity extends IdentityActivity implements View.OnClickListener {
    public static final String TAG = BaseProgramUpdateActivity.class.getSimpleName();

    public static final String PROGRAM_ID = "PROGRAM_ID";

    /**
     * Request code of the image picker (Crop.pickImage).
     */
    private static final int PICK_IMAGE = 9162;

    protected Context mContext;

    /**
     * Id from the PROGRAM_ID extra; 0 means a new program.
     */
    protected int programId;

    protected EditText etName, etHighlight;
    protected CheckBox cbxHot;
    protected RichEditText mDesc;
    protected Button btnBegin, btnEnd;

    /**
     * The picked begin and end; null until picked or loaded.
     */
    protected Calendar calendar_from, calendar_to;

    /**
     * Set by a subclass before calling onCreate when its dates carry a time of day (happy hour):
     * the date picker is then followed by a time picker, and the buttons show the time too.
     */
    protected boolean isSetTime;

    /**
     * The outlets the program may apply to; is_enabled marks the applied ones.
     */
    protected List<OutletSimple> outletList = new ArrayList<>();
    protected OutletAppliedAdapter outletsAdapter;
    private ListView listOutlet;

    /**
     * Path of the picked photo (a copy in the cache directory) waiting to be uploaded; null when no
     * photo was picked.
     */
    private String filePath;

    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        mContext = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        programId = getIntent().getIntExtra(PROGRAM_ID, 0);

        etName = (EditText) findViewById(R.id.etName);
        etHighlight = (EditText) findViewById(R.id.etHighlight);
        cbxHot = (CheckBox) findViewById(R.id.cbxHot);
        mDesc = (RichEditText) findViewById(R.id.etDesc);
        btnBegin = (Button) findViewById(R.id.btnBegin);
        btnEnd = (Button) findViewById(R.id.btnEnd);
        btnBegin.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        listOutlet = (ListView) findViewById(R.id.listOutlet);
        outletsAdapter = new OutletAppliedAdapter(mContext, outletList);
        listOutlet.setAdapter(outletsAdapter);

        loadOutlets();
    }

    /**
     * Fills outletList from the current outlet's group (OUTLET_ID preference, or -1), then loads the
     * program being edited, so loadEdit finds the outlets to tick. When the outlets cannot be had
     * the program is loaded all the same.
     */
    private void loadOutlets() {
        if (!ConnectivityNetwork.isConnected(mContext)) {
            Utils.showNetworkError(mContext);
            return;
        }
        Preferences prefs = new Preferences(mContext);
        OutletService.getOutletSimpleList(mContext, prefs.getIntValue("OUTLET_ID", -1), new IResponse<List<OutletSimple>>() {
            @Override
            public void onResponse(List<OutletSimple> response) {
                if (response != null) {
                    outletList.clear();
                    outletList.addAll(response);
                    outletsAdapter.notifyDataSetChanged();
                    Utils.setListViewHeightBasedOnChildren(listOutlet);
                }
                if (programId != 0)
                    loadEdit();
            }

            @Override
            public void onFailure() {
                if (programId != 0)
                    loadEdit();
            }
        });
    }

    /**
     * Fills the form from the server copy of programId; called only when editing.
     */
    protected abstract void loadEdit();

    /**
     * Copies the form into the subclass's model.
     */
    protected abstract void assign();

    /**
     * The first problem of the model as a message to show, or null when it can be sent.
     */
    protected abstract String isValidated();

    /**
     * Sends the model; on success the subclass calls uploadFile.
     */
    protected abstract void submit();

    /**
     * The outlets ticked in the list, in list order.
     */
    protected List<OutletSimple> getOutletSelectedList() {
        List<OutletSimple> list = new ArrayList<>();
        for (OutletSimple outlet : outletList) {
            if (outlet.is_enabled)
                list.add(outlet);
        }
        return list;
    }

    /**
     * Uploads the picked photo for the program id. Without a picked photo there is nothing to send
     * and the callback gets true at once; otherwise it gets whether the server took the photo.
     */
    protected void uploadFile(int id, final IUploadComplete callback) {
        if (filePath == null) {
            callback.result(true);
            return;
        }
        UtilService.uploadProgramFile(mContext, id, filePath, new IResponse<UploadResult>() {
            @Override
            public void onResponse(UploadResult response) {
                boolean status = response != null && response.status;
                if (status)
                    filePath = null;
                callback.result(status);
            }

            @Override
            public void onFailure() {
                callback.result(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vPhoto:
                Crop.pickImage(this);
                break;
            case R.id.btnBegin:
                pickDate(true);
                break;
            case R.id.btnEnd:
                pickDate(false);
                break;
            case R.id.btnSubmit:
                save();
                break;
        }
    }

    /**
     * assign may meet a model that is still null (an edit whose load failed); isValidated then
     * reports it.
     */
    private void save() {
        try {
            assign();
        } catch (Exception ex) {
            LogUtils.e(TAG, "save", ex);
        }
        String error = isValidated();
        if (error != null) {
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ConnectivityNetwork.isConnected(mContext)) {
            Utils.showNetworkError(mContext);
            return;
        }
        submit();
    }

    /**
     * Opens the date picker on the current value (or today). With isSetTime a time picker follows.
     * The end must come after the begin; a pick that breaks this is refused with an alert.
     */
    private void pickDate(final boolean begin) {
        Calendar current = begin ? calendar_from : calendar_to;
        final Calendar cal = current != null ? (Calendar) current.clone() : Calendar.getInstance();
        if (!isSetTime) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
        }
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                cal.set(year, month, day);
                if (!isSetTime) {
                    setDate(begin, cal);
                    return;
                }
                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        setDate(begin, cal);
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setDate(boolean begin, Calendar cal) {
        if ((begin && calendar_to != null && calendar_to.compareTo(cal) <= 0)
                || (!begin && calendar_from != null && cal.compareTo(calendar_from) <= 0)) {
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.invalid_date_duration)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            return;
        }
        if (begin) {
            calendar_from = cal;
            btnBegin.setText(StringUtils.formatClientDateTime(cal, isSetTime));
        } else {
            calendar_to = cal;
            btnEnd.setText(StringUtils.formatClientDateTime(cal, isSetTime));
        }
    }

    /**
     * The picked image is copied to the cache directory, kept for uploadFile and shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(getCacheDir(), "program_" + System.currentTimeMillis() + ".jpg");
            try {
                copy(data.getData(), file);
            } catch (Exception ex) {
                LogUtils.e(TAG, "onActivityResult", ex);
                return;
            }
            filePath = file.getAbsolutePath();
            try {
                ImageView ivProgram = (ImageView) findViewById(R.id.ivProgram);
                Picasso.with(mContext)
                        .load(file)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .centerCrop()
                        .fit()
                        .into(ivProgram);
                findViewById(R.id.vProgram).setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                LogUtils.e(TAG, "onActivityResult", ex);
            }
        }
    }

    private void copy(Uri source, File target) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) throw new IOException("no image at " + source);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException ex) {
            in.close();
            throw ex;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
