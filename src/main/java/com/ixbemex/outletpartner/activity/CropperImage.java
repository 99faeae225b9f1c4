package com.ixbemex.outletpartner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture named by the "source" extra (a content: or file: URI as a string, from the
 * gallery picker or the camera) to its centred square, shown as a preview. Done saves the square
 * as a JPEG file and returns RESULT_OK with its path in the "file" extra; Cancel, Back or a picture
 * that can't be read return RESULT_CANCELED without data, so callers that test data != null skip
 * the upload.
 */
public class CropperImage extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = CropperImage.class.getSimpleName();
    public static final String SOURCE = "source";
    public static final String FILE = "file";
    /**
     * Longest side of the saved square; larger pictures are scaled down to it.
     */
    private static final int MAX_SIZE = 600;

    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper_image);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.crop_title);
        }
        findViewById(R.id.btnDone).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        String source = getIntent().getStringExtra(SOURCE);
        Bitmap bitmap = source == null ? null : decode(Uri.parse(source));
        if (bitmap == null) {
            Toast.makeText(this, R.string.crop_fail, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        mCropped = cropSquare(bitmap);
        ((ImageView) findViewById(R.id.ivCrop)).setImageBitmap(mCropped);
    }

    /**
     * Reads the picture, first its bounds only, then sampled down by powers of two so that a
     * large photo does not have to be held at full size.
     */
    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
            while (shortSide / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception ex) {
            LogUtils.e(TAG, "decode", ex);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private Bitmap cropSquare(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (side > MAX_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        }
        return square;
    }

    private void save() {
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException ex) {
            LogUtils.e(TAG, "save", ex);
            Toast.makeText(this, R.string.crop_fail, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intent result = new Intent();
        result.putExtra(FILE, file.getAbsolutePath());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                save();
                break;
            case R.id.btnCancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }
}
