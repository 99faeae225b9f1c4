/*
 * Lists materials as cards with a name and unit, always using the material icon whatever the
 * item's type. The held list is shared with the caller until addApplications replaces it with a
 * fresh copy of the new items. clearApplications empties whichever list is held, in place. Card
 * taps go to an optional OnItemClickListener with the row position, and setPosProducts swaps the
 * list without a refresh.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.InvMaterial;

import java.util.ArrayList;
import java.util.List;

public class InvMaterialAddAdapter extends RecyclerView.Adapter<InvMaterialAddAdapter.TableViewHolder> {
    final InvMaterialAddAdapter adapter = this;
    private Activity context;
    private List<InvMaterial> invProducts;
    private FragmentManager fragmentManager;

    public InvMaterialAddAdapter(Activity context, FragmentManager fragmentManager, List<InvMaterial> invProducts) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.invProducts = invProducts;
    }
    @Override
    public InvMaterialAddAdapter.TableViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_material, viewGroup, false);

        InvMaterialAddAdapter.TableViewHolder tvh = new InvMaterialAddAdapter.TableViewHolder(view);

        return tvh;
    }

    /**
     * Example: 2 items give remove(0) twice, then notifyItemRangeRemoved(0, 2). Because the list
     * is shared, the caller's list object becomes empty as well unless addApplications has already
     * replaced it. An empty list reports nothing.
     */
    public void clearApplications() {
        int size = invProducts.size();
        if (size > 0) {

            for (int i = 0; i < size; i++) {
                invProducts.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Example: 4 old items and 2 new report a removal of (0, 4), then an insertion of (0, 2). A
     * null argument throws, and later changes to it are not seen because its items are copied.
     */
    public void addApplications(List<InvMaterial> applications) {
        int oldSize = invProducts.size();
        invProducts = new ArrayList<>();
        invProducts.addAll(applications);
        // The previous rows are reported removed, then every new item is reported inserted
        // starting at 0.
        this.notifyItemRangeRemoved(0, oldSize);
        this.notifyItemRangeInserted(0, applications.size());
    }
    @Override
    public void onBindViewHolder(InvMaterialAddAdapter.TableViewHolder tableViewHolder, int i) {
        String label = null;

        label = invProducts.get(i).getMaterial_name();

        tableViewHolder.tvName.setText(label);
        // The concatenation gives a String, so a null unit name appears as the text null.
        tableViewHolder.tvNum.setText( invProducts.get(i).getUnit_name() + "");

        // Every row gets the material icon here; obj_type is not consulted.
        tableViewHolder.ivProduct.setImageResource(R.drawable.ic_material);

    }

    /**
     * No notification is sent, so refresh the view after swapping lists.
     */
    public void setPosProducts(List<InvMaterial> invProducts) {
        this.invProducts = invProducts;
    }

    public List<InvMaterial> getTablePoses() {
        return invProducts;
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so the list must not be null.
        return invProducts.size();
    }

    /**
     * Inner class, so onClick reads the adapter's current listener, including one set after the
     * rows were created.
     */
    public class TableViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

        public TextView tvName;
        public TextView tvNum;
        public ImageView ivProduct;
        public TextView tvPrice;
        public CardView cvItem;

        public TableViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            tvNum = (TextView)itemView.findViewById(R.id.tvUnit);
            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            tvPrice = (TextView)itemView.findViewById(R.id.tvPrice);
            cvItem = (CardView)itemView.findViewById(R.id.cvItem);

            cvItem.setOnClickListener(this);

        }
        @Override
        public void onClick(View view)
        {
            if (mItemClickListener != null) {
                // getPosition supplies the row index; taps do nothing while no listener is set.
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
