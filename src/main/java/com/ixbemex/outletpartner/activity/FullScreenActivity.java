/*
 * Shows the image strings passed in the intent as swipeable full-screen pages, opening at the
 * requested index.
 */
package com.ixbemex.outletpartner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.FullScreenImageAdapter;

import java.util.ArrayList;

public class FullScreenActivity extends Activity {

    public static final String TAG = FullScreenActivity.class.getSimpleName();
    public static final String POSITION = "Position";
    public static final String IMAGES = "Images";

    private ViewPager mViewPager;

    private FullScreenImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A missing POSITION extra defaults to 0, the first image.
        int position = getIntent().getIntExtra(POSITION, 0);
        // get intent data
        ArrayList<String> array = getIntent().getExtras().getStringArrayList(IMAGES);

        mAdapter = new FullScreenImageAdapter(FullScreenActivity.this, array);
        // The adapter is attached first so the following setCurrentItem selects a page that
        // already exists.
        mViewPager.setAdapter(mAdapter);

        // displaying selected image first
        mViewPager.setCurrentItem(position);
    }
}
