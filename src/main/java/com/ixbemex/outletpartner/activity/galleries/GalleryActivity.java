/*
 * Abstract base activity that keeps a list of photos for an item: the user adds photos from the
 * gallery or the camera, replaces or deletes them, and marks one as the avatar. Taps open option
 * dialogs, the chosen source starts another activity, and onActivityResult adds or replaces a
 * photo according to mIsReplace and mPosReplace; these fields and the camera URI are saved with
 * the instance state because the activity may be recreated while the other app is open. Subclasses
 * call uploadGallery, which uploads new photos one at a time, then sets the avatar as default
 * image and sends the joined photo list through updateGallery.
 */
package com.ixbemex.outletpartner.activity.galleries;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.PhotosAdapter;
import com.ixbemex.outletpartner.fragment.DialogAvatarOptionFragment;
import com.ixbemex.outletpartner.fragment.DialogImageOption;
import com.ixbemex.outletpartner.interfaces.IDialogAvatarCallback;
import com.ixbemex.outletpartner.interfaces.IDialogImageCallback;
import com.ixbemex.outletpartner.interfaces.IGallery;
import com.ixbemex.outletpartner.interfaces.IPhotoCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUploadComplete;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.Photo;
import com.ixbemex.outletpartner.model.UploadResult;
import com.ixbemex.outletpartner.utils.Crop;
import com.ixbemex.outletpartner.utils.FileUtils;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.configs.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class GalleryActivity extends IdentityActivity implements IGallery, View.OnClickListener {

    public static final String TAG = GalleryActivity.class.getSimpleName();

    /**
     * Index of the photo a pending replace will overwrite; only read when mIsReplace is true.
     */
    private int mPosReplace = 0;
    private boolean mIsReplace = false;
    /**
     * File the camera app is told to write into; the result is read from here instead of from the
     * returned intent.
     */
    private Uri mUriCapture;
    protected List<Photo> photos;
    protected PhotosAdapter photosAdapter;
    protected Photo avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the pending replace state and capture URI so a result arriving after recreation
        // still goes to the right place.
        if (savedInstanceState != null) {
            mPosReplace = savedInstanceState.getInt("pos_replace");
            mIsReplace = savedInstanceState.getBoolean("is_replace");
            mUriCapture = savedInstanceState.getParcelable("uri_capture");
        }

        photos = new ArrayList<>();
        photosAdapter = new PhotosAdapter(this, photos, new IPhotoCallback() {
            @Override
            public void select(int position) {
                showAvatarOptionDialog(position);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pos_replace", mPosReplace);
        outState.putBoolean("is_replace", mIsReplace);
        outState.putParcelable("uri_capture", mUriCapture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9162: // picked from gallery
                if (resultCode == Activity.RESULT_OK) {
                    if (mIsReplace) {
                        // The picked image's URI comes in the result intent.
                        replace(data.getData(), mPosReplace);
                    } else {
                        add(data.getData());
                    }
                }
                break;
            case Constants.PICK_FROM_CAMERA: // captured with camera
                if (resultCode == Activity.RESULT_OK) {
                    if (mIsReplace) {
                        // The camera wrote to the file named in EXTRA_OUTPUT, so the stored URI is
                        // used instead of the result data.
                        replace(mUriCapture, mPosReplace);
                    } else {
                        add(mUriCapture);
                    }
                }
                break;
        }
    }

    private void add(Uri uri) {
        Photo photo = new Photo();
        // An empty url with a local URI marks the photo as new; uploadGallery uploads only photos
        // whose local is set.
        photo.url = "";
        photo.local = uri;
        photos.add(photo);
        photosAdapter.notifyDataSetChanged();
    }

    private void replace(Uri uri, int position) {
        // The same Photo object is kept, so the avatar reference and its id remain; setting local
        // makes uploadGallery upload it again, and a successful upload then sets a new id.
        Photo photo = photos.get(position);
        photo.url = "";
        photo.local = uri;
        photosAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCamera:
                // The camera icon always adds, so any earlier replace request is cancelled.
                mIsReplace = false;
                showImageOptionDialog();
                break;
        }
    }

    private void openGallery() {
        Crop.pickImage(this);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file in the external storage root, named with the current time
        // in milliseconds.
        mUriCapture = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriCapture);
        try {
            startActivityForResult(intent, Constants.PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the error is only logged and nothing is added.
            LogUtils.e(TAG, "openCamera", e);
        }
    }

    private void showImageOptionDialog() {
        DialogImageOption dialog = DialogImageOption.newInstance(new IDialogImageCallback() {
            @Override
            public void camera() {
                openCamera();
            }

            @Override
            public void gallery() {
                openGallery();
            }
        });
        dialog.show(getSupportFragmentManager(), DialogImageOption.class.getSimpleName());
    }

    private void showAvatarOptionDialog(final int position) {
        DialogAvatarOptionFragment dialog = DialogAvatarOptionFragment.newInstance(new IDialogAvatarCallback() {
            @Override
            public void set() {
                // The avatar is held as an object reference, so it keeps pointing at the same
                // photo if others are added or removed.
                avatar = photos.get(position);
                photosAdapter.notifyDataSetChanged();
            }

            @Override
            public void replace() {
                // The target is recorded before the dialog opens because the image arrives later
                // in onActivityResult.
                mIsReplace = true;
                mPosReplace = position;
                showImageOptionDialog();
                photosAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete() {
                // Removing shifts later positions down, so a pending replace position may no
                // longer point at the intended photo; a removed avatar is cleared.
                if (photos.remove(position) == avatar) {
                    avatar = null;
                }
                photosAdapter.notifyDataSetChanged();
            }
        });
        dialog.show(getSupportFragmentManager(), DialogAvatarOptionFragment.class.getSimpleName());
    }

    protected void uploadGallery(final int id, final IUploadComplete callback) {
        // A separate list of only the new photos, because uploadSequence removes entries from the
        // list it gets and photos must stay whole.
        List<Photo> uploadList = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            if (photo.local != null) { //new photo
                uploadList.add(photo);
            }
        }

        uploadSequence(id, uploadList, new IUploadComplete() {

            @Override
            public void result(final boolean status) {
                // The default-image request is not awaited and its outcome is ignored; it runs
                // alongside updateGallery and uses the avatar id, which a new avatar photo only
                // has after its upload succeeded.
                if (avatar != null) {
                    setDefaultImage(id, avatar.id, new IResponse<Generic>() {
                        @Override
                        public void onResponse(Generic response) {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }

                // The caller gets the upload status on either outcome of this update, so a failed
                // update does not change the reported result.
                updateGallery(id, StringUtils.join(photos, ";"), new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        callback.result(status);
                    }

                    @Override
                    public void onFailure() {
                        callback.result(status);
                    }
                });
            }
        });
    }

    // Uploads the photos one after another, consuming the list from the front
    private void uploadSequence(final int id, final List<Photo> uploadList, final IUploadComplete callback) {
        // Each response starts the next upload, so uploads run one after another; a null or empty
        // list reports true. A failure swaps in a callback that reports false once the rest
        // finish, e.g. with three photos where the second fails, the first and third are still
        // uploaded and the result is false.
        if (uploadList != null && uploadList.size() != 0) {
            final Photo photo = uploadList.remove(0);
            uploadFile(id, FileUtils.getPath(this, photo.local), new IResponse<UploadResult>() {
                @Override
                public void onResponse(UploadResult response) {
                    if (response != null) {
                        // A null response leaves the photo's id unchanged but still counts as a
                        // success for the final status.
                        photo.id = response.image_id;
                    }
                    uploadSequence(id, uploadList, callback);
                }

                @Override
                public void onFailure() {
                    uploadSequence(id, uploadList, new IUploadComplete() {
                        @Override
                        public void result(boolean status) {
                            callback.result(false);
                        }
                    });
                }
            });
        } else {
            callback.result(true);
        }

    }
}
