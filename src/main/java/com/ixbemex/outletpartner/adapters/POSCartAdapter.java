/*
 * A cart list for a point-of-sale screen. Each PosProduct row shows the name with its price
 * variant, the quantity, note, unit price, line total and discount, plus plus and minus controls
 * that change count. Binding also writes last_price back into the product. Every bind and every
 * count change recomputes the cart total into a tvTotalPrice view passed in from outside. At a
 * count of 1 the minus control asks for confirmation through DialogConfirmFragment and then
 * removes the item, finishing the activity once the cart is empty.
 */
package com.ixbemex.outletpartner.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class POSCartAdapter extends RecyclerView.Adapter<POSCartAdapter.ProductViewHolder> {
    private List<PosProduct> posProducts = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Used for string resources and finished when the last item is removed.
     */
    private Activity context;
    /**
     * The hosting screen's total view, which setTotalPrice writes into. It is separate from each
     * row's own tvTotalPrice.
     */
    TextView tvTotalPrice;
    /**
     * Optional; card clicks are dropped while it is null.
     */
    OnItemClickListener mItemClickListener;

    public POSCartAdapter(Activity context, FragmentManager fragmentManager, List<PosProduct> posProducts, TextView tvTotalPrice) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.posProducts = posProducts;
        this.tvTotalPrice = tvTotalPrice;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder vh, final int position) {
        String namePrice = posProducts.get(position).product_price_name;
        // The variant name is added in parentheses unless it is empty, a single space or the same
        // as the product name. For example, "Tea" with the price name "Large" gives "Tea (Large)",
        // and with the price name "Tea" it gives just "Tea".
        String label = posProducts.get(position).name + (namePrice.equals(" ") || namePrice.isEmpty() || namePrice.equals(posProducts.get(position).name)? "" : (" (" + namePrice + ")"));
        String qty = posProducts.get(position).count + "";
        vh.tvName.setText(label);
        vh.tvPlus.setText(qty);
        if (!posProducts.get(position).note.isEmpty()){
            vh.tvNote.setText(posProducts.get(position).note);
        }
        else {
            vh.tvNote.setText("");
        }

        double total_price;
        double price;
        double discount = 0;
        // A positive price_new overrides everything and shows no discount. Otherwise a discount of
        // 0 means price minus discount_, and any other discount is used as a sale price less
        // discount_. Example: price 50000, discount 40000, discount_ 5000 and count 2 give a unit
        // price of 35000, a line total of 70000 and a shown discount of 30000.
        if ( posProducts.get(position).price_new > 0){
            total_price = posProducts.get(position).price_new * posProducts.get(position).count;
            price = posProducts.get(position).price_new;
            posProducts.get(position).last_price = posProducts.get(position).price_new;
            vh.tvDiscount.setText("");
        } else {
            // last_price gets the undiscounted price, just as it gets price_new in the branch
            // above.
            posProducts.get(position).last_price = posProducts.get(position).price;
            if (posProducts.get(position).discount == 0) {
                total_price = (posProducts.get(position).price - posProducts.get(position).discount_) * posProducts.get(position).count;
                price = posProducts.get(position).price - posProducts.get(position).discount_;
                discount = posProducts.get(position).discount_;
            } else { // Uu dai san pham
                total_price = (posProducts.get(position).discount - posProducts.get(position).discount_) * posProducts.get(position).count;
                price = posProducts.get(position).discount - posProducts.get(position).discount_;
                // Only a positive sale price produces a shown discount. It is the gap to price
                // plus discount_, for example 50000 - 40000 + 5000 = 15000 per unit.
                if (posProducts.get(position).discount > 0){
                    discount = posProducts.get(position).price - posProducts.get(position).discount + posProducts.get(position).discount_;
                }
            }
        }
        // Turned into a discount for the whole line, to match total_price.
        discount = discount * posProducts.get(position).count;
        vh.tvTotalPrice.setText(Utils.formatCurrency(total_price));
        vh.tvPrice.setText(Utils.formatCurrency(price));
        vh.tvDiscount.setText("(-" + Utils.formatCurrency(discount) + ")");
        // Clears the label when there is no discount, which includes every price_new row because
        // discount stays 0 there.
        if (discount == 0) {
            vh.tvDiscount.setText("");
        }

        // Cook items are tinted by is_config, and all other items get -1, which as an ARGB colour
        // is opaque white.
        if (posProducts.get(position).is_cooker) {
            if (posProducts.get(position).is_config) {
                vh.cvItem.setCardBackgroundColor(Color.parseColor("#54C571"));
            } else {
                vh.cvItem.setCardBackgroundColor(Color.parseColor("#87CEFA"));
            }
        } else {
            vh.cvItem.setCardBackgroundColor(-1);
        }

        vh.tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vie) {
                // The count is capped at 99. notifyDataSetChanged rebinds every row, which also
                // runs setTotalPrice again.
                if (posProducts.get(position).count < 99) {
                    posProducts.get(position).count += 1;
                    setTotalPrice();
                    notifyDataSetChanged();
                }
            }
        });

        vh.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vieww) {
                // Above 1 the count goes down by one; at 1 the item is offered for removal
                // instead, so the count never goes below 1 here.
                if (posProducts.get(position).count > 1) {
                    posProducts.get(position).count -= 1;
                    setTotalPrice();
                    notifyDataSetChanged();
                } else { // xac nhan xoa
                    DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                        @Override
                        public void close() {

                        }

                        @Override
                        public void positive() {
                            // Removes the item at the position captured at bind.
                            // notifyDataSetChanged then rebinds every row, so the other rows'
                            // listeners pick up their shifted positions.
                            posProducts.remove(position);
                            setTotalPrice();
                            notifyDataSetChanged();
                            // An empty cart closes the hosting activity.
                            if (posProducts.size() == 0)
                                context.finish();
                        }

                        @Override
                        public void negative() {

                        }
                    });

                    dialog.setData(context.getString(R.string.product_confirm), context.getString(R.string.msg_ask_delete_product), context.getString(R.string.button_yes), context.getString(R.string.button_no));
                    dialog.show(fragmentManager, DialogConfirmFragment.class.getSimpleName());
                }
            }
        });
        // Recomputes the whole cart on each bind, so the outside total is refreshed whenever any
        // row is shown.
        setTotalPrice();
    }

    /**
     * Sums unit price times count over all products and writes the localized label with the
     * formatted sum. Price order: price_new if positive, then discount minus discount_ when
     * discount is above 0, else price minus discount_. Example: price 20000 × 3 plus price_new
     * 15000 × 1 gives 75000.
     */
    private void setTotalPrice() {
        double total_price = 0;
        for (PosProduct posProduct : posProducts) {
            double price = 0;
            double count = posProduct.count;
            if (posProduct.price_new > 0) {
                price = posProduct.price_new;
            }
            else if (posProduct.discount > 0) {
                price = posProduct.discount - posProduct.discount_;
            }
            else {
                price = posProduct.price - posProduct.discount_;
            }
            total_price += price * count;
        }
        tvTotalPrice.setText(context.getString(R.string.total_money) + " " + Utils.formatCurrency(total_price));
    }

    /**
     * Returns the adapter's own list, so changes made through it show up on the next bind.
     */
    public List<PosProduct> getPosProducts() {
        return posProducts;
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list passed to the constructor must not be null.
        return posProducts.size();
    }


    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position); // abstract method
    }

    /**
     * Not static, so click handling can reach the adapter's mItemClickListener.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener   {
        public TextView tvTotalPrice;
        public TextView tvNote;
        public TextView tvName;
        public TextView tvPlus;
        public TextView tvMinus;
        public TextView tvPrice;
        public TextView tvDiscount;
        public CardView cvItem;

        public ProductViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvPlus = (TextView) v.findViewById(R.id.tvPlus);
            tvMinus = (TextView) v.findViewById(R.id.tvMinus);
            tvTotalPrice = (TextView) v.findViewById(R.id.tvTotalPrice);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            tvDiscount = (TextView) v.findViewById(R.id.tvDiscount);
            tvNote = (TextView) v.findViewById(R.id.tvNote);
            cvItem = (CardView) v.findViewById(R.id.cvItem);
            // Card clicks go to the holder itself, which forwards them together with its position.
            cvItem.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The position is read when the click happens, not captured at bind, so it follows
                // any shifts in the list.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
