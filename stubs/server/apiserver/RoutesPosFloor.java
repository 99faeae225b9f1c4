/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. RoutesPosFloor: the POS floor — tables joined with their open orders, order
 * upsert/read, moving and joining orders, payments, the kitchen queue and the client list of an order (the
 * table groups and the product catalogue are in RoutesSetupStock).
 *
 * Tables: pos_orders: pos_order_id (outlet_id, table_id, per_num, user_id, user_name, pos_order_date "MM/dd/yyyy
 *   hh:mm:ss a", paid, product_list[lines with product_order_id from sequence "product_order_id", is_cooker,
 *   is_confirm, modify_time], client_list, reserve_list, amount = the sum of the lines);
 *   pos_payments: pos_payment_id (pos_order_id, amount, payment_type_id, real_payment, payment_status, ...).
 * An order is open until a payment is posted for it. Line price: price_new when set, else the sale price
 * ("discount_") when set, else price; minus the per-unit discount ("discount"); times qty.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class RoutesPosFloor implements Routes {
    /** The order date as the table grid parses it (POSTableAdapter). */
    static final DateTimeFormatter ORDER_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm", Locale.US);

    @Override
    public void seed(Db db) {
        db.table("pos_orders", "pos_order_id");
        db.table("pos_payments", "pos_payment_id");
        // one occupied table: T2 with a coffee and a fried rice for 2 guests, client 1 seated
        JsonObject coffee = db.table("products", "product_id").get(1);
        JsonObject rice = db.table("products", "product_id").first("name", "Fried rice");
        JsonArray lines = new JsonArray();
        if (coffee != null && rice != null) {
            lines.add(seedLine(db, coffee, 0, 2));
            lines.add(seedLine(db, rice, 0, 1));
        }
        JsonObject order = Json.obj("outlet_id", CoreSeed.OUTLET_ID, "table_id", 2, "per_num", 2, "order_status", 2,
                "user_id", CoreSeed.ADMIN_ID, "user_name", "Admin Seed", "pos_order_date",
                LocalDateTime.now().format(ORDER_DATE), "paid", false, "note", "", "tran_type", 1, "order_no", 1,
                "product_list", lines, "client_list", Json.arr(client(db, 1)), "reserve_list", new JsonArray());
        db.table("pos_orders").insert(order);
        price(order);
    }

    private static JsonObject seedLine(Db db, JsonObject product, int priceIndex, double qty) {
        JsonObject pr = Json.array(product, "prices").get(priceIndex).getAsJsonObject();
        return Json.obj("product_order_id", db.nextId("product_order_id"), "product_id", Json.i(product, "product_id"),
                "name", Json.str(product, "name"), "product_name", Json.str(product, "name"), "product_price_id",
                Json.i(pr, "product_price_id"), "product_price_name", Json.str(pr, "product_price_name"), "price",
                Json.d(pr, "price"), "discount_", 0, "discount", 0, "qty", qty, "category_id",
                Json.i(product, "category_id"), "is_cooker", false, "is_confirm", false, "is_delete", false,
                "note", "", "modify_time", LocalDateTime.now().format(HOUR));
    }

    private static JsonObject client(Db db, int id) {
        JsonObject c = db.table("clients", "client_id").get(id);
        return Json.obj("client_id", id, "name", Json.str(c, "name", ""), "mobile", Json.str(c, "mobile", ""),
                "email", Json.str(c, "email", ""), "member_id", Json.i(c, "member_id", 0), "member_name",
                Json.str(c, "member_name", ""));
    }

    @Override
    public void register(Router r) {
        r.get("pos_table_get_all_order", this::tablesWithOrders);
        r.post("pos_table_update_status", this::moveOrder);
        r.post("pos_order_combine", this::joinOrders);
        r.post("pos_order_addup", this::saveOrder);
        r.get("pos_order_get", this::getOrder);
        r.post("pos_payment_addup", this::pay);
        r.post("pos_payment_up_debit", this::settleDebt);
        r.get("pos_product_queue", this::queue);
        r.post("pos_product_status", this::lineStatus);
        r.get("client_by_outlet", this::clients);
        r.post("outlet_client_add", this::saveClient);
    }

    private static Db db() {
        return ApiServer.db();
    }

    // ------------------------------------------------------------------------------------------------ tables

    private List<JsonObject> tables(int outlet) {
        List<JsonObject> l = db().table("tables", "table_id").where("outlet_id", outlet);
        l.sort(Comparator.<JsonObject>comparingInt(t -> Json.i(t, "table_group_id"))
                .thenComparingInt(t -> Json.i(t, "order_no")).thenComparingInt(t -> Json.i(t, "table_id")));
        return l;
    }

    private static List<JsonObject> openOrders(int tableId) {
        return db().table("pos_orders", "pos_order_id").filter(o -> Json.i(o, "table_id") == tableId
                && !Json.b(o, "paid"));
    }

    /** A table as TablePos, joined with its open orders (order_list holds one TablePos per order). */
    private JsonObject tableRow(JsonObject t) {
        JsonObject g = db().table("table_groups", "table_group_id").get(Json.i(t, "table_group_id"));
        JsonObject row = Json.obj("table_id", Json.i(t, "table_id"), "table_name", Json.str(t, "table_name", ""),
                "table_group_id", Json.i(t, "table_group_id"), "table_group_name", g == null ? ""
                        : Json.str(g, "name", ""), "description", Json.str(t, "description", ""), "order_no",
                Json.i(t, "order_no", 0), "pos_order_id", 0, "amount", 0, "per_num", 0, "user_id", 0,
                "user_name", "", "is_cooker_status", false, "pos_order_time", "00:00", "pos_order_date",
                "00/00/0000");
        JsonArray orders = new JsonArray();
        JsonArray clients = new JsonArray();
        double amount = 0;
        boolean ready = false;
        for (JsonObject o : openOrders(Json.i(t, "table_id"))) {
            JsonObject e = Json.obj("pos_order_id", Json.i(o, "pos_order_id"), "table_id", Json.i(t, "table_id"),
                    "table_name", Json.str(t, "table_name", ""), "amount", Json.d(o, "amount"), "per_num",
                    Json.i(o, "per_num"), "user_id", Json.i(o, "user_id"), "user_name", Json.str(o, "user_name", ""),
                    "order_no", Json.i(o, "order_no", 0), "pos_order_date", Json.str(o, "pos_order_date", ""),
                    "client_list", Json.array(o, "client_list").deepCopy());
            orders.add(e);
            amount += Json.d(o, "amount");
            for (JsonElement c : Json.array(e, "client_list")) clients.add(c.deepCopy());
            for (JsonElement l : Json.array(o, "product_list")) {
                JsonObject line = l.getAsJsonObject();
                if (!Json.b(line, "is_delete") && Json.b(line, "is_cooker") && !Json.b(line, "is_confirm")) {
                    ready = true;
                }
            }
        }
        if (orders.size() > 0) {
            JsonObject first = orders.get(0).getAsJsonObject();
            row.addProperty("pos_order_id", Json.i(first, "pos_order_id"));
            row.addProperty("per_num", Json.i(first, "per_num"));
            row.addProperty("user_id", Json.i(first, "user_id"));
            row.addProperty("user_name", Json.str(first, "user_name", ""));
            row.addProperty("pos_order_date", Json.str(first, "pos_order_date", ""));
            try {
                row.addProperty("pos_order_time", LocalDateTime.parse(Json.str(first, "pos_order_date"), ORDER_DATE)
                        .format(HOUR));
            } catch (RuntimeException ignored) {
                // keep 00:00
            }
        }
        row.addProperty("amount", amount);
        row.addProperty("is_cooker_status", ready);
        row.add("order_list", orders);
        row.add("client_list", clients);
        return row;
    }

    private JsonElement tablesWithOrders(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tables(q.outletId())) out.add(tableRow(t));
        return out;
    }

    /** Move: the order (or, with pos_order_id 0, every open order of the first table) goes to the other table. */
    private JsonElement moveOrder(Req q) {
        JsonObject b = q.bodyObject();
        int from = Json.i(b, "table_id_from") > 0 ? Json.i(b, "table_id_from") : Json.i(b, "from_table_id");
        int to = Json.i(b, "table_id_to") > 0 ? Json.i(b, "table_id_to") : Json.i(b, "to_table_id");
        if (db().table("tables", "table_id").get(to) == null) return Json.generic(false, "Table not found");
        int orderId = Json.i(b, "pos_order_id");
        List<JsonObject> moving = new ArrayList<>();
        for (JsonObject o : openOrders(from)) {
            if (orderId <= 0 || Json.i(o, "pos_order_id") == orderId) moving.add(o);
        }
        if (moving.isEmpty()) return Json.generic(false, "Order not found");
        for (JsonObject o : moving) o.addProperty("table_id", to);
        return Json.generic(true, "");
    }

    /** Join: the lines, guests and clients of order "from" go into order "to"; "from" is closed. */
    private JsonElement joinOrders(Req q) {
        Db.Table orders = db().table("pos_orders", "pos_order_id");
        JsonObject from = orders.get(q.getInt("pos_order_id_from"));
        JsonObject to = orders.get(q.getInt("pos_order_id_to"));
        if (from == null || to == null || from == to || Json.b(from, "paid") || Json.b(to, "paid")) {
            return Json.generic(false, "Order not found");
        }
        for (JsonElement l : Json.array(from, "product_list")) {
            JsonObject line = l.getAsJsonObject().deepCopy();
            line.addProperty("pos_order_id", Json.i(to, "pos_order_id"));
            Json.array(to, "product_list").add(line);
        }
        for (JsonElement c : Json.array(from, "client_list")) Json.array(to, "client_list").add(c.deepCopy());
        to.addProperty("per_num", Json.i(to, "per_num") + Json.i(from, "per_num"));
        price(to);
        orders.delete(Json.i(from, "pos_order_id"));
        return Json.generic(true, "");
    }

    // ------------------------------------------------------------------------------------------------ orders

    /** Per-unit price of a line (see the file comment). */
    static double unitPrice(JsonObject line) {
        double unit = Json.d(line, "price_new", 0) > 0 ? Json.d(line, "price_new", 0)
                : Json.d(line, "discount_", 0) > 0 ? Json.d(line, "discount_", 0) : Json.d(line, "price", 0);
        return unit - Json.d(line, "discount", 0);
    }

    private static void price(JsonObject order) {
        double amount = 0;
        for (JsonElement l : Json.array(order, "product_list")) {
            JsonObject line = l.getAsJsonObject();
            if (!Json.b(line, "is_delete")) amount += unitPrice(line) * Json.d(line, "qty", 0);
        }
        order.addProperty("amount", amount);
    }

    /** Upsert: pos_order_id 0 creates an order (lines get ids); otherwise the posted fields replace the stored. */
    private JsonElement saveOrder(Req q) {
        JsonObject b = q.bodyObject();
        Db.Table orders = db().table("pos_orders", "pos_order_id");
        JsonObject old = orders.get(Json.i(b, "pos_order_id", 0));
        if (old != null && Json.b(old, "paid")) throw ApiError.badRequest("the order is paid");
        if (old == null) {
            b.remove("pos_order_id");
            b.addProperty("outlet_id", q.outletId());
            b.addProperty("user_id", q.userId());
            JsonObject u = db().table("users", "user_id").get(q.userId());
            b.addProperty("user_name", u == null ? "" : Json.str(u, "user_name", ""));
            b.addProperty("pos_order_date", LocalDateTime.now().format(ORDER_DATE));
            b.addProperty("paid", false);
        }
        for (String k : new String[]{"product_list", "client_list", "reserve_list"}) {
            if (!Json.has(b, k) && (old == null || !Json.has(old, k))) b.add(k, new JsonArray());
        }
        JsonObject table = db().table("tables", "table_id").get(Json.i(b, "table_id", old == null ? 0
                : Json.i(old, "table_id")));
        for (JsonElement l : Json.array(b, "product_list")) {
            JsonObject line = l.getAsJsonObject();
            JsonObject was = old == null ? null : line(old, Json.i(line, "product_order_id", 0));
            if (was == null) {
                line.addProperty("product_order_id", db().nextId("product_order_id"));
                line.addProperty("modify_time", LocalDateTime.now().format(HOUR));
            } else {
                // the kitchen state is the server's: a posted cart does not undo it
                line.addProperty("is_cooker", Json.b(was, "is_cooker") || Json.b(line, "is_cooker"));
                line.addProperty("is_confirm", Json.b(was, "is_confirm") || Json.b(line, "is_confirm"));
            }
            if (Json.str(line, "product_name", "").isEmpty()) {
                line.addProperty("product_name", Json.str(line, "name", ""));
            }
            line.addProperty("table_name", table == null ? "" : Json.str(table, "table_name", ""));
        }
        int id;
        if (old == null) {
            id = orders.insert(b);
        } else {
            id = Json.i(old, "pos_order_id");
            orders.update(id, b);
        }
        JsonObject saved = orders.get(id);
        for (JsonElement l : Json.array(saved, "product_list")) l.getAsJsonObject().addProperty("pos_order_id", id);
        price(saved);
        JsonObject out = saved.deepCopy();
        out.addProperty("post_order_id", id);
        return out;
    }

    private static JsonObject line(JsonObject order, int productOrderId) {
        if (productOrderId <= 0) return null;
        for (JsonElement l : Json.array(order, "product_list")) {
            if (Json.i(l.getAsJsonObject(), "product_order_id") == productOrderId) return l.getAsJsonObject();
        }
        return null;
    }

    private JsonElement getOrder(Req q) {
        JsonObject o = db().table("pos_orders", "pos_order_id").get(q.getInt("order_id"));
        if (o == null) {
            List<JsonObject> open = openOrders(q.getInt("table_id"));
            if (q.getInt("order_id") > 0 || open.isEmpty()) throw ApiError.notFound("order");
            o = open.get(0);
        }
        return o.deepCopy();
    }

    // ---------------------------------------------------------------------------------------------- payments

    /** Records the payment and closes the order, which frees its table. */
    private JsonElement pay(Req q) {
        JsonObject b = q.bodyObject();
        JsonObject order = db().table("pos_orders", "pos_order_id").get(Json.i(b, "pos_order_id"));
        if (order == null) throw ApiError.notFound("order");
        if (Json.b(order, "paid")) throw ApiError.badRequest("the order is paid");
        b.remove("pos_payment_id");
        b.addProperty("outlet_id", q.outletId());
        b.addProperty("user_id", q.userId());
        b.addProperty("date", CoreSeed.now());
        int id = db().table("pos_payments", "pos_payment_id").insert(b);
        order.addProperty("paid", true);
        order.addProperty("pos_payment_id", id);
        return b.deepCopy();
    }

    private JsonElement settleDebt(Req q) {
        JsonObject p = db().table("pos_payments", "pos_payment_id").get(q.getInt("payment_id"));
        if (p == null) return Json.generic(false, "Payment not found");
        p.addProperty("payment_type_id", q.getInt("payment_type_id", 1));
        return Json.generic(true, "");
    }

    // ------------------------------------------------------------------------------------------------ kitchen

    /** is_cooker=false: lines still to cook; true: cooked lines not yet served. */
    private JsonElement queue(Req q) {
        boolean cooked = "true".equalsIgnoreCase(q.param("is_cooker"));
        JsonArray out = new JsonArray();
        for (JsonObject o : db().table("pos_orders", "pos_order_id").where("outlet_id", q.outletId())) {
            if (Json.b(o, "paid")) continue;
            for (JsonElement l : Json.array(o, "product_list")) {
                JsonObject line = l.getAsJsonObject();
                if (Json.b(line, "is_delete") || Json.b(line, "is_cooker") != cooked || Json.b(line, "is_confirm")) {
                    continue;
                }
                JsonObject copy = line.deepCopy();
                copy.addProperty("pos_order_id", Json.i(o, "pos_order_id"));
                out.add(copy);
            }
        }
        return out;
    }

    private JsonElement lineStatus(Req q) {
        JsonObject b = q.bodyObject();
        JsonObject order = db().table("pos_orders", "pos_order_id").get(Json.i(b, "pos_order_id"));
        JsonObject line = order == null ? null : line(order, Json.i(b, "product_order_id"));
        if (line == null) return Json.generic(false, "Dish not found");
        line.addProperty("is_cooker", Json.b(b, "is_cooker") || Json.b(b, "is_confirm"));
        line.addProperty("is_confirm", Json.b(b, "is_confirm"));
        line.addProperty("modify_time", LocalDateTime.now().format(HOUR));
        return Json.generic(true, "");
    }

    // ------------------------------------------------------------------------------------------------ clients

    private JsonElement clients(Req q) {
        return Json.arr(db().table("clients", "client_id").where("outlet_id", q.outletId()));
    }

    /** Upsert on client_id; the message is the client's id. A name and a phone are required. */
    private JsonElement saveClient(Req q) {
        JsonObject b = q.bodyObject();
        if (Json.str(b, "name", "").trim().isEmpty() || Json.str(b, "mobile", "").trim().isEmpty()) {
            return Json.generic(false, "Name and phone are required");
        }
        b.addProperty("outlet_id", q.outletId());
        Db.Table clients = db().table("clients", "client_id");
        if (Json.i(b, "client_id", 0) <= 0) {
            b.remove("client_id");
            if (!Json.has(b, "point")) b.addProperty("point", 0);
        }
        return Json.generic(true, clients.upsert(b));
    }
}
