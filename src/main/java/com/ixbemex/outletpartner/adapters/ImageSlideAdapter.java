/*
 * Creates a plain center-cropped ImageView for each page of URLs and removes it in destroyItem.
 * The ImageView is itself the page key, which isViewFromObject compares by identity.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbemex.outletpartner.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages of a product's photos, one image per page, loaded from their URLs; a photo that cannot be
 * loaded shows the nophoto image.
 */
public class ImageSlideAdapter extends PagerAdapter {
    private final Context mContext;
    private final ArrayList<String> mImages;

    public ImageSlideAdapter(Context context, ArrayList<String> images) {
        mContext = context;
        // A null list becomes an empty one, so getCount and instantiateItem never meet null.
        mImages = images == null ? new ArrayList<String>() : images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = mImages.get(position);
        // A null or empty URL shows nophoto directly, without a Picasso request. Otherwise nophoto
        // also stands in while the image loads and if the load fails.
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(R.drawable.nophoto);
        } else {
            Picasso.with(mContext).load(url).placeholder(R.drawable.nophoto).error(R.drawable.nophoto).into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
