/*
 * Shows product categories in a reorderable list where each row can be dragged by its handle and,
 * in edit mode, renamed or deleted. While dragging, entries are swapped in the shared list;
 * onItemMoved then writes the whole order to the local database for the outlet id read from
 * preferences. Rename and delete first call the web service, and only on a successful status
 * update the callback, the in-memory list and the local database before refreshing every row. The
 * isEdit flag is read at bind time, so rows must be rebound after it changes.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogInputTextFragment;
import com.ixbemex.outletpartner.helper.ItemTouchHelperAdapter;
import com.ixbemex.outletpartner.helper.ItemTouchHelperViewHolder;
import com.ixbemex.outletpartner.helper.OnStartDragListener;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IListViewCallback4;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.ProductCategory;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.ProductService;

import java.util.Collections;
import java.util.List;

public class ProductGroupAdapter extends RecyclerView.Adapter<ProductGroupAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    public static final String TAG = ProductGroupAdapter.class.getSimpleName();
    private Context mContext;
    private List<PosProductCategory> categories;
    private IListViewCallback4 mCallback;
    /**
     * Read in onBindViewHolder to show or hide the edit and delete controls; changing it does not
     * redraw rows by itself.
     */
    public boolean isEdit = false;
    private FragmentManager fm;
    /**
     * Receives the holder when its handle is pressed so a drag can begin.
     */
    private final OnStartDragListener mDragStartListener;

    /**
     * The list is held by reference, so the swaps and removals made here also change the caller's
     * list.
     */
    public ProductGroupAdapter(Context context, FragmentManager fm, List<PosProductCategory> accounts, IListViewCallback4 mCallback, OnStartDragListener dragListener) {
        mContext = context;
        this.fm = fm;
        categories = accounts;
        this.mCallback = mCallback;
        mDragStartListener = dragListener;
    }

    /**
     * Replaces the backing list without notifying the view; the caller must trigger a refresh.
     */
    public void setCategories(List<PosProductCategory> accounts) {
        categories = accounts;
    }

    public List<PosProductCategory> getCategories() {
        return categories;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_group_product, parent, false);
        final ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final PosProductCategory category = categories.get(position);
        holder.tvName.setText(category.name);
        // In edit mode both controls are shown and given listeners for this row; otherwise they
        // are hidden so they cannot be tapped.
        if (isEdit) {
            holder.ibEdit.setVisibility(View.VISIBLE);
            holder.ibDelete.setVisibility(View.VISIBLE);
            holder.ibEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is captured at bind time; if rows move or are removed without a
                    // rebind, the callback is still given that old index.
                    openAddGroup(category.category_id, category.name, position);

                }
            });

            holder.ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion runs only on the positive answer; close and negative do nothing and
                    // leave the list unchanged.
                    DialogConfirmFragment fragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                                                                                           @Override
                                                                                           public void close() {

                                                                                           }

                                                                                           @Override
                                                                                           public void positive() {
                                                                                               // The id is passed as text and parsed back to an int
                                                                                               // inside deleteGroupProduct.
                                                                                               deleteGroupProduct(category.category_id + "", position);
                                                                                           }

                                                                                           @Override
                                                                                           public void negative() {

                                                                                           }
                                                                                       }
                    );
                    fragment.setData(mContext.getString(R.string.title_category_delete), mContext.getString(R.string.product_category_delete), mContext.getString(R.string.yes), mContext.getString(R.string.button_no));
                    fragment.show(fm, DialogConfirmFragment.class.getSimpleName());

                }
            });

        } else {
            holder.ibEdit.setVisibility(View.GONE);
            holder.ibDelete.setVisibility(View.GONE);
        }

        // Start a drag whenever the handle view is touched
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial touch starts a drag; returning false leaves the event
                // unconsumed for other handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // Ids are row positions, so they change whenever rows are swapped.
        return i;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Only notifies the view; the entry stays in the backing list.
        notifyItemRemoved(position);
    }

    @Override
    public void doLoadUpdate() {
        LogUtils.d(TAG, "", "0000000");
    }


    /**
     * Ignores both positions and persists the complete current order of the list, keyed by the
     * outlet id from preferences, which defaults to -1 here.
     */
    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        Preferences preferences = new Preferences(mContext);
        int outlet = preferences.getIntValue("OUTLET_ID", -1);
        dbAdapter.insertPositionCategories(getCategories(), outlet);
        dbAdapter.close();
        return true;
    }


    /**
     * Swaps the two entries in the shared list and tells the view the row moved; for example, [A,
     * B, C] with a move from 0 to 1 becomes [B, A, C]. Nothing is saved until onItemMoved.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(categories, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;

    }

    /**
     * Holds the row views; edit and delete are TextViews used as buttons, and the row turns light
     * gray while selected for dragging and goes back to transparent when cleared.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView tvName;
        TextView ibEdit;
        TextView ibDelete;
        public final ImageView handleView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ibEdit = (TextView) itemView.findViewById(R.id.ibEdit);
            ibDelete = (TextView) itemView.findViewById(R.id.ibDelete);
            handleView = (ImageView) itemView.findViewById(R.id.handle);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Asks the server to delete the category and, on a successful status, removes it from the
     * callback, the local database and the in-memory list. A null response, a false status or a
     * failure changes nothing.
     */
    private void deleteGroupProduct(String id, final int position) {
        ProductService.deleteCategory(mContext, Integer.parseInt(id), new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic data) {
                        if (data != null && data.status) {
                            if (mCallback != null) {
                                // The callback gets the position captured at bind time, while the
                                // removal below looks the row up by id, so it finds the right
                                // entry even after reordering.
                                mCallback.remove(position);
                            }
                            DBAdapter dbAdapter = new DBAdapter(mContext);
                            dbAdapter.open();
                            // For example, with ids [4, 9, 12] and id 9, current is 1; the
                            // database row is deleted from that entry before it leaves the list,
                            // and an id that is not found (-1) skips both steps.
                            int current = indexOfCategory(Integer.parseInt(id));
                            if (current >= 0) {
                                dbAdapter.deleteCategoryProduct(categories.get(current));
                            }
                            dbAdapter.close();
                            if (current >= 0) {
                                categories.remove(current);
                            }
                            // A full refresh is used because every row after the removed one
                            // shifts down by one position.
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                }

        );
    }

    /**
     * Linear search by category id that returns the first matching index, or -1 when none matches.
     */
    private int indexOfCategory(int id) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).category_id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens a text dialog prefilled with the current name; the text entered is sent to
     * postAddGroup with the same id and position, which renames the existing category.
     */
    private void openAddGroup(final int id, String name, final int position) {
        DialogInputTextFragment fragment = DialogInputTextFragment.newInstance(
                new IDialogStringValueCallback() {
                    @Override
                    public void positive(String data) {
                        postAddGroup(data, id, position);
                    }

                }
        );
        fragment.setData(mContext.getString(R.string.group_rename), name, mContext.getString(R.string.group_name), mContext.getString(R.string.finish));
        fragment.show(fm, DialogInputTextFragment.class.getSimpleName());

    }

    /**
     * Shows a progress dialog and sends the new name to the server for the outlet in preferences,
     * which defaults to 0 here. The dialog is hidden on success and on failure, and only a
     * successful status updates the callback, the list entry found by id and the local database.
     */
    private void postAddGroup(final String name, final int id, final int position) {
        final Preferences preferences = new Preferences(mContext);
        Utils.showProgressDialog(mContext);
        ProductCategory pc = new ProductCategory(id, name);
        ProductService.updateCategory(mContext, preferences.getIntValue("OUTLET_ID", 0), pc, new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic data) {
                        if (data != null && data.status) {
                            if (mCallback != null) {
                                mCallback.update(position);
                            }
                            int current = indexOfCategory(id);
                            if (current >= 0) {
                                categories.get(current).name = name;
                            }
                            DBAdapter dbAdapter = new DBAdapter(mContext);
                            dbAdapter.open();
                            // The database row is updated from a new object carrying only the id
                            // and the new name.
                            dbAdapter.updateCategoryProduct(new PosProductCategory(id, name));
                            dbAdapter.close();
                            notifyDataSetChanged();
                        }
                        // Placed after the status check so that a false status still dismisses the
                        // progress dialog.
                        Utils.hideProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                    }
                }

        );

    }
}
