/*
 * Acts as an inventory menu screen: each of four text views starts a different activity, and the
 * Up button closes the screen. ButterKnife fills the four fields from the layout. onCreate then
 * registers this activity as their shared click listener, and onClick routes each click by view
 * id.
 */
package com.ixbemex.outletpartner.activity.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.activity.material.MaterialActivity;

public class ManagerInventoryActivity extends BaseIdentityActivity implements View.OnClickListener {
  @Bind(R.id.tvInventory) TextView tvInventory;
  @Bind(R.id.tvDiary) TextView tvDiary;
  @Bind(R.id.tvMaterial) TextView tvMaterial;
  @Bind(R.id.tvManufacture) TextView tvManufacture;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_manager_inventory);
    // Must follow setContentView, because the views are looked up in the inflated layout; null
    // fields would make the setOnClickListener calls below throw.
    ButterKnife.bind(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    tvInventory.setOnClickListener(this);
    tvDiary.setOnClickListener(this);
    tvMaterial.setOnClickListener(this);
    tvManufacture.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    // Each case starts one activity and leaves this screen on the back stack; an id outside the
    // four cases does nothing.
    switch (view.getId()) {
      case R.id.tvInventory: {
        Intent intent = new Intent(this, InventorActivity.class);
        startActivity(intent);
        break;
      }
      case R.id.tvDiary: {
        Intent intent = new Intent(this, DiaryProductInventorActivity.class);
        startActivity(intent);
        break;
      }
      case R.id.tvManufacture: {
        Intent intent = new Intent(this, SupplierManagerActivity.class);
        startActivity(intent);
        break;
      }
      case R.id.tvMaterial: {
        Intent intent = new Intent(this, MaterialActivity.class);
        startActivity(intent);
        break;
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Up finishes the activity; every other item is passed to the superclass.
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
