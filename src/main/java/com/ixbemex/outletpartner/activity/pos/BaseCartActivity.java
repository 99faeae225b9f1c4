/*
 * Shared cart arithmetic and conversions for point-of-sale screens. convertListProduct flattens a
 * category tree into one cart line per price variant with a positive quantity.
 * convertCategoryProduct writes cart quantities back into that tree by matching category, product
 * and price ids. The pricing methods each walk the lines, skip those marked is_delete and pick a
 * unit price from price_new, discount, discount_amount and price. addProductsToOldCart exchanges
 * overrides between new and existing lines before appending, and loadTableOrder copies a fetched
 * order's details into the cached table.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.fragment.DialogInputChangePriceAndCountFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class  BaseCartActivity extends BaseIdentityActivity {
    /**
     * Overwritten by convertListProduct with the amount of each line it adds, so it ends holding
     * the last line's count times its discount or price; the pricing methods declare their own
     * local totals that shadow it.
     */
    public double totalPrice = 0;

    /**
     * Price and quantity of one line in their dialog: the price becomes the line's price_new (0 keeps
     * the list price); a quantity of 0 or less changes nothing. changed runs after a change.
     */
    protected void editLine(final PosProduct product, final Runnable changed) {
        DialogInputChangePriceAndCountFragment dialog = DialogInputChangePriceAndCountFragment.newInstance(new IDialogStringValueCallback() {
            @Override
            public void positive(String value) {
                // The dialog returns "price;count"; for example "120;3" sets price_new to 120 and
                // count to 3, and "0;2" keeps the list price with a count of 2.
                String[] parts = value.split(";");
                double price = Utils.tryParseDouble(parts[0]);
                double count = parts.length > 1 ? Utils.tryParseDouble(parts[1]) : product.count;
                if (count <= 0) return;
                // A negative typed price is stored as 0, which makes the line fall back to its
                // list price.
                product.price_new = price > 0 ? price : 0;
                product.count = count;
                changed.run();
            }
        });
        // The dialog starts from the current count and the price in effect, price_new when set,
        // otherwise price.
        dialog.setData(product.count, product.price_new > 0 ? product.price_new : product.price, true, true);
        dialog.show(getSupportFragmentManager(), DialogInputChangePriceAndCountFragment.class.getSimpleName());
    }

    public  double getTotalPrice(final List<PosProduct> posProducts){
        double totalPrice = 0;
        double price;
        for (PosProduct posProduct : posProducts){
            if (!posProduct.is_delete) {
                // A positive price_new overrides every discount; otherwise discount, when set, is
                // the sale price, else discount_amount, else price.
                if (posProduct.price_new>0) {
                   price =  posProduct.price_new;
                } else {
                    if (posProduct.discount_amount > 0) {
                        if (posProduct.discount > 0) {
                            price = posProduct.discount;
                        } else {
                            price = posProduct.discount_amount;
                        }
                    } else {
                        if (posProduct.discount > 0) {
                            price = posProduct.discount;
                        } else {
                            price = posProduct.price;
                        }
                    }
                }
                // For example price 100, discount 80, discount_amount 20 and count 2 take the
                // discount branch and add 160.
                totalPrice += price * posProduct.count;
                LogUtils.d("totalPrices", price + "" + posProduct.count, totalPrice + "");
            }
        }
        return totalPrice;
    }
    public   double getPriceDiscount(final List<PosProduct> posProducts){
        double totalPrice = 0;
        for (PosProduct posProduct : posProducts){

            if (!posProduct.is_delete) {
                double count = 0;
                // Only lines with no price override count toward the saving; an overridden price
                // contributes nothing here.
                if (posProduct.price_new==0) {
                    if (posProduct.discount_amount > 0) {
                        // The saving per unit is price minus the sale price; for example price
                        // 100 and sale price 80 give 20.
                        count = posProduct.price - (posProduct.discount > 0 ? posProduct.discount : posProduct.discount_amount);
                    } else {
                        // With neither discount field set, count stays 0 and the line adds no
                        // saving.
                        if (posProduct.discount > 0) {
                            count = posProduct.price - posProduct.discount;
                        }
                    }
                    totalPrice += posProduct.count * count;
                }
            }
        }
        return totalPrice;
    }
    /**
     * Gross total before discounts, using price_new when positive, else price; for example price
     * 100 with count 3 gives 300.
     */
    public   double getPriceAll(final List<PosProduct> posProducts){
        double totalPrice = 0;
        for (PosProduct posProduct : posProducts){
            if (!posProduct.is_delete) {
                double count;
                if (posProduct.price_new>0) {
                    count =  posProduct.price_new;
                }else{
                    count=  posProduct.price;
                }
                // For lines whose price_new is positive or zero, this total minus getPriceDiscount
                // equals getTotalPrice; price 100, discount 80 and count 2 give 200 minus 40,
                // which is 160.
                totalPrice += posProduct.count * count;
            }
        }
        return totalPrice;
    }
    public List<PosProduct> convertListProduct(List<PosProductCategory> posProductCategories){
        List<PosProduct> posProducts =  new ArrayList<>();
        for (PosProductCategory category : posProductCategories){
            for (PosProduct product : category.product_list) {
                // Each price variant becomes its own cart line, so one product with two stocked
                // sizes yields two lines.
                for (PosProductPrice price : product.product_prices) {
                    PosProduct mPosProduct = new  PosProduct();
                    // A PosProduct is created for every variant, but only those with a positive
                    // qty are added; for example a product with variants S at qty 1 and L at qty 0
                    // yields one line.
                    if (price.qty>0) {
                        String _name;
                        double _price;
                        double _discount;
                        double _new_price;
                        double _count;
                        int _id;
                        int _id_product;
                        int _category_id;
                        if (product.product_prices.size()>1) {
                            // Names are suffixed only when a product has several variants; for
                            // example "Tea" with variant "S" becomes "Tea(S)", and an empty
                            // variant name leaves "Tea".
                            _name = product.name+(price.name.isEmpty()?"":"("+price.name+")");
                             _price =  price.price;
                             _discount =  price.discount;
                             _new_price =  price.new_price;
                             _count = price.qty;
                             _id =   price.id;
                             _id_product =   product.id;
                             _category_id =   product.category_id;

                            mPosProduct.name = _name;
                            mPosProduct.price = _price;
                            mPosProduct.count = _count;
                            mPosProduct.discount = _discount;
                            // The variant's discount fills both discount and discount_amount, so
                            // the pricing methods treat it as the sale price.
                            mPosProduct.discount_amount = _discount;
                            mPosProduct.product_price_id = _id;
                            mPosProduct.id = _id_product;
                            mPosProduct.category_id = _category_id;
                            mPosProduct.price_new = _new_price;
                            posProducts.add(mPosProduct);

                            if (_discount > 0) {
                                totalPrice = _count * _discount;
                            } else {
                                totalPrice = _count * _price;
                            }

                        }else{
                            // Single-variant products keep the bare product name; every other
                            // field is copied the same way as above.
                            _name = product.name;
                            _price =  price.price;
                            _discount =  price.discount;
                            _new_price =  price.new_price;
                            _count = price.qty;
                            _id =   price.id;
                            _id_product =   product.id;
                            _category_id =   product.category_id;

                            mPosProduct.name = _name;
                            mPosProduct.price = _price;
                            mPosProduct.discount = _discount;
                            mPosProduct.price_new = _new_price;
                            mPosProduct.discount_amount = _discount;
                            mPosProduct.count = _count;
                            mPosProduct.product_price_id = _id;
                            mPosProduct.id = _id_product;
                            mPosProduct.category_id = _category_id;
                            posProducts.add(mPosProduct);

                            if (_discount > 0) {
                                totalPrice = _count * _discount;
                            } else {
                                totalPrice = _count * _price;
                            }
                        }
                    }
                }
            }
        }
        // The result is logged in full as JSON before it is returned.
        LogUtils.d("posProductss", new Gson().toJson(posProducts),"");
        return posProducts;
    }


    /**
     * Reverses convertListProduct in place: each cart line's count becomes the qty of the variant
     * with the same category_id, product id and product_price_id. Lines marked is_delete are
     * written too, and the same category list is returned.
     */
    public List<PosProductCategory> convertCategoryProduct(List<PosProductCategory> posProductCategories, List<PosProduct> posProduct1){
        for (PosProduct product : posProduct1){
            for (PosProductCategory category : posProductCategories){
                if (product.category_id == category.category_id){
                    for (PosProduct product1 : category.product_list){
                        if (product.id == product1.id) {
                            for (PosProductPrice productPrice : product1.product_prices) {
                                if (productPrice.id == product.product_price_id) {
                                    LogUtils.d("Change count" + product.count, "", "");
                                        productPrice.qty = product.count;
                                }
                            }
                        }
                    }
                }
            }
        }
        return posProductCategories;
    }

    public PosOrder addProductsToOldCart(PosOrder posOrder, List<PosProduct> posProducts){
        // This is the same object as posOrder, so the existing order is changed and returned
        // rather than a copy.
        PosOrder posOrdersOld = posOrder;
        String json_order_old=  new Gson().toJson(posOrdersOld);
        for (PosProduct posProduct : posProducts) {
            for (PosProduct posProductOld : posOrder.getProduct_list()) {
                    // Lines are matched by product_price_id; the new line takes the old line's
                    // discounts. An override on either side is shared, and the new line's own
                    // override wins when both are set.
                    if (posProduct.product_price_id==posProductOld.product_price_id) {
                        posProduct.discount = posProductOld.discount;
                        posProduct.discount_amount = posProductOld.discount_amount;
                        if (posProduct.price_new ==0){
                            if (posProductOld.price_new!=0) {
                                posProduct.price_new = posProductOld.price_new;
                            }
                        }else{
                            posProductOld.price_new = posProduct.price_new;
                        }

                    }
            }
        }
        // last_price records the price charged before discounts: the override if positive,
        // otherwise the list price.
        for (PosProduct  posProduct_2 : posProducts){
            if (posProduct_2.price_new>0){
                posProduct_2.last_price = posProduct_2.price_new;
            }else{
                posProduct_2.last_price = posProduct_2.price;
            }
        }
        // New lines are appended, not merged, so the same product_price_id can then appear more
        // than once in the order.
        posOrdersOld.getProduct_list().addAll(posProducts);
        return posOrdersOld;
    }

    /**
     * Same choice of unit price as getTotalPrice, but discount_ is subtracted unless price_new is
     * set; for example price 100, discount_ 10 and count 2 give 180. It returns the total and does
     * not store it.
     */
    public  double setTotalPrice(final List<PosProduct> posProducts){
        double totalPrice = 0;
        double price;
        for (PosProduct posProduct : posProducts){
            if (!posProduct.is_delete) {
                if (posProduct.price_new > 0) {
                    price = posProduct.price_new;
                } else {

                    if (posProduct.discount_amount >0) {
                        if (posProduct.discount >0) {
                            price = posProduct.discount - posProduct.discount_;
                        }else{
                            price =posProduct.discount_amount  - posProduct.discount_;

                        }
                    } else {
                        if (posProduct.discount >0) {
                            price = posProduct.discount - posProduct.discount_;
                        }else{
                            price = posProduct.price - posProduct.discount_;

                        }
                    }
                }
                totalPrice += price * posProduct.count;
            }
        }
        return totalPrice;
    }
    // Elapsed time from str_date until now, as "days hours minutes"
    public String getTimeBetween(String str_date ,  String end_date){
        SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Date pasDates = new Date();
        Date nowDates = new Date();
        long dates=0;
        long nows=0;
        long diff=0;
        try {
            pasDates = formater.parse(str_date);
            // Now is formatted and parsed back so it loses its seconds the same way str_date does,
            // making diff a whole number of minutes.
            nowDates = formater.parse(formater.format(nowDates));
            dates = pasDates.getTime();
            nows = nowDates.getTime();
            // If str_date cannot be parsed, diff stays 0 and the result reads zero days, hours and
            // minutes.
            diff = nows - dates;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long Seconds = diff / 1000 % 60;
        long Minutes = diff / (60 * 1000) % 60;
        long hours = diff / (60 * 60 * 1000) % 24;
        // For example a diff of 93,900,000 ms gives 1 day, 2 hours and 5 minutes.
        long Day =  diff / (24 * 60 * 60 * 1000);
        return Day +" "+getString(R.string.date) + " "+hours+" "+getString(R.string.hours) +" "+Minutes+" "+getString(R.string.minutes);
    }
    /**
     * Returns true when end_date is at or after str_date, to the minute; an end one minute before
     * the start gives false, and equal times give true.
     */
    public boolean getTimeCompare(String str_date ,  String end_date){
        SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        long dates=0;
        long ends=0;
        long diff=0;
        try {
            // An unparsable end_date leaves both values at 0 and so yields true; an unparsable
            // str_date leaves ends at 0, which yields true for any end_date from 1970 on.
            dates = formater.parse(end_date).getTime();
            ends = formater.parse(str_date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        diff = dates - ends;

        return diff >= 0 ? true:false;
    }

    /**
     * Loads the open order of the cached table. The order's id, guest count and guests go back
     * into the cached table before the order is handed on; a failure shows a toast.
     */
    protected void loadTableOrder(final TablePos tablePos, final IResponse<PosOrder> loaded) {
        Utils.showProgressDialog(this);
        POSService.getOder(getApplicationContext(), tablePos.getPos_order_id(), tablePos.getTable_id(), new IResponse<PosOrder>() {
            @Override
            public void onResponse(PosOrder response) {
                Utils.hideProgressDialog();
                // A null order is routed to onFailure, so loaded is never called and the failure
                // toast appears.
                if (response == null) {
                    onFailure();
                    return;
                }
                // An order returned with id 0 keeps the table's own order id, so the cached table
                // does not lose it.
                if (response.getPos_order_id() == 0) response.setPos_order_id(tablePos.getPos_order_id());
                tablePos.setPos_order_id(response.getPos_order_id());
                tablePos.setPer_num(response.getPer_num());
                tablePos.setClient_list(response.getClient_list());
                // The table is cached before the callback runs, so callers reading the cache
                // afterwards see the updated order id, guest count and guests.
                new PreferencesPosOrder(getApplicationContext()).cachingPOSTable(tablePos);
                loaded.onResponse(response);
            }

            @Override
            public void onFailure() {
                // loaded is not called on failure, so callers get no signal besides the toast.
                Utils.hideProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.get_oder_fail), Toast.LENGTH_LONG).show();
            }
        });
    }
}
