/*
 * Lists POSGroupTable table groups in a ListView adapter and, while isEdit is true, lets the user
 * rename or delete a group through dialogs shown on the given FragmentManager. A rename runs from
 * openAddGroup through a text dialog to postAddGroup, which sends the name and group id to
 * POSService and, on success, notifies the IListViewCallback4 and renames the local entry. A
 * delete asks for confirmation and then calls deleteGroupProduct, which removes the group on the
 * server and, on success, from the shared list. Both server calls cast the context to Activity, so
 * the adapter must be built with an Activity.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogInputTextFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IListViewCallback4;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.POSGroupTable;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.List;

public class TableGroupAdapter extends BaseAdapter {
    public static final String TAG = TableGroupAdapter.class.getSimpleName();
    private Context mContext;
    private FragmentManager fm;
    private List<POSGroupTable> categories;
    private IListViewCallback4 mCallback;
    /**
     * Read in getView, so after changing it call notifyDataSetChanged to show or hide the edit and
     * delete views on visible rows.
     */
    public boolean isEdit = false;

    public TableGroupAdapter(Context context, FragmentManager fragmentManager, List<POSGroupTable> accounts, IListViewCallback4 callback) {
        mContext = context;
        fm = fragmentManager;
        categories = accounts;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index serves as the id, so an id names a different group after an earlier row is
        // removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated view and kept in its tag; a recycled view reuses
        // it, and everything below is set again for the new row.
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_group_product, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.ibEdit = (TextView) view.findViewById(R.id.ibEdit);
            holder.ibDelete = (TextView) view.findViewById(R.id.ibDelete);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final POSGroupTable category = categories.get(position);
        holder.tvName.setText(category.getName());
        if (isEdit) {
            holder.ibEdit.setVisibility(View.VISIBLE);
            holder.ibDelete.setVisibility(View.VISIBLE);
            // Listeners are recreated on each bind so they capture this row's category and
            // position, not those of the item the recycled view showed before.
            holder.ibEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAddGroup(category.getPos_group_table_id(), category.getName(), position);
                }
            });
            holder.ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only positive() acts; close and negative do nothing, so dismissing the
                    // dialog leaves the group untouched.
                    DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                        @Override
                        public void close() {

                        }

                        @Override
                        public void positive() {
                            // The id is turned into a String here and parsed back with
                            // Integer.parseInt inside deleteGroupProduct.
                            deleteGroupProduct("" + category.getPos_group_table_id(), position);

                        }

                        @Override
                        public void negative() {

                        }
                    });
                    dialog.setData(mContext.getString(R.string.title_category_delete), mContext.getString(R.string.product_category_table_delete),
                            mContext.getString(R.string.yes), mContext.getString(R.string.button_no));
                    dialog.show(fm, DialogConfirmFragment.class.getSimpleName());
                }
            });
        } else {
            holder.ibEdit.setVisibility(View.GONE);
            holder.ibDelete.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        TextView tvName;
        TextView ibEdit;
        TextView ibDelete;
    }

    private void deleteGroupProduct(final String id, final int position) {
        // A false status and onFailure both show only a failure toast and leave the list
        // unchanged.
        POSService.deleteGroupTable((Activity) mContext, Integer.parseInt(id), new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null && response.status) {
                    // The callback runs before the local removal, so it sees the list with the
                    // item still in it. The position is the one captured at bind time, but the
                    // row removed is looked up by its group id, so a shift in the list between
                    // bind and response does not remove a different row.
                    if (mCallback != null) {
                        mCallback.remove(position);
                    }
                    Toast.makeText(mContext, "xóa nhóm bàn thành công", Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getPos_group_table_id() == Integer.parseInt(id)) {
                            categories.remove(i);
                            break;
                        }
                    }
                    // Redraws the rows even if no entry matched the id and the list is unchanged.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "xóa nhóm bàn không thành công!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, "xóa nhóm bàn không thành công!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Prefills the text dialog with the current name; the captured id and position reach
     * postAddGroup only when the user confirms.
     */
    private void openAddGroup(final int id, String name,final int position) {
        DialogInputTextFragment dialog = DialogInputTextFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                postAddGroup(value, id,position);
            }
        });
        dialog.setData(mContext.getString(R.string.group_rename), name,
               mContext.getString(R.string.group_name),  mContext.getString(R.string.finish));
        dialog.show(fm, DialogInputTextFragment.class.getSimpleName());
    }

    /**
     * The request object holds only the new name and the group's existing id.
     */
    private void postAddGroup(final String name, int id,final int position) {
        Preferences prefs = new Preferences(mContext);
        POSGroupTable posGroupTable = new POSGroupTable();
        posGroupTable.setName(name);
        posGroupTable.setPos_group_table_id(id);
        // The progress dialog is hidden on every outcome: success, false status and failure.
        Utils.showProgressDialog(mContext);
        POSService.postAddCategoryTable((Activity) mContext, posGroupTable, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                if (response != null && response.status) {
                    if (mCallback != null) {
                        // The callback runs before the local rename, which is applied at the
                        // bind-time position rather than looked up by id.
                        mCallback.update(position);
                    }
                    categories.get(position).setName(name);
                    notifyDataSetChanged();
                }
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Refills the same list object in place instead of replacing the reference, so anything
     * holding that list sees the reload; a null response leaves it empty.
     */
    private void getCategories() {
        POSService.getCategoryTable((Activity) mContext, new IResponse<List<POSGroupTable>>() {

            @Override
            public void onResponse(List<POSGroupTable> response) {
                categories.clear();
                if (response != null) {
                    categories.addAll(response);
                }
                notifyDataSetChanged();
                Utils.hideProgressDialog();

            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

}
