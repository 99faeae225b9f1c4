/*
 * Holds one order as a plain Serializable object, so the whole order, with its item list and
 * delivery details, can be passed around as one value.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;
import java.util.List;

public class OrderDetails implements Serializable {
    public  int order_id;
    public String member_name;
    public DeliveryDetails delivery_method_list;
    public List<OrderItem> order_detail;
    public String note;
    public int VAT;
    /**
     * payment_method starts as an empty string and payment_method_id as 1 until assigned, while
     * the other fields start at null or 0.
     */
    public String payment_method="";
    public int status;
    public int payment_method_id=1;
    public int outlet_id;
    public String client_name;

}
