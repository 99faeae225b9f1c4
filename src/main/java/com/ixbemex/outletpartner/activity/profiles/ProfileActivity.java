/*
 * Shows the signed-in user's profile summary and lets them replace the profile photo. Name, phone
 * and photo URL come from Preferences in showInformation, which onCreate runs and onResume runs
 * again unless an upload has started; getInformation also fetches the account from OutletService
 * into the shared static account. Tapping btChange opens DialogImageOption, whose camera or
 * gallery choice starts an external activity. onActivityResult sends either image to CropperImage,
 * then uploads the cropped file through UtilService and, on success, shows and stores the new
 * photo URL. The other two text views open the details and password screens.
 */
package com.ixbemex.outletpartner.activity.profiles;

import android.app.Activity;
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
import android.widget.ImageView;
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
import com.ixbemex.outletpartner.model.UploadResult;
import com.ixbemex.outletpartner.utils.CircleTransform;
import com.ixbemex.outletpartner.utils.Crop;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.UtilService;
import com.ixbemex.outletpartner.configs.Constants;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ProfileActivity extends IdentityActivity implements View.OnClickListener {
    public final static String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Public and static, so the last account stored by getInformation stays readable from other
     * classes after this activity is gone; it is null until a fetch returns a non-null account.
     */
    public static Account account = null;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvPhone)
    TextView tvPhone;
    @Bind(R.id.tvAccountInformation)
    TextView tvAccountInformation;
    @Bind(R.id.tvChangePass)
    TextView tvChangePass;
    @Bind(R.id.btChange)
    Button btChange;
    @Bind(R.id.ivClient)
    ImageView ivClient;
    /**
     * Set from the OUTLET_ID preference in showInformation, with 0 when the key is absent.
     */
    int outletId;
    /**
     * Set once a crop result with data arrives; from then on onResume skips showInformation for
     * the rest of this instance, and nothing in this class sets it back to false.
     */
    boolean isUpLoad = false;
    private Context mContext;
    /**
     * File URI the camera is asked to write to; onActivityResult crops it only when it is
     * non-null.
     */
    private Uri mImageCaptureUri;
    /**
     * The file path.
     */
    private String filePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // remember to add the call to the bind method before we access our views in the code
        ButterKnife.bind(this);
        mContext = this;

        //ab toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // setSupportActionBar must come before getSupportActionBar so that the bar configured
        // below is this toolbar.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(R.string.profile_account_info);

        //show profile infomation default
        showInformation();
        //call API user chek info new
        getInformation();

        // Listeners are attached only after ButterKnife.bind has filled the fields; each click is
        // dispatched by view id in onClick.
        tvChangePass.setOnClickListener(this);
        tvAccountInformation.setOnClickListener(this);
        btChange.setOnClickListener(this);

    }

    /**
     * =functional,show profile
     *
     * @Name showInformation
     */
    private void showInformation() {
        // Missing keys fall back to an empty name and phone, outletId 0 and an empty photo URL.
        Preferences prefs = new Preferences(getApplicationContext());
        tvName.setText(prefs.getStringValue("USER_NAME", ""));
        tvPhone.setText(prefs.getStringValue("USER_PHONE", ""));
        outletId = prefs.getIntValue("OUTLET_ID", 0);
        String url = prefs.getStringValue("USER_PHOTO", "");

        // The placeholder shows while the URL loads and the circle transform crops the result; if
        // building the request throws, for example when Picasso rejects an empty path, the catch
        // loads the placeholder itself with the same transform.
        try {
            Picasso
                    .with(mContext)
                    .load(url)
                    .placeholder(R.drawable.place_holder)
                    .transform(new CircleTransform())
                    .into(ivClient);
        } catch (Exception ex) {
            Picasso
                    .with(mContext)
                    .load(R.drawable.place_holder)
                    .placeholder(R.drawable.place_holder)
                    .transform(new CircleTransform())
                    .into(ivClient);
            LogUtils.e(TAG, "showInformation", ex);
        }

    }


    @Override
    public void onClick(View v) {

        // Only these three ids do anything; any other view id falls through the switch untouched.
        switch (v.getId()) {
            case R.id.btChange:
                // The dialog callback routes the user's choice to openCamera or openPictures; the
                // fragment is shown with its class name as tag.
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
            case R.id.tvAccountInformation:
                Intent intent = new Intent(getApplicationContext(), ProfileDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.tvChangePass:
                Intent passwordIntent = new Intent(getApplicationContext(), ProfilePasswordActivity.class);
                startActivity(passwordIntent);
                break;
        }

    }

    /**
     * Delegates the picker to Crop.pickImage; onActivityResult handles the gallery result and
     * sends the chosen image on to cropping.
     */
    private void openPictures() {
        Crop.pickImage(this);
    }

    private void openCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The time in milliseconds makes each capture a new file in external storage, named
        // tmp_avatar_<millis>.jpg.
        mImageCaptureUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(),
                "tmp_avatar_"
                        + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        // With EXTRA_OUTPUT set, the camera writes the photo to that file, which is why
        // onActivityResult crops mImageCaptureUri rather than reading the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        // If no app can handle the capture intent, startActivityForResult throws
        // ActivityNotFoundException; it is only logged, so the tap has no visible effect.
        try {
            intent.putExtra("return-data", true);

            startActivityForResult(intent, Constants.PICK_FROM_CAMERA);
        } catch (final ActivityNotFoundException e) {
            LogUtils.e(TAG, "openCamera", e);
        }
    }

    /**
     * Begin crop.
     *
     * @param source the source
     */
    private void beginCrop(final Uri source) {
        // The source travels as a string extra named "source"; the crop result comes back under
        // 6709 with the output path in the "file" extra.
        final Intent intent = new Intent(getApplication(), CropperImage.class);
        intent.putExtra("source", source.toString());

        startActivityForResult(intent, 6709);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9162: picked from gallery, 6709: cropped, 9: taken with the camera
        if (requestCode == 9162
                && resultCode == Activity.RESULT_OK) {
            // A gallery pick is cropped only when the user confirmed, using the URI carried in the
            // returned data.
            beginCrop(data.getData());
        } else if (requestCode == 6709) {
            if (data != null) {
                filePath = data.getStringExtra("file")
                        .toString();
                // onResume runs again after this result is delivered, so setting the flag here
                // keeps it from reloading the stored photo over the one being uploaded.
                isUpLoad = true;

                final Preferences prefs = new Preferences(mContext);

                // The progress dialog is hidden in both callbacks, on failure and after any
                // response.
                Utils.showProgressDialog(mContext);
                // Uploads under the stored USER_ID, which is 0 when the key is absent.
                UtilService.uploadUserFile(mContext,
                        prefs.getIntValue("USER_ID", 0), filePath,
                        new IResponse<UploadResult>() {
                            @Override
                            public void onFailure() {
                                Utils.hideProgressDialog();
                                Toast.makeText(mContext, R.string.msg_profile_update_image_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(UploadResult response) {
                                // A null response and a false status both count as failure and
                                // only show the fail toast.
                                if (response != null && response.status) {
                                    Toast.makeText(mContext, R.string.msg_profile_update_image_success, Toast.LENGTH_SHORT).show();

                                    try {
                                        Picasso
                                                .with(mContext)
                                                .load(response.url)
                                                .placeholder(R.drawable.place_holder)
                                                .transform(new CircleTransform())
                                                .into(ivClient);
                                        // The new URL is stored only after the Picasso request was
                                        // built without throwing, so the next showInformation
                                        // shows the uploaded photo.
                                        prefs.putStringValue("USER_PHOTO", response.url);
                                    } catch (Exception ex) {
                                        Picasso
                                                .with(mContext)
                                                .load(R.drawable.place_holder)
                                                .placeholder(R.drawable.place_holder)
                                                .transform(new CircleTransform())
                                                .into(ivClient);
                                        LogUtils.e(TAG, "onActivityResult", ex);
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.msg_profile_update_image_fail, Toast.LENGTH_SHORT).show();
                                }
                                Utils.hideProgressDialog();
                            }
                        });
            }
        } else if (requestCode == Constants.PICK_FROM_CAMERA
                && resultCode == Activity.RESULT_OK && mImageCaptureUri != null) {
            // Camera results go to cropping only when confirmed and a capture URI exists; any
            // other request code is left untouched.
            beginCrop(mImageCaptureUri);
        }
    }

    /**
     * @Name getInformation
     * @functional, Call api get thong tin ban chua vao say
     */
    private void getInformation() {
        // Fetches the account for the stored USER_ID and only keeps it in the static account; no
        // view is updated from it, and a failure is silently ignored.
        final Preferences prefs = new Preferences(mContext);
        OutletService.getUser(mContext, prefs.getIntValue("USER_ID", 0), new IResponse<Account>() {
            @Override
            public void onResponse(Account response) {
                if (response != null) {
                    try {
                        account = response;
                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Also runs right after onCreate, so on first start the stored profile is shown twice; once
     * isUpLoad is set, the reload is skipped.
     */
    protected void onResume() {
        super.onResume();
        if (!isUpLoad) {
            showInformation();
        }
    }



    /**
     * The home arrow enabled in onCreate acts like back; every other item takes the superclass
     * answer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
