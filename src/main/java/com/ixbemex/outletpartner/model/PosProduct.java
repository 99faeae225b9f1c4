/*
 * Holds a product or order line as Gson reads it from and writes it to JSON. The @SerializedName
 * keys set the wire names, and fields without one use their own names by default. Besides catalog
 * data (code, price, category, photos, price variants in product_prices, outlets in outletList),
 * it carries order-line state: count, discounts, new price, delete and cooker flags, reasons,
 * table, time and the order ids. Transient fields live only in memory, because Gson skips them and
 * so does Java serialization through Serializable.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PosProduct implements Serializable {
    @SerializedName("product_id")
    public int id = 0;
    @SerializedName("name")
    public String name = "";
    @SerializedName("desc")
    public String desc = "";
    @SerializedName("note")
    public String note = "";
    @SerializedName("product_code")
    public String code = "";
    @SerializedName("last_update")
    public String last_update = "";
    @SerializedName("price")
    public double price = 0;
    /**
     * The JSON key "discount_" lands in discount, and the key "discount" lands in discount_, so
     * choose the field by key, not by name.
     */
    @SerializedName("discount_")
    public double discount = 0;
    @SerializedName("discount")
    public double discount_ = 0;
    public double discount_amount =0;
    @SerializedName("category_id")
    public int category_id = 0;
    @SerializedName("photo")
    public String photo = "";
    @SerializedName("status_id")
    public int status_id = 1;
    @SerializedName("last_price")
    public double last_price = 0;
    @SerializedName("status_name")
    public String status_name = "";
    @SerializedName("prices")
    public List<PosProductPrice> product_prices = new ArrayList<>();
    @SerializedName("product_applying")
    public List<OutletSimple> outletList = new ArrayList<>();

    /**
     * The JSON key is qty, and it is a double, so fractional quantities survive parsing.
     */
    @SerializedName("qty")
    public double count = 0;

    public boolean delete = false;
    @SerializedName("product_price_id")
    public int product_price_id = 0;
    @SerializedName("min_stock")
    public int inventory_min = 0;
    @SerializedName("product_price_name")
    public String product_price_name = "";
    @SerializedName("product_name")
    public String product_name = "";
    @SerializedName("unit_id")
    public int unit_id;
    /**
     * Transient, so Java deserialization brings it back as null, not "", because field
     * initializers of a Serializable class do not run then; posProducts comes back null the same
     * way.
     */
    public transient String category_name = "";

    public String barcode = "";
    public boolean is_delete = false;
    public boolean is_cooker = false;
    @SerializedName("is_confirm")
    public boolean is_config = false;
    public boolean is_select = false;

    @SerializedName("scale")
    public boolean scale = false;

    @SerializedName("ask_price")
    public boolean ask_price = false;


    public String reason_discount = "";
    public String reason_delete = "";

    @SerializedName("table_name")
    public String table = "";

    @SerializedName("modify_time")
    public String time = "00:00";

    public double price_new = 0;
    @SerializedName("outlet_id")
    public Number outletId = 0;

    public int pos_order_id = 0;
    public int product_order_id = 0;

    public transient List<PosProduct> posProducts = new ArrayList<>();

    public transient int order_no;
    public transient boolean is_category;

    public String product_name_vi;

    @SerializedName("photos")
    public List<Photo> photos = new ArrayList<>();
}
