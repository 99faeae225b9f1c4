/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. RoutesOrdersReports: online orders (list, details, state changes), the POS order
 * reports (orders joined with their payments), the sales report catalogue and its aggregates, the client visit
 * report, a client's purchase history and the reservation list.
 *
 * Reads the POS floor's pos_orders / pos_payments (RoutesPosFloor) and the core's online_orders, checkins, clients and
 * reservations. Online order statuses: 1 unconfirmed, 2 confirmed, 3 refused, 4 paid, 5 cancelled; an unconfirmed
 * order may be confirmed or refused, a confirmed one paid or cancelled; any other change leaves it as it is.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public final class RoutesOrdersReports implements Routes {
    private static final String[] STATUS = {"", "Unconfirmed", "Confirmed", "Refused", "Paid", "Cancelled"};
    private static final String[] COLOR = {"", "FF9800", "2196F3", "F44336", "4CAF50", "9E9E9E"};
    /** The sales report catalogue (POS_report_list): id, name, graph_type (1 bar, 2 pie). */
    static final Object[][] CATALOGUE = {{1, "Revenue", 1}, {2, "Sales by product", 2}, {3, "Sales by category", 2},
            {4, "Sales by employee", 1}, {5, "Payment types", 2}, {6, "Sales by table", 1}};
    /** payment_type_id as the app sends it: 1 cash, 2 debt, 3 card, 5 coupon, 7 a paid debt, 8 points. */
    private static final String[] PAYMENT_TYPES = {"", "Cash", "Debt", "Card", "Other", "Coupon", "Other", "Debt paid", "Points"};

    @Override
    public void seed(Db db) {
        // the core's online orders name no price: give each line its product's first price
        for (JsonObject o : db.table("online_orders", "order_id").list()) {
            for (JsonElement e : Json.array(o, "order_detail")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject p = db.table("products", "product_id").get(Json.i(line, "product_id"));
                if (Json.i(line, "product_price_id") > 0 || p == null) continue;
                JsonObject pr = Json.array(p, "prices").get(0).getAsJsonObject();
                line.addProperty("product_price_id", Json.i(pr, "product_price_id"));
                line.addProperty("product_price_name", Json.str(pr, "product_price_name"));
            }
        }
        // a confirmed order, delivered to an address on the map, paid in cash
        db.table("online_orders").insert(Json.obj("outlet_id", CoreSeed.OUTLET_ID, "client_id", 3, "contact_name",
                "Le Van Cuong", "client_name", "Le Van Cuong", "employee_name", "Admin Seed", "member_name", "",
                "delivery_method_id", 3, "delivery_method", "Delivery", "status_id", 2, "status", STATUS[2],
                "status_color", COLOR[2], "order_date", CoreSeed.now(), "note", "", "VAT", 10, "payment_method",
                "Cash", "payment_method_id", 1, "order_detail", Json.arr(Json.obj("product_id", 2, "product_name",
                        "Tea", "qty", 3, "price", 20000, "product_price_id", firstPrice(db, 2), "product_price_name",
                        "Regular")), "delivery_method_list", Json.obj("address", "5 Ly Thai To, Hoan Kiem", "mobile",
                        "0933333333", "client_id", 3, "date", LocalDate.now().format(CoreSeed.DATE), "time",
                        "18:30", "desc", "", "fee", 15000, "latitude", 21.03, "longitude", 105.85, "table_no", "",
                        "cust_name", "Le Van Cuong", "delivery_method_id", 3)));
    }

    private static int firstPrice(Db db, int productId) {
        JsonObject p = db.table("products", "product_id").get(productId);
        return p == null ? 0 : Json.i(Json.array(p, "prices").get(0).getAsJsonObject(), "product_price_id");
    }

    @Override
    public void register(Router r) {
        r.get("order_sel_by_outlet", this::onlineOrders);
        r.get("order_sel_", this::onlineOrder);
        r.post("order_update", this::updateOnlineOrder);
        r.get("POS_order_list", this::orderList);
        r.get("POS_order_detail", this::orderDetail);
        r.get("client_transaction", this::clientTransactions);
        r.get("POS_report_list", q -> {
            JsonArray out = new JsonArray();
            for (Object[] c : CATALOGUE) out.add(Json.obj("id", c[0], "name", c[1], "graph_type", c[2]));
            return out;
        });
        r.post("pos_report", q -> report(q, null));
        r.post("POS_report_list_by_user", q -> report(q, q.getInt("user_id", -1)));
        r.get("pos_checkin_list", this::checkinList);
        r.get("outlet_reverse_list", this::reservations);
        // the web report pages of ReportCheckInFragment / ReportFrequencyFragment (no token: a WebView loads them)
        r.get("coal.html", q -> page(q, false)).open();
        r.get("donut.html", q -> page(q, true)).open();
    }

    /**
     * A small HTML page over the outlet's check-ins: per day (coal, the last 7 days) or per client by visit count
     * (donut, how often clients come back: once, 2-3 times, 4 or more).
     */
    private JsonElement page(Req q, boolean frequency) {
        int outlet = q.getInt("outlet_id", -1);
        Map<String, Integer> rows = new LinkedHashMap<>();
        List<JsonObject> checkins = db().table("checkins").where("outlet_id", outlet);
        if (frequency) {
            Map<Integer, Integer> perClient = new LinkedHashMap<>();
            for (JsonObject c : checkins) perClient.merge(Json.i(c, "client_id"), 1, Integer::sum);
            rows.put("Once", 0);
            rows.put("2-3 times", 0);
            rows.put("4 times or more", 0);
            for (int n : perClient.values()) rows.merge(n == 1 ? "Once" : n <= 3 ? "2-3 times" : "4 times or more", 1, Integer::sum);
        } else {
            LocalDate today = LocalDate.now();
            for (int i = 6; i >= 0; i--) rows.put(today.minusDays(i).format(CoreSeed.DATE), 0);
            for (JsonObject c : checkins) {
                LocalDateTime d = parse(Json.str(c, "date", ""), LocalTime.MIDNIGHT);
                if (d != null) rows.computeIfPresent(d.toLocalDate().format(CoreSeed.DATE), (k, v) -> v + 1);
            }
        }
        int max = 1;
        for (int v : rows.values()) max = Math.max(max, v);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(frequency ? "Visit frequency" : "Check-ins").append("</title></head><body><h3>")
                .append(frequency ? "Clients by number of visits" : "Check-ins of the last 7 days")
                .append("</h3><table>");
        for (Map.Entry<String, Integer> e : rows.entrySet()) {
            html.append("<tr><td>").append(e.getKey()).append("</td><td><div style=\"background:#1E88E5;height:12px;width:")
                    .append(e.getValue() * 200 / max).append("px\"></div></td><td class=\"n\">").append(e.getValue())
                    .append("</td></tr>");
        }
        return Json.el(html.append("</table></body></html>").toString());
    }

    private static Db db() {
        return ApiServer.db();
    }

    // ------------------------------------------------------------------------------------------ online orders

    private JsonElement onlineOrders(Req q) {
        int outlet = q.getInt("id", q.outletId());
        List<JsonObject> all = db().table("online_orders", "order_id").where("outlet_id", outlet);
        all.sort((a, b) -> Integer.compare(Json.i(b, "order_id"), Json.i(a, "order_id")));
        return Json.arr(page(all, q));
    }

    private JsonElement onlineOrder(Req q) {
        JsonObject o = db().table("online_orders", "order_id").get(q.getInt("id"));
        if (o == null || Json.i(o, "outlet_id") != q.outletId()) throw ApiError.notFound("order");
        // OrderDetails reads status as the status number
        JsonObject out = o.deepCopy();
        out.addProperty("status", Json.i(o, "status_id"));
        return out;
    }

    private JsonElement updateOnlineOrder(Req q) {
        JsonObject o = db().table("online_orders", "order_id").get(q.getInt("id"));
        if (o == null || Json.i(o, "outlet_id") != q.outletId()) throw ApiError.notFound("order");
        int from = Json.i(o, "status_id"), action = q.getInt("action");
        boolean allowed = from == 1 && (action == 2 || action == 3) || from == 2 && (action == 4 || action == 5);
        if (allowed) {
            o.addProperty("status_id", action);
            o.addProperty("status", STATUS[action]);
            o.addProperty("status_color", COLOR[action]);
            JsonObject u = db().table("users", "user_id").get(q.getInt("e_id"));
            if (u != null) o.addProperty("employee_name", Json.str(u, "user_name"));
        }
        return o.deepCopy();
    }

    private static List<JsonObject> page(List<JsonObject> all, Req q) {
        int size = q.getInt("page_size", 0), index = q.getInt("page_index", 1);
        if (size <= 0) return all;
        int from = Math.max(0, (index - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---------------------------------------------------------------------------------------- order reports

    /** status 1: open (unpaid) orders; any other: paid orders. Dates bound the order date. */
    private JsonElement orderList(Req q) {
        boolean open = q.getInt("status", 0) == 1;
        Range range = new Range(q.param("from_date"), q.param("to_date"));
        JsonArray out = new JsonArray();
        for (JsonObject o : orders(q.outletId())) {
            if (Json.b(o, "paid") == open || !range.holds(orderDate(o))) continue;
            out.add(orderReport(o));
        }
        return out;
    }

    private JsonElement orderDetail(Req q) {
        JsonObject o = db().table("pos_orders", "pos_order_id").get(q.getInt("pos_order_id"));
        if (o == null || Json.i(o, "outlet_id") != q.outletId()) throw ApiError.notFound("order");
        return orderReport(o);
    }

    private JsonElement clientTransactions(Req q) {
        int clientId = q.getInt("client_id");
        JsonObject c = db().table("clients", "client_id").get(clientId);
        if (c == null) throw ApiError.notFound("client");
        JsonArray list = new JsonArray();
        for (JsonObject o : orders(q.outletId())) {
            if (Json.b(o, "paid") && hasClient(o, clientId)) list.add(orderReport(o));
        }
        return Json.obj("client_id", clientId, "name", Json.str(c, "name", ""), "mobile", Json.str(c, "mobile", ""),
                "email", Json.str(c, "email", ""), "address_1", Json.str(c, "address_1", ""), "member_id",
                Json.i(c, "member_id"), "member_name", Json.str(c, "member_name", ""), "order_list", list);
    }

    private static boolean hasClient(JsonObject order, int clientId) {
        for (JsonElement e : Json.array(order, "client_list")) {
            if (Json.i(e.getAsJsonObject(), "client_id") == clientId) return true;
        }
        return false;
    }

    private static List<JsonObject> orders(int outlet) {
        return db().table("pos_orders", "pos_order_id").where("outlet_id", outlet);
    }

    private static JsonObject payment(JsonObject order) {
        return Json.has(order, "pos_payment_id")
                ? db().table("pos_payments", "pos_payment_id").get(Json.i(order, "pos_payment_id")) : null;
    }

    /** PosOrderReport: the order joined with its table, group and payment. */
    static JsonObject orderReport(JsonObject o) {
        JsonObject table = db().table("tables", "table_id").get(Json.i(o, "table_id"));
        JsonObject group = table == null ? null
                : db().table("table_groups", "table_group_id").get(Json.i(table, "table_group_id"));
        JsonObject p = payment(o);
        double subtotal = 0;
        JsonArray lines = new JsonArray();
        for (JsonElement e : Json.array(o, "product_list")) {
            JsonObject line = e.getAsJsonObject();
            if (Json.b(line, "is_delete")) continue;
            subtotal += RoutesPosFloor.unitPrice(line) * Json.d(line, "qty");
            lines.add(line.deepCopy());
        }
        JsonArray clients = Json.array(o, "client_list");
        double discount = p == null ? 0 : Json.d(p, "discount_amount");
        double surcharge = p == null ? 0 : Json.d(p, "surcharge_amount");
        double tax = p == null ? 0 : Json.d(p, "tax_amount");
        double total = p == null ? subtotal - discount + surcharge + tax
                : Json.d(p, "real_payment", Json.d(p, "amount", subtotal));
        return Json.obj("pos_order_id", Json.i(o, "pos_order_id"), "order_id", Json.i(o, "pos_order_id"),
                "order_no", Json.i(o, "order_no", Json.i(o, "pos_order_id")), "create_date",
                Json.str(o, "pos_order_date", ""), "payment_date", p == null ? "" : Json.str(p, "date", ""),
                "table_id", Json.i(o, "table_id"), "table_name", table == null ? "" : Json.str(table, "table_name"),
                "group_name", group == null ? "" : Json.str(group, "name", ""), "is_qp", table == null,
                "user_name", Json.str(o, "user_name", ""), "num_guest", Json.i(o, "per_num"), "client_name",
                clients.size() == 0 ? "" : Json.str(clients.get(0).getAsJsonObject(), "name", ""), "client_list",
                clients.deepCopy(), "product_list", lines, "reserve_list", Json.array(o, "reserve_list").deepCopy(),
                "subtotal", subtotal, "amount", p == null ? subtotal : Json.d(p, "amount", subtotal), "total", total,
                "discount_amount", discount, "surcharge_amount", surcharge, "surcharge",
                p == null ? 0 : Json.d(p, "surcharge"), "tax_amount", tax, "payment_id",
                p == null ? 0 : Json.i(p, "pos_payment_id"), "payment_type_id",
                p == null ? 0 : Json.i(p, "payment_type_id", Json.i(p, "payment_type")), "is_delete", false);
    }

    // ------------------------------------------------------------------------------------------- sales report

    /** PosResultReport[] for each selected category over the paid orders in the range (of one user if given). */
    private JsonElement report(Req q, Integer userId) {
        JsonObject b = q.bodyObject();
        Range range = new Range(Json.str(b, "from_date"), Json.str(b, "to_date"));
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject o : orders(q.outletId())) {
            if (Json.b(o, "paid") && range.holds(orderDate(o))
                    && (userId == null || Json.i(o, "user_id") == userId)) {
                paid.add(o);
            }
        }
        String option = Json.str(b, "option", "");
        JsonArray out = new JsonArray();
        for (Object[] c : CATALOGUE) {
            if (!option.trim().isEmpty() && !("," + option.replace(" ", "") + ",").contains("," + c[0] + ",")) {
                continue;
            }
            out.add(Json.obj("title", c[1], "detail", detail((Integer) c[0], paid, userId == null)));
        }
        // the charts read the first element: never answer an empty list
        if (out.size() == 0) out.add(Json.obj("title", CATALOGUE[0][1], "detail", detail(1, paid, true)));
        return out;
    }

    private static JsonArray detail(int category, List<JsonObject> paid, boolean drill) {
        JsonArray out = new JsonArray();
        switch (category) {
            case 1: {
                double sub = 0, disc = 0, total = 0;
                for (JsonObject o : paid) {
                    JsonObject r = orderReport(o);
                    sub += Json.d(r, "subtotal");
                    disc += Json.d(r, "discount_amount");
                    total += Json.d(r, "total");
                }
                out.add(row("Orders", paid.size(), ""));
                out.add(row("Subtotal", 0, money(sub)));
                out.add(row("Discounts", 0, money(disc)));
                out.add(row("Revenue", 0, money(total)));
                break;
            }
            case 2:
                lines(out, paid, l -> Json.str(l, "product_name", Json.str(l, "name", "")));
                break;
            case 3:
                lines(out, paid, l -> {
                    JsonObject c = db().table("product_categories", "category_id").get(Json.i(l, "category_id"));
                    return c == null ? "Other" : Json.str(c, "category_name", "");
                });
                break;
            case 4: {
                Map<Integer, double[]> by = new LinkedHashMap<>();
                Map<Integer, String> names = new LinkedHashMap<>();
                for (JsonObject o : paid) {
                    double[] a = by.computeIfAbsent(Json.i(o, "user_id"), k -> new double[2]);
                    a[0]++;
                    a[1] += Json.d(orderReport(o), "total");
                    names.put(Json.i(o, "user_id"), Json.str(o, "user_name", ""));
                }
                for (Map.Entry<Integer, double[]> e : by.entrySet()) {
                    JsonObject row = row(names.get(e.getKey()), e.getValue()[0], money(e.getValue()[1]));
                    row.addProperty("user_id", e.getKey());
                    row.addProperty("has_sub", drill);
                    out.add(row);
                }
                break;
            }
            case 5:
                group(out, paid, o -> {
                    int t = Json.i(orderReport(o), "payment_type_id");
                    return t > 0 && t < PAYMENT_TYPES.length ? PAYMENT_TYPES[t] : "Other";
                });
                break;
            default:
                group(out, paid, o -> {
                    String t = Json.str(orderReport(o), "table_name", "");
                    return t.isEmpty() ? "Quick payment" : t;
                });
                break;
        }
        return out;
    }

    /** Sums qty and value of the order lines by a key. */
    private static void lines(JsonArray out, List<JsonObject> paid, Function<JsonObject, String> key) {
        Map<String, double[]> by = new LinkedHashMap<>();
        for (JsonObject o : paid) {
            for (JsonElement e : Json.array(o, "product_list")) {
                JsonObject l = e.getAsJsonObject();
                if (Json.b(l, "is_delete")) continue;
                double[] a = by.computeIfAbsent(key.apply(l), k -> new double[2]);
                a[0] += Json.d(l, "qty");
                a[1] += RoutesPosFloor.unitPrice(l) * Json.d(l, "qty");
            }
        }
        for (Map.Entry<String, double[]> e : by.entrySet()) {
            out.add(row(e.getKey(), e.getValue()[0], money(e.getValue()[1])));
        }
    }

    /** Counts orders and sums their totals by a key. */
    private static void group(JsonArray out, List<JsonObject> paid, Function<JsonObject, String> key) {
        Map<String, double[]> by = new LinkedHashMap<>();
        for (JsonObject o : paid) {
            double[] a = by.computeIfAbsent(key.apply(o), k -> new double[2]);
            a[0]++;
            a[1] += Json.d(orderReport(o), "total");
        }
        for (Map.Entry<String, double[]> e : by.entrySet()) {
            out.add(row(e.getKey(), e.getValue()[0], money(e.getValue()[1])));
        }
    }

    private static JsonObject row(String name, double qty, String value) {
        return Json.obj("name", name, "qty", qty, "value", value, "user_id", 0, "has_sub", false);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.0f", v);
    }

    // ------------------------------------------------------------------------------------- visits, reserves

    /** PosClientReport per client checked in within the range, with the number of check-ins. */
    private JsonElement checkinList(Req q) {
        Range range = new Range(q.param("from_date"), q.param("to_date"));
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject c : db().table("checkins").where("outlet_id", q.outletId())) {
            if (range.holds(parse(Json.str(c, "date", ""), LocalTime.MIDNIGHT))) {
                counts.merge(Json.i(c, "client_id"), 1, Integer::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JsonObject c = db().table("clients", "client_id").get(e.getKey());
            if (c == null) continue;
            rows.add(Json.obj("client_id", e.getKey(), "name", Json.str(c, "name", ""), "member_name",
                    Json.str(c, "member_name", ""), "photo", Json.str(c, "photo", ""), "gender",
                    Json.i(c, "gender"), "birthday", Json.str(c, "birthday", ""), "checkin_total", e.getValue()));
        }
        return Json.arr(page(rows, q));
    }

    private JsonElement reservations(Req q) {
        int outlet = q.getInt("id", q.outletId());
        List<JsonObject> all = db().table("reservations", "reverse_id").where("outlet_id", outlet);
        all.sort((a, b) -> Integer.compare(Json.i(b, "reverse_id"), Json.i(a, "reverse_id")));
        return Json.arr(page(all, q));
    }

    // ------------------------------------------------------------------------------------------------ dates

    private static LocalDateTime orderDate(JsonObject o) {
        return parse(Json.str(o, "pos_order_date", ""), LocalTime.MIDNIGHT);
    }

    /**
     * "MM/dd/yyyy", optionally followed by a time "HH:mm[:ss]" or "hh:mm[:ss] AM/PM" (with or without " - ");
     * no time gives dflt. Unreadable: null.
     */
    static LocalDateTime parse(String s, LocalTime dflt) {
        if (s == null || s.trim().isEmpty()) return null;
        String[] parts = s.trim().replace(" - ", " ").split("\\s+", 2);
        LocalDate d;
        try {
            d = LocalDate.parse(parts[0], DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        } catch (RuntimeException e) {
            return null;
        }
        if (parts.length < 2) return d.atTime(dflt);
        String t = parts[1].trim().toUpperCase(Locale.US);
        boolean pm = t.endsWith("PM"), am = t.endsWith("AM");
        String[] hm = t.replace("AM", "").replace("PM", "").trim().split(":");
        try {
            int h = Integer.parseInt(hm[0].trim()), m = hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0;
            int sec = hm.length > 2 ? Integer.parseInt(hm[2].trim()) : 0;
            if (pm && h < 12) h += 12;
            if (am && h == 12) h = 0;
            return d.atTime(Math.min(h, 23), Math.min(m, 59), Math.min(sec, 59));
        } catch (RuntimeException e) {
            return d.atTime(dflt);
        }
    }

    /** [from, to]; a bound without a time takes the start (from) or the end (to) of its day. */
    static final class Range implements Predicate<LocalDateTime> {
        final LocalDateTime from, to;

        Range(String from, String to) {
            this.from = parse(from, LocalTime.MIDNIGHT);
            LocalDateTime t = parse(to, LocalTime.MAX);
            // a "to" in the same minute as now (the screens' default) includes the seconds of that minute
            this.to = t == null ? null : t.getSecond() == 0 && t.getNano() == 0 ? t.plusSeconds(59) : t;
        }

        boolean holds(LocalDateTime d) {
            return test(d);
        }

        @Override
        public boolean test(LocalDateTime d) {
            return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
        }
    }
}
