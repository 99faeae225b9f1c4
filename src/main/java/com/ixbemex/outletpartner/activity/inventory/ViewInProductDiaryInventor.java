/*
 * Shows a single diary entry read from the serialized "InvProductHistory" extra. The heading comes
 * from getTitleRes, which the stock-out screen overrides, and is used both as the action bar title
 * and as the type label. The photo falls back to a placeholder.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.model.InvProductHistory;
import com.ixbemex.outletpartner.utils.Utils;
import com.squareup.picasso.Picasso;

/**
 * One stock-in entry of the stock diary (the "InvProductHistory" extra): the item, its unit, the
 * quantity received, who recorded it and when.
 */
public class ViewInProductDiaryInventor extends BaseIdentityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_in_out_product_diary_inventor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitleRes());
        // The extra is required, since each field below reads from it directly; the quantity is
        // shown as its absolute value, so -5 and 5 both display as 5 and only the heading tells
        // the direction.
        InvProductHistory history = (InvProductHistory) getIntent().getSerializableExtra("InvProductHistory");
        ((TextView) findViewById(R.id.tvType)).setText(getTitleRes());
        ((TextView) findViewById(R.id.tvName)).setText(history.getProduct_name());
        ((TextView) findViewById(R.id.tvUnit)).setText(history.getUnit_name());
        ((TextView) findViewById(R.id.tvNum)).setText(Utils.formatterNumber(Math.abs(history.getQty())));
        ((TextView) findViewById(R.id.tvUser)).setText(history.getUser_name());
        ((TextView) findViewById(R.id.tvDate)).setText(history.getDate());
        ImageView ivProduct = (ImageView) findViewById(R.id.ivProduct);
        String url = history.getPhoto();
        // An empty or missing photo URL shows the placeholder without a request; a URL that fails
        // to load ends on the same placeholder through Picasso's error image.
        if (url == null || url.isEmpty()) {
            ivProduct.setImageResource(R.drawable.nophoto);
        } else {
            Picasso.with(this).load(url).error(R.drawable.nophoto).into(ivProduct);
        }
    }

    /** The heading of this kind of entry. */
    protected int getTitleRes() {
        return R.string.diary_in_k;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
