/*
 * Shows one category's products in a RecyclerView with drag support and lets the user open a
 * product or change its status. products holds the category's own product_list object, and reloads
 * clear and refill that list in place. A long press opens a status picker. A changed status is
 * sent to ProductService, and on success the item is found again by id, updated in memory and in
 * the local database, and redrawn. Returning from the details screen with RESULT_OK reloads the
 * category from the local database.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.products.ProductDetailsActivity;
import com.ixbemex.outletpartner.adapters.ProductsAdapter;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.helper.OnStartDragListener;
import com.ixbemex.outletpartner.helper.SimpleItemTouchHelperCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.Status;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.webservice.ProductService;

import java.util.ArrayList;
import java.util.List;

public class CategoryProductFragment extends Fragment implements OnStartDragListener {
    private static final int DETAILS = 0;
    public static final String TAG = CategoryProductFragment.class.getSimpleName();
    /**
     * Same object as mCategory.product_list, so changes made through it also change the category
     * passed to newInstance.
     */
    private List<PosProduct> products;
    private ProductsAdapter adapter;
    /**
     * Created in onCreateView and used by onStartDrag to begin a drag.
     */
    private ItemTouchHelper mItemTouchHelper;
    private PosProductCategory mCategory;

    public static CategoryProductFragment newInstance(PosProductCategory category) {
        CategoryProductFragment fragment = new CategoryProductFragment();
        // Kept only in the field, not in arguments, so a recreated fragment has no category.
        fragment.mCategory = category;

        return fragment;
    }

    /**
     * position is the adapter index of the long-pressed row. It is read again when an option is
     * picked, not when the dialog opens.
     */
    private void showListView(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.status));
        builder.setItems(R.array.product_status, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PosProduct product = products.get(position);
                final int productId = product.id;
                // Status ids are one-based against the array order: picking the first entry (which
                // 0) requests status 1, and the third requests status 3.
                final int statusId = which + 1;
                // Choosing the status the product already has sends no request.
                if (statusId != product.status_id) {
                    ProductService.updateStatus(getActivity(), productId, statusId, new IResponse<Status>() {
                        @Override
                        public void onResponse(final Status response) {
                            if (response != null) {
                                // Looked up again by id, because the list may have been
                                // reordered or reloaded while the request was running.
                                PosProduct p = null;
                                for (PosProduct item : products) {
                                    if (item.id == productId) {
                                        p = item;
                                        break;
                                    }
                                }
                                if (p == null) {
                                    return;
                                }
                                // Both the id and the name come from the server response, so the
                                // row shows the server's name for the status.
                                p.status_id = response.status_id;
                                p.status_name = response.status_name;
                                adapter.setmProductList(products);
                                adapter.notifyDataSetChanged();
                                //Update local database
                                DBAdapter dbAdapter = new DBAdapter(getActivity());
                                dbAdapter.open();
                                dbAdapter.updateProduct(p);
                                dbAdapter.close();

                                Toast.makeText(getActivity(), R.string.product_category_change_status_success, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // On failure the product keeps its old status and only a message is
                            // shown.
                            Toast.makeText(getActivity(), R.string.product_category_change_status_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_recycleview, container, false);
        // A page the system restores has no category; it stays empty.
        if (mCategory == null) return rootView;

        products = new ArrayList<>();
        // The empty ArrayList is replaced at once by the category's own list.
        products = mCategory.product_list;

        adapter = new ProductsAdapter(getActivity(), products,this);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The touch helper works through the adapter. The adapter receives this fragment as
        // OnStartDragListener, so a drag it requests reaches onStartDrag.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);

        adapter.SetOnItemClickListener(new ProductsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The product id and name go to the details screen, and the result comes back
                // under DETAILS.
                PosProduct product = products.get(position);
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                intent.putExtra("PRODUCT_ID", product.id);
                intent.putExtra("PRODUCT_NAME", product.name);
                startActivityForResult(intent, DETAILS);
            }
        });
        adapter.SetOnItemLongClickListener(new ProductsAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                showListView(position);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DETAILS:
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK reloads; any other result keeps the current list.
                    getProductsSQL();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Fetches this category from the server and refills products in place, so the list object
     * stays the same.
     */
    public void getProducts() {
        LogUtils.d(TAG, "getProducts", "");
        ProductService.getProductsByCategory(getActivity(), mCategory.category_id, new IResponse<List<PosProduct>>() {
            @Override
            public void onResponse(final List<PosProduct> response) {
                products.clear();
                if (response != null) {
                    products.addAll(response);
                }
                // The adapter is notified even for a null response, so the emptied list is shown.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Rebuilds the list from local database rows for this category id.
     */
    public void getProductsSQL() {
        //Reload products from local database
        DBAdapter dbAdapter = new DBAdapter(getActivity());
        dbAdapter.open();
        // Clearing first makes the database rows replace the list instead of being appended to it.
        products.clear();
        products.addAll(dbAdapter.getProducts(mCategory.category_id));
        adapter.setmProductList(products);
        adapter.notifyDataSetChanged();
        dbAdapter.close();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the adapter's drag request to the ItemTouchHelper attached in onCreateView.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
