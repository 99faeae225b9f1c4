package com.ixbemex.outletpartner.activity.posreport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;

/** Paid POS orders of today, as the POS floor's pos_order_addup and pos_payment_addup store them. */
public final class SalesFixtures {
    private static final DateTimeFormatter ORDER_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);

    private SalesFixtures() {
    }

    /** Admin sells 2 coffees and a fried rice (95,000, cash) on T1; staff sells 3 teas (60,000, debt) quick. */
    public static void twoSalesToday() {
        sale(1, "Admin Seed", 1, 9, 1, line(1, "Coffee", 1, 25000, 2), line(4, "Fried rice", 2, 45000, 1));
        sale(2, "Staff Seed", 0, 10, 2, line(2, "Tea", 1, 20000, 3));
    }

    public static JsonObject line(int productId, String name, int categoryId, double price, double qty) {
        return Json.obj("product_id", productId, "product_name", name, "name", name, "category_id", categoryId,
                "price", price, "qty", qty, "discount", 0, "discount_", 0, "is_delete", false);
    }

    /**
     * A paid order by user at table (0 = quick payment), paid with paymentType, for client 2. It is dated today,
     * second seconds after midnight, so that a report from 00:00 to now holds it at any time of day.
     */
    public static int sale(int userId, String userName, int tableId, int second, int paymentType, JsonObject... lines) {
        JsonArray products = new JsonArray();
        double amount = 0;
        for (JsonObject l : lines) {
            products.add(l);
            amount += Json.d(l, "price") * Json.d(l, "qty");
        }
        JsonObject order = Json.obj("outlet_id", CoreSeed.OUTLET_ID, "table_id", tableId, "per_num", 2, "user_id",
                userId, "user_name", userName, "pos_order_date", LocalDate.now().atStartOfDay().plusSeconds(second)
                        .format(ORDER_DATE), "paid", true, "order_no", 20 + second, "product_list", products,
                "client_list", Json.arr(Json.obj("client_id", 2, "name", "Tran Thi Binh")), "reserve_list",
                new JsonArray(), "amount", amount);
        int id = ApiServer.db().table("pos_orders", "pos_order_id").insert(order);
        int pay = ApiServer.db().table("pos_payments", "pos_payment_id").insert(Json.obj("pos_order_id", id,
                "outlet_id", CoreSeed.OUTLET_ID, "user_id", userId, "amount", amount, "real_payment", amount,
                "payment_type_id", paymentType, "payment_status", 2, "discount_amount", 0, "date", CoreSeed.now()));
        order.addProperty("pos_payment_id", pay);
        return id;
    }
}
