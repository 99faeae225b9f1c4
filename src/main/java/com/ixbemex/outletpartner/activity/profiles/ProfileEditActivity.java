/*
 * Lets the user edit their name, birthday and gender, and replace their profile photo. onCreate
 * fills the form from the account held in the static ProfileDetailsActivity.account and from the
 * photo URL stored under USER_PHOTO. It also builds one date dialog that writes the chosen date
 * back into tvBirthday. Tapping update checks the name, builds a User from the form, sends it
 * through OutletService.updateProfile and, on success, stores the new name under USER_NAME and
 * closes the screen. Changing the photo is a chain of activity results: camera or gallery, then
 * CropperImage, then an upload through UtilService, after which the returned URL is shown and
 * stored under USER_PHOTO.
 */
package com.ixbemex.outletpartner.activity.profiles;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.CropperImage;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogImageOption;
import com.ixbemex.outletpartner.interfaces.IDialogImageCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Account;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.UploadResult;
import com.ixbemex.outletpartner.model.User;
import com.ixbemex.outletpartner.utils.CircleTransform;
import com.ixbemex.outletpartner.utils.Crop;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.UtilService;
import com.ixbemex.outletpartner.configs.Constants;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;

public class ProfileEditActivity extends IdentityActivity implements View.OnClickListener {
    public static final String TAG = ProfileEditActivity.class.getSimpleName();
    /**
     * These view fields are filled by ButterKnife.bind in onCreate, through the generated
     * ViewBinder, and are null before that call.
     */
    @Bind(R.id.etName) EditText etName;
    @Bind(R.id.tvBirthday) TextView tvBirthday;
    @Bind(R.id.ivClient) ImageView ivClient;
    @Bind(R.id.spGender) Spinner spGender;
    @Bind(R.id.btUpdate) Button btUpdate;
    @Bind(R.id.btChange) Button btChange;

    private Context mContext;
    /**
     * Path of the cropped image, read from CropperImage's "file" extra; it is set only in the crop
     * branch of onActivityResult.
     */
    private String filePath = null;
    /**
     * Output location handed to the camera app in openCamera and read again when request 9
     * returns, so both steps must see the same value.
     */
    private Uri mImageCaptureUri;
    int outletId;
    /**
     * Source of the unchanged fields (id, mobile, photo, group) that editAccount copies into the
     * outgoing objects.
     */
    private Account account;
    private DatePickerDialog dialogDatePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        mContext = this;
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
        }

        ButterKnife.bind(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(R.string.title_information_edit);

        // Precondition: ProfileDetailsActivity.account must already be set, because the following
        // lines read its fields directly.
        account = ProfileDetailsActivity.account;
        etName.setText(account.user_name);
        // The text written here in the client format is parsed back with tryParseDateDMY in
        // editAccount, so the display format and that parser must agree.
        tvBirthday.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(account.DOB), false));
        String url = new Preferences(mContext).getStringValue("USER_PHOTO", "");
        // If the load call throws, the catch loads the placeholder drawable with the same circle
        // transform and logs the exception.
        try {
            Picasso.with(mContext).load(url).placeholder(R.drawable.place_holder)
                    .transform(new CircleTransform())
                    .into(ivClient);
        }catch (Exception ex){
            Picasso.with(mContext).load(R.drawable.place_holder).placeholder(R.drawable.place_holder)
                    .transform(new CircleTransform())
                    .into(ivClient);
            LogUtils.e(TAG, "onCreate", ex);
        }
        try {
            // Spinner position 0 means gender true and position 1 means false; editAccount applies
            // the same mapping on the way back. Any exception here is swallowed, which leaves the
            // spinner at its default selection.
            spGender.setSelection(account.gender ? 0 : 1);
        }catch (Exception ex){
        }
        btUpdate.setOnClickListener(this);
        btChange.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);

        // Built once and reused for every tap on tvBirthday. The listener zeroes the time fields
        // so that only the date reaches the text.
        dialogDatePicker = Utils.getDialogDatePicker(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months and Calendar months both count from zero, so no shift is
                // needed: picking 2 March 1990 gives monthOfYear 2, which Calendar also reads as
                // March.
                calendar.set(year, monthOfYear, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                tvBirthday.setText(StringUtils.formatClientDateTime(calendar, false));
            }
        });
    }

    private void openDateDialogTo() {
        dialogDatePicker.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btChange:
                // Both choices in the option dialog end in onActivityResult, the camera with
                // request 9 and the gallery through Crop.pickImage.
                DialogImageOption dialog = DialogImageOption.newInstance(new IDialogImageCallback() {
                    @Override
                    public void camera() {
                        openCamera();
                    }

                    @Override
                    public void gallery() {
                        openPictures();
                    }
                });
                dialog.show(getSupportFragmentManager(), DialogImageOption.class.getSimpleName());
                break;
            case R.id.tvBirthday:
                openDateDialogTo();
                break;
            case R.id.btUpdate:
                editAccount();
                break;
        }
    }

    /**
     * Sends nothing and only marks the field when the name is empty; whitespace-only text passes,
     * because isEmpty does not trim.
     */
    private void editAccount() {
        if(etName.getText().toString().isEmpty()){
            etName.setError(getString(R.string.require_input_value));
        }else{
            outletId = new Preferences(getApplicationContext()).getIntValue("OUTLET_ID", 0);
            // This local Account hides the field, so this.account always means the original. In
            // the shown code, only its user_name is read again, in the success callback.
            final Account account = new Account();
            account.user_id = this.account.user_id;
            account.mobile = this.account.mobile;
            account.photo = this.account.photo;
            account.group_id = this.account.group_id;

            account.user_name = etName.getText().toString();
            account.DOB = StringUtils.formatServerDateTime(Utils.tryParseDateDMY(tvBirthday.getText().toString()), false);
            // Position 0 gives true and any other position gives false, the reverse of the mapping
            // used in onCreate.
            account.gender = spGender.getSelectedItemPosition() == 0 ? true : false;
            User user = new User();
            user.user_id = this.account.user_id;
            user.user_name = etName.getText().toString();
            user.gender =  spGender.getSelectedItemPosition() == 0 ? true : false;

            LogUtils.d(TAG, "DOB", tvBirthday.getText().toString());

            // The displayed date is parsed as day-month-year and reformatted for the server, the
            // same way as account.DOB above.
            user.DOB = StringUtils.formatServerDateTime(Utils.tryParseDateDMY(tvBirthday.getText().toString()), false);
            OutletService.updateProfile(mContext, user, new IResponse<Generic>() {
                @Override
                public void onResponse(Generic response) {
                    // A null response and status false both lead to the failure toast. The screen
                    // closes only on status true.
                    if(response!=null){
                        if(response.status){
                            Preferences prefs = new Preferences(getApplicationContext());
                            // Only the name is written to preferences; the birthday and gender are
                            // not stored locally.
                            prefs.putStringValue("USER_NAME", account.user_name);
                            finish();
                            Toast.makeText(mContext, R.string.msg_profile_update_success, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext, R.string.msg_profile_update_fail, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext, R.string.msg_profile_update_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure() {
                }
            });
        }
    }

    private void openPictures() {
        Crop.pickImage(this);
    }

    /**
     * The image file goes in the root of external storage and is named from the current time, for
     * example tmp_avatar_1500000000000.jpg. Keeping its URI in the field lets the request-9 branch
     * crop that same file.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        mImageCaptureUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "tmp_avatar_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                mImageCaptureUri);

        // If no app can handle the capture intent, the exception is logged and nothing else
        // happens.
        try {
            intent.putExtra("return-data", true);
            // 9: camera capture request
            startActivityForResult(intent, Constants.PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "openCamera", e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // 9162: gallery pick, 6709: crop finished, 9: camera capture
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            // The picked image's URI comes from result.getData() and goes straight to the cropper.
            beginCrop(result.getData());
        } else if (requestCode == 6709) {
            if (result != null) {
                filePath = result.getStringExtra("file").toString();
                final Preferences prefs = new Preferences(mContext);
                Utils.showProgressDialog(mContext);
                // The upload is keyed by USER_ID from preferences. The progress dialog opened just
                // above is closed in both onResponse and onFailure.
                UtilService.uploadUserFile(mContext, prefs.getIntValue("USER_ID", 0), filePath, new IResponse<UploadResult>() {
                    @Override
                    public void onResponse(UploadResult response) {
                        if (response!=null){
                            if(response.status) {
                                Toast.makeText(mContext, R.string.msg_profile_update_image_success, Toast.LENGTH_SHORT).show();
                                try {
                                    Picasso.with(mContext).load(response.url).placeholder(R.drawable.place_holder)
                                    .transform(new CircleTransform())
                                    .into(ivClient);
                                    // The URL is stored only if the Picasso call above did not
                                    // throw; on an exception the catch shows the placeholder and
                                    // keeps the old stored URL.
                                    prefs.putStringValue("USER_PHOTO", response.url);
                                }catch (Exception ex){
                                    Picasso.with(mContext).load(R.drawable.place_holder)
                                            .placeholder(R.drawable.place_holder)
                                            .transform(new CircleTransform())
                                            .into(ivClient);
                                    LogUtils.e(TAG, "onActivityResult", ex);
                                }
                            }else{
                                Toast.makeText(mContext, R.string.msg_profile_update_image_fail, Toast.LENGTH_SHORT).show();
                            }
                        } else{
                            Toast.makeText(mContext, R.string.msg_profile_update_image_fail, Toast.LENGTH_SHORT).show();
                        }
                        Utils.hideProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                        Toast.makeText(mContext, R.string.msg_profile_update_image_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (requestCode == Constants.PICK_FROM_CAMERA && resultCode == RESULT_OK && mImageCaptureUri != null) {
            // Crops the file mImageCaptureUri names once the camera reports success.
            beginCrop(mImageCaptureUri);
        }
    }

    /**
     * Passes the source URI as a string extra named "source". CropperImage's result comes back
     * with request code 6709 and is handled in onActivityResult.
     */
    private void beginCrop(Uri source) {
        Intent intent = new Intent(getApplication(), CropperImage.class);
        intent.putExtra("source", source.toString());
        startActivityForResult(intent, 6709);
    }
}
