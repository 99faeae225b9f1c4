/*
 * Loads the product, or a blank one, into the form and into product_prices. The price list view
 * and the price dialog both work on that one list. Save checks the form, copies it into the
 * product and runs a chain of server calls: updateProduct; then, if a photo was picked, the
 * upload, the default-image call and the gallery update; then reload, which reads the product
 * back. Once updateProduct has succeeded, every later step calls the next on both success and
 * failure, so the chain reaches finishWith. finishWith stores the product and its prices locally
 * and sets the result. A failed or refused updateProduct ends the chain early with a toast.
 */
package com.ixbemex.outletpartner.activity.products;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.adapters.ProductSubsAdapter;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogProductFragment;
import com.ixbemex.outletpartner.interfaces.IDialogProductCallback;
import com.ixbemex.outletpartner.interfaces.IListViewCallback3;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.Photo;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.model.UploadResult;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProductService;
import com.ixbemex.outletpartner.webservice.UtilService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a product (no extra) or edits the one passed as JSON in the "PRODUCT" extra: name, code,
 * category, description, its price list and a photo. After the server has saved it, the product is
 * read back, written into the local database and returned under "PosProduct": with result code 1 to
 * ProductOrder, and RESULT_OK to the product screens.
 */
public class ProductEditActivity extends BaseIdentityActivity implements View.OnClickListener {
    // ProductOrder (activity.pos) reads result code 1; it is named, not referenced, as it is built by another part.
    private static final int PICK_PHOTO = 2;

    /**
     * The activity itself, kept for the toasts and progress dialog shown from asynchronous
     * callbacks.
     */
    private Context mContext;
    private PosProduct product;
    /**
     * Loaded from the local database. Spinner positions index into this list, and save reads the
     * category_id at the selected position.
     */
    private List<PosProductCategory> categories = new ArrayList<>();
    private EditText etName;
    private EditText etCode;
    private EditText etDesc;
    private Spinner spnCategory;
    private ImageView ivPhoto;
    private ProductSubsAdapter subsAdapter;
    /**
     * Cache path of the picked image. When it is null, save skips the upload.
     */
    private String photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_edit);
        mContext = this;
        String json = getIntent().getStringExtra("PRODUCT");
        // A missing extra, or JSON that parses to null, gives a new product. An id of 0 marks it
        // as new, as the title check below shows.
        product = json == null ? null : new Gson().fromJson(json, PosProduct.class);
        if (product == null) product = new PosProduct();
        // Made non-null because the adapter, the dialog callback and save all use the list
        // directly.
        if (product.product_prices == null) product.product_prices = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(product.id > 0 ? product.name : getString(R.string.title_product_add_k));

        etName = (EditText) findViewById(R.id.etName);
        etCode = (EditText) findViewById(R.id.etCode);
        etDesc = (EditText) findViewById(R.id.etDesc);
        spnCategory = (Spinner) findViewById(R.id.spnCategory);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        ListView lvPrices = (ListView) findViewById(R.id.lvPrices);
        findViewById(R.id.btnPhoto).setOnClickListener(this);
        findViewById(R.id.btnAddPrice).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);

        etName.setText(product.name);
        etCode.setText(product.code);
        etDesc.setText(product.desc);

        DBAdapter db = new DBAdapter(getApplicationContext());
        db.open();
        categories = db.getCategoryProduct_();
        db.close();
        List<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < categories.size(); i++) {
            names.add(categories.get(i).name);
            // Falls back to the first category when the product's category is not found, as for a
            // new product.
            if (categories.get(i).category_id == product.category_id) selected = i;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_text, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCategory.setAdapter(adapter);
        spnCategory.setSelection(selected);

        // The adapter shares product.product_prices, so adding to that list and calling
        // notifyDataSetChanged shows the new row.
        subsAdapter = new ProductSubsAdapter(this, product.product_prices, new IListViewCallback3() {
            @Override
            public void remove(int position) {
            }
        });
        lvPrices.setAdapter(subsAdapter);
        lvPrices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row hands that existing price object to the dialog.
                editPrice(product.product_prices.get(position));
            }
        });
    }

    /** Opens the price dialog; a null price adds a new row to the list. */
    private void editPrice(final PosProductPrice price) {
        DialogProductFragment dialog = DialogProductFragment.newInstance(new IDialogProductCallback() {
            @Override
            public void submit(PosProductPrice result) {
                // Only a new price is added to the list. For an existing one the list is just
                // redrawn.
                if (price == null) product.product_prices.add(result);
                subsAdapter.notifyDataSetChanged();
            }
        });
        dialog.setData(price);
        dialog.show(getSupportFragmentManager(), DialogProductFragment.TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddPrice:
                editPrice(null);
                break;
            case R.id.btnPhoto:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.btnSave:
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a URI replaces the photo; cancelling keeps the
        // earlier pick.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // When the copy fails, photo becomes null and save makes no upload.
            photo = copyToCache(data.getData());
            ivPhoto.setImageURI(data.getData());
        }
    }

    /** The upload sends a file, so the picked image is copied into the cache; null when it can't be read. */
    private String copyToCache(Uri uri) {
        // The timestamp in the name gives each pick its own file.
        File out = new File(getCacheDir(), "product_photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void save() {
        String name = etName.getText().toString().trim();
        // Checks run in order (name, then categories, then prices), and the first failure stops
        // the save.
        if (name.isEmpty()) {
            etName.setError(getString(R.string.require_product_type));
            return;
        }
        if (categories.isEmpty()) {
            Toast.makeText(mContext, R.string.require_category_k, Toast.LENGTH_SHORT).show();
            return;
        }
        if (product.product_prices.isEmpty()) {
            Toast.makeText(mContext, R.string.require_product_price, Toast.LENGTH_SHORT).show();
            return;
        }
        product.name = name;
        product.product_name = name;
        product.code = etCode.getText().toString().trim();
        product.desc = etDesc.getText().toString().trim();
        product.category_id = categories.get(spnCategory.getSelectedItemPosition()).category_id;
        // The product's own price and discount come from the first price row.
        product.price = product.product_prices.get(0).price;
        product.discount_ = product.product_prices.get(0).discount;

        Utils.showProgressDialog(mContext);
        ProductService.updateProduct(mContext, product, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response == null || !response.status) {
                    Utils.hideProgressDialog();
                    Toast.makeText(mContext, response == null ? getString(R.string.save_fail_k) : response.message,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success the message is parsed as the product's id. Only a positive value
                // replaces the id, so an edited product keeps its own id otherwise.
                int id = Utils.tryParse(response.message);
                if (id > 0) product.id = id;
                // The upload runs after the save because it is keyed by product.id.
                if (photo != null) {
                    UtilService.uploadProductFile(mContext, product.id, photo, new IResponse<UploadResult>() {
                        @Override
                        public void onResponse(UploadResult result) {
                            // A refused or failed upload skips the gallery steps and goes straight
                            // to reload.
                            if (result != null && result.status) usePhoto(result.image_id);
                            else reload();
                        }

                        @Override
                        public void onFailure() {
                            reload();
                        }
                    });
                } else {
                    reload();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                Toast.makeText(mContext, R.string.save_fail_k, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * As the gallery screen does: the upload becomes the product's photo and joins its gallery;
     * then the product is read back.
     */
    private void usePhoto(int imageId) {
        Photo added = new Photo();
        added.id = imageId;
        // The gallery string is joined with ";" from the whole photo list, including the one just
        // added.
        product.photos.add(added);
        final String gallery = StringUtils.join(product.photos, ";");
        UtilService.setProductDefaultImage(mContext, product.id, imageId, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                // The gallery update runs whether the default-image call succeeded or failed.
                updateGallery(gallery);
            }

            @Override
            public void onFailure() {
                updateGallery(gallery);
            }
        });
    }

    private void updateGallery(String gallery) {
        UtilService.updateProductGallery(mContext, product.id, gallery, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                reload();
            }

            @Override
            public void onFailure() {
                reload();
            }
        });
    }

    /** Reads the saved product back (with the price ids the server gave), stores it locally and returns it. */
    private void reload() {
        ProductService.getProduct(mContext, product.id, new IResponse<PosProduct>() {
            @Override
            public void onResponse(PosProduct saved) {
                Utils.hideProgressDialog();
                // The server's copy is preferred because it carries the price ids. A null answer
                // or a failure falls back to the product as edited here.
                finishWith(saved == null ? product : saved);
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
                finishWith(product);
            }
        });
    }

    private void finishWith(PosProduct saved) {
        DBAdapter db = new DBAdapter(getApplicationContext());
        db.open();
        // An update that touches 0 rows means the product is not stored locally yet, so it is
        // inserted.
        if (db.updateProduct(saved) == 0) db.insertProduct(saved);
        // Old price rows are deleted first, then each price is written again with this product's
        // id, so the local rows match the saved list without duplicates.
        db.deletePriceProduct(saved.id);
        for (PosProductPrice price : saved.product_prices) {
            price.product_id = saved.id;
            db.insertPrice(price);
        }
        db.close();

        Intent data = new Intent();
        data.putExtra("PosProduct", saved);
        // The result code depends on the caller's class name: ProductOrder in the pos package gets
        // 1. Any other caller, or none when the screen was not started for a result, gets
        // RESULT_OK.
        boolean fromOrder = getCallingActivity() != null
                && getCallingActivity().getClassName().endsWith(".pos.ProductOrder");
        setResult(fromOrder ? 1 : RESULT_OK, data);
        finish();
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
