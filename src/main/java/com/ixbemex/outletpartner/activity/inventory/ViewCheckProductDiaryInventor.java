/*
 * Shows one inventory history entry passed in the intent: product name, unit, quantity, user and a
 * photo loaded with Picasso. The entry must be present under the key InvProductHistory, because
 * onCreate reads its fields right away. The Up button closes the screen.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.model.InvProductHistory;
import com.squareup.picasso.Picasso;

public class ViewCheckProductDiaryInventor extends BaseIdentityActivity {
  InvProductHistory invProductHistory;
  @Bind(R.id.ivProduct) ImageView ivProduct;
  @Bind(R.id.tvName) TextView tvName;
  @Bind(R.id.tvUnit) TextView tvUtil;
  @Bind(R.id.tvNum) TextView tvNum;
  @Bind(R.id.tvUser) TextView tvUser;
  Context context;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_view_check_product_diary_inventor);
    ButterKnife.bind(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // A missing extra yields null here, and the first getter call below then throws.
    invProductHistory = (InvProductHistory) getIntent().getSerializableExtra("InvProductHistory");
    context = getApplicationContext();
    tvName.setText(invProductHistory.getProduct_name());
    tvUtil.setText(invProductHistory.getUnit_name());
    // Concatenating with an empty string turns the quantity into text, so setText always receives
    // a CharSequence; an int passed directly would be read as a string resource id.
    tvNum.setText((invProductHistory.getQty()) + "");
    tvUser.setText(invProductHistory.getUser_name());
    String urlImage=invProductHistory.getPhoto();
    try{
      // The error drawable covers a photo that fails to load, while the catch covers a request
      // that throws while being built; both show the same placeholder.
      Picasso.with(context).load(urlImage).error(R.drawable.nophoto).into(ivProduct);
    }catch (Exception e)
    {
      Picasso.with(context).load(R.drawable.nophoto).into(ivProduct);
    }


  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
