/*
 * Binds a list of Photo objects to item_photo rows and loads each one through Picasso from the
 * string that source() picks. Each bind attaches two click handlers that read the holder's
 * position at tap time: the photo passes that position to the IPhotoCallback, and the View label
 * collects the source of every photo in list order, then starts FullScreenActivity with that list
 * and the position.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.FullScreenActivity;
import com.ixbemex.outletpartner.interfaces.IPhotoCallback;
import com.ixbemex.outletpartner.model.Photo;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery's photos in a row: a photo not yet uploaded shows from its local Uri, an uploaded one
 * from its url. Tapping a photo reports its position (the photo options); "View" opens all photos
 * full-screen at that photo.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {
    private static final String TAG = PhotosAdapter.class.getSimpleName();
    private Activity mActivity;
    private List<Photo> mPhotos;
    private IPhotoCallback mCallback;

    public PhotosAdapter(Activity activity, List<Photo> photos, IPhotoCallback callback) {
        mActivity = activity;
        mPhotos = photos;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    /** Where a photo is shown from: its local Uri until it is uploaded, else its url. */
    private static String source(Photo photo) {
        // A local Uri wins over the url; with neither set the result is null, which the bind step
        // treats as no image.
        return photo.local != null ? photo.local.toString() : photo.url;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Photo photo = mPhotos.get(position);
        String source = source(photo);
        try {
            // A null or empty source skips Picasso and clears the image, so a recycled holder does
            // not keep showing the previous photo.
            if (source != null && !source.isEmpty()) {
                Picasso.with(mActivity).load(source).fit().centerCrop().into(holder.ivPhoto);
            } else {
                holder.ivPhoto.setImageDrawable(null);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "onBindViewHolder", ex);
        }
        // The listeners are replaced on each bind and call getAdapterPosition at click time, so
        // they report the row's current place after inserts or removals rather than the position
        // it was bound at.
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mCallback != null) {
                    mCallback.select(pos);
                }
            }
        });
        holder.tvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // The list holds one entry per photo, with null where a photo has neither a Uri
                // nor a url, so its indexes match the adapter and pos points at the tapped photo.
                ArrayList<String> images = new ArrayList<>();
                for (Photo o : mPhotos) {
                    images.add(source(o));
                }
                Intent intent = new Intent(mActivity, FullScreenActivity.class);
                intent.putExtra(FullScreenActivity.POSITION, pos);
                intent.putStringArrayListExtra(FullScreenActivity.IMAGES, images);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivPhoto;
        protected View tvView;

        public ViewHolder(View v) {
            super(v);
            ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
            tvView = v.findViewById(R.id.tvView);
        }
    }
}
