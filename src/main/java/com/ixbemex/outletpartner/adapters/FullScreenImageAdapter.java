/*
 * Builds each pager page from item_fullscreen_image when the ViewPager asks for it, and removes
 * the page again in destroyItem. The inflated page view is itself the key handed back to the
 * pager, which isViewFromObject compares by identity.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page per image (a url or a local Uri string), fitted to the screen, with a close button
 * that ends the full-screen activity.
 */
public class FullScreenImageAdapter extends PagerAdapter {
    private static final String TAG = FullScreenImageAdapter.class.getSimpleName();
    private Activity mActivity;
    private ArrayList<String> mImages;

    public FullScreenImageAdapter(Activity activity, ArrayList<String> images) {
        mActivity = activity;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mActivity).inflate(R.layout.item_fullscreen_image, container, false);
        ImageView imgDisplay = (ImageView) page.findViewById(R.id.imgDisplay);
        String image = mImages.get(position);
        try {
            // A null or empty entry leaves the page blank. If Picasso throws, the error is logged
            // and the page is still added.
            if (image != null && !image.isEmpty()) {
                Picasso.with(mActivity).load(image).into(imgDisplay);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "instantiateItem", ex);
        }
        // The close button finishes the hosting activity, whichever page is showing.
        page.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
