/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. RoutesCounter: loyalty at the counter. Check-ins by table
 * (outlet_get_table_list, outlet_get_client_visit), a client found by phone or QR code (outlet_scan_QRCode), points
 * computed from the outlet's outlet_m_d_v (outlet_get_point_), the outlet's programs to offer
 * (programs_by_outlet_offer), the offer itself (offer: points and coupons/programs given to the client), what a
 * client holds (client_get_programs_) and paying with it (payment_by_coupon, payment_by_point).
 *
 * Tables: clients (core; "point" = the client's point balance), checkins (core), outlets (core; outlet_m_d_v),
 * programs (RoutesPrograms: name, desc, category_id, status_id, outlet_id, pro_applying, dates), client_programs: id (client_id, outlet_id, program_id, category_id, qty: what a client holds;
 * a coupon row is used up by payment_by_coupon), loyalty_transactions: id (type offer / payment_by_coupon /
 * payment_by_point, client_id, outlet_id, user_id, invoice_no, invoice_value, point, program_ids, date).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class RoutesCounter implements Routes {
    /** Program categories (ProgramListActivity): 1 loyalty, 2 accumulate points, 3 coupon. */
    static final int LOYALTY = 1, ACCUMULATE = 2, COUPON = 3;

    @Override
    public void seed(Db db) {
        db.table("client_programs", "id");
        db.table("loyalty_transactions", "id");
    }

    @Override
    public void register(Router r) {
        r.get("outlet_get_table_list", this::tableList);
        r.get("outlet_get_client_visit", this::clientVisits);
        r.get("outlet_scan_QRCode", this::scanQRCode);
        r.get("outlet_get_point_", this::point);
        r.get("programs_by_outlet_offer", this::programsToOffer);
        r.post("offer", this::offer);
        r.get("client_get_programs_", this::clientPrograms);
        r.post("payment_by_coupon", this::paymentByCoupon);
        r.post("payment_by_point", this::paymentByPoint);
    }

    private static Db db() {
        return ApiServer.db();
    }

    // -------------------------------------------------------------------------------------------- check-ins

    /** The outlet's check-ins, newest first (by date, then by id). */
    private static List<JsonObject> checkins(int outletId) {
        List<JsonObject> out = new ArrayList<>(db().table("checkins").where("outlet_id", outletId));
        out.sort(Comparator.comparing((JsonObject c) -> when(c)).thenComparing(c -> Json.i(c, "id")).reversed());
        return out;
    }

    private static LocalDateTime when(JsonObject checkin) {
        try {
            return LocalDateTime.parse(Json.str(checkin, "date", ""), CoreSeed.DATE_TIME);
        } catch (DateTimeParseException e) {
            return LocalDateTime.MIN;
        }
    }

    /** The distinct table numbers among the outlet's check-ins, as OutletGetClientVisit rows. */
    private JsonElement tableList(Req q) {
        Set<String> tables = new LinkedHashSet<>();
        for (JsonObject c : db().table("checkins").where("outlet_id", q.getInt("id", q.outletId()))) {
            String t = Json.str(c, "table_no");
            if (t != null && !t.isEmpty()) tables.add(t);
        }
        JsonArray a = new JsonArray();
        for (String t : tables) a.add(Json.obj("table_no", t));
        return a;
    }

    /** One page (page_index from 1) of the outlet's check-ins, optionally of one table (header table_no). */
    private JsonElement clientVisits(Req q) {
        int outletId = q.getInt("id", q.outletId());
        String table = q.header("table_no");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : checkins(outletId)) {
            if (table == null || table.equals(Json.str(c, "table_no"))) all.add(c);
        }
        int size = q.getInt("page_size", 0), page = Math.max(1, q.getInt("page_index", 1));
        int from = size > 0 ? (page - 1) * size : 0, to = size > 0 ? Math.min(all.size(), from + size) : all.size();
        JsonArray a = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject c = all.get(i);
            int clientId = Json.i(c, "client_id");
            JsonObject client = db().table("clients").get(clientId);
            String date = Json.str(c, "date", "");
            a.add(Json.obj("client_id", clientId, "nane", client == null ? "" : Json.str(client, "name"),
                    "member_status", rank(client, outletId), "photo", client == null ? "" : Json.str(client, "photo", ""),
                    "table_no", Json.str(c, "table_no"),
                    "checkin_total", db().table("checkins").filter(o -> Json.i(o, "outlet_id") == outletId
                            && Json.i(o, "client_id") == clientId).size(),
                    "hour_min", date.length() >= 16 ? date.substring(11, 16) : date));
        }
        return a;
    }

    /** The client's member rank at the outlet ("" when not a member there). */
    private static String rank(JsonObject client, int outletId) {
        if (client == null || Json.i(client, "outlet_id") != outletId) return "";
        return Json.str(client, "member_name", "");
    }

    /**
     * The client whose phone this is (what a client's QR code holds), as a one-element array; [] when unknown.
     * e_id is the employee asking (BaseQRCodeActivity sends USER_ID): the rank is the one at the employee's outlet.
     */
    private JsonElement scanQRCode(Req q) {
        String m = digits(q.query("m"));
        JsonObject user = db().table("users").get(q.getInt("e_id", -1));
        int outletId = user != null ? Json.i(user, "outlet_id") : q.outletId();
        JsonArray a = new JsonArray();
        if (m.isEmpty()) return a;
        JsonObject client = db().table("clients").first(o -> m.equals(digits(Json.str(o, "mobile"))));
        if (client != null) {
            a.add(Json.obj("client_id", Json.i(client, "client_id"), "name", Json.str(client, "name"), "rank",
                    rank(client, outletId)));
        }
        return a;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    // -------------------------------------------------------------------------------------------------- points

    /**
     * Points for an invoice from the outlet's outlet_m_d_v: trans_id 1 = points earned (one per full invoice_value),
     * trans_id 2 = points needed to pay it (one per payment_value, rounded up). 0 when the outlet has no rate.
     */
    private JsonElement point(Req q) {
        return Json.el(points(q.outletId(), q.getInt("trans_id"), q.getDouble("inv_value")));
    }

    static int points(int outletId, int transId, double invoice) {
        JsonObject outlet = db().table("outlets").get(outletId);
        JsonObject rate = outlet == null ? null : Json.object(outlet, "outlet_m_d_v");
        if (rate == null || invoice <= 0) return 0;
        if (transId == 1) {
            double v = Json.d(rate, "invoice_value");
            return v > 0 ? (int) Math.floor(invoice / v) : 0;
        }
        double v = Json.d(rate, "payment_value");
        return v > 0 ? (int) Math.ceil(invoice / v) : 0;
    }

    // ------------------------------------------------------------------------------------------------ programs

    /** The active programs of a category that the outlet made or that apply to it (pro_applying). */
    private static List<JsonObject> activePrograms(int outletId, int category) {
        return db().table("programs").filter(p -> appliesTo(p, outletId)
                && Json.i(p, "category_id") == category && Json.i(p, "status_id", 1) == 1);
    }

    private static boolean appliesTo(JsonObject program, int outletId) {
        if (Json.i(program, "outlet_id") == outletId) return true;
        for (JsonElement e : Json.array(program, "pro_applying")) {
            if (e.isJsonObject() && Json.i(e.getAsJsonObject(), "outlet_id") == outletId) return true;
        }
        return false;
    }

    private static String fromDate(JsonObject p) {
        return Json.str(p, "from_date", Json.str(p, "begin_date"));
    }

    private static String toDate(JsonObject p) {
        return Json.str(p, "to_date", Json.str(p, "end_date"));
    }

    private static String programName(JsonObject p) {
        return Json.str(p, "program_name", Json.str(p, "name", ""));
    }

    private static JsonObject programOffer(JsonObject p) {
        return Json.obj("program_id", Json.i(p, "program_id"), "name", programName(p), "desc", Json.str(p, "desc"),
                "photo", Json.str(p, "photo"), "from_date", fromDate(p), "to_date", toDate(p));
    }

    /** OfferList: the outlet's loyalty program (one), coupon and accumulate programs. */
    private JsonElement programsToOffer(Req q) {
        int outletId = q.getInt("o_id", q.outletId());
        List<JsonObject> loyalty = activePrograms(outletId, LOYALTY);
        JsonArray coupons = new JsonArray(), accumulate = new JsonArray();
        for (JsonObject p : activePrograms(outletId, COUPON)) coupons.add(programOffer(p));
        for (JsonObject p : activePrograms(outletId, ACCUMULATE)) accumulate.add(programOffer(p));
        return Json.obj("program_loyalty", loyalty.isEmpty() ? null : programOffer(loyalty.get(0)),
                "program_coupon_list", coupons, "program_accumulate_list", accumulate);
    }

    /** "3;7" → [3, 7]. */
    private static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<>();
        if (list == null) return out;
        for (String s : list.split(";")) {
            int id = Json.toInt(s, 0);
            if (id > 0 && !out.contains(id)) out.add(id);
        }
        return out;
    }

    private static JsonObject holding(int clientId, int outletId, int programId) {
        return db().table("client_programs").first(o -> Json.i(o, "client_id") == clientId
                && Json.i(o, "outlet_id") == outletId && Json.i(o, "program_id") == programId);
    }

    /** Gives the client one more of the program (a coupon, or a place in a points or loyalty program). */
    private static void give(int clientId, int outletId, JsonObject program) {
        int programId = Json.i(program, "program_id");
        JsonObject h = holding(clientId, outletId, programId);
        if (h == null) {
            db().table("client_programs").insert(Json.obj("client_id", clientId, "outlet_id", outletId, "program_id",
                    programId, "category_id", Json.i(program, "category_id"), "qty", 1));
        } else if (Json.i(program, "category_id") == COUPON) {
            h.addProperty("qty", Json.i(h, "qty") + 1);
        }
    }

    private static void record(String type, Req q, int clientId, int outletId, JsonObject body, List<Integer> programs) {
        db().table("loyalty_transactions").insert(Json.obj("type", type, "client_id", clientId, "outlet_id", outletId,
                "user_id", q.userId(), "invoice_no", Json.str(body, "invoice_no"), "invoice_value",
                Json.d(body, "invoice_value"), "point", Json.i(body, "point"), "program_ids",
                Json.el(programs), "date", CoreSeed.now()));
    }

    /**
     * Offer: the points (the body's point, else those the invoice earns) go onto the client's balance, and the client
     * is given each chosen program of the outlet (loyalty, accumulate, coupon). Unknown client or program: false.
     */
    private JsonElement offer(Req q) {
        int outletId = q.outletId();
        int clientId = q.getInt("client_id", -1);
        JsonObject client = db().table("clients").get(clientId);
        if (client == null) return Json.generic(false, "Unknown customer");
        JsonObject body = q.bodyObject();
        List<Integer> chosen = new ArrayList<>();
        chosen.addAll(ids(Json.str(body, "program_loyalty")));
        chosen.addAll(ids(Json.str(body, "program_accumulate_list")));
        chosen.addAll(ids(Json.str(body, "program_coupon_list")));
        if (chosen.isEmpty()) return Json.generic(false, "No program chosen");
        List<JsonObject> programs = new ArrayList<>();
        for (int id : chosen) {
            JsonObject p = db().table("programs").first("program_id", id);
            if (p == null || !appliesTo(p, outletId)) return Json.generic(false, "Unknown program " + id);
            programs.add(p);
        }
        int point = Json.has(body, "point") ? Json.i(body, "point")
                : points(outletId, 1, Json.d(body, "invoice_value"));
        if (point < 0) return Json.generic(false, "Negative points");
        body.addProperty("point", point);
        for (JsonObject p : programs) give(clientId, outletId, p);
        client.addProperty("point", Json.i(client, "point") + point);
        record("offer", q, clientId, outletId, body, chosen);
        return Json.generic(true, "Offer given");
    }

    /** ProgramPayment[]: the programs of a category (header category_id, optional) the client holds at the outlet. */
    private JsonElement clientPrograms(Req q) {
        int clientId = q.getInt("client_id", -1), outletId = q.outletId(), category = q.getInt("category_id", 0);
        JsonArray a = new JsonArray();
        for (JsonObject h : db().table("client_programs").filter(o -> Json.i(o, "client_id") == clientId
                && Json.i(o, "outlet_id") == outletId && Json.i(o, "qty") > 0
                && (category == 0 || Json.i(o, "category_id") == category))) {
            JsonObject p = db().table("programs").first("program_id", Json.i(h, "program_id"));
            if (p == null) continue;
            a.add(Json.obj("program_id", Json.i(p, "program_id"), "program_name", programName(p), "desc",
                    Json.str(p, "desc"), "from_date", fromDate(p), "to_date", toDate(p)));
        }
        return a;
    }

    /** Pays with coupons: each chosen coupon must be one the client holds; one of each is used up. */
    private JsonElement paymentByCoupon(Req q) {
        int outletId = q.outletId(), clientId = q.getInt("client_id", -1);
        if (db().table("clients").get(clientId) == null) return Json.generic(false, "Unknown customer");
        JsonObject body = q.bodyObject();
        List<Integer> chosen = ids(Json.str(body, "program_id_list"));
        if (chosen.isEmpty()) return Json.generic(false, "No coupon chosen");
        List<JsonObject> held = new ArrayList<>();
        for (int id : chosen) {
            JsonObject h = holding(clientId, outletId, id);
            if (h == null || Json.i(h, "category_id") != COUPON || Json.i(h, "qty") <= 0) {
                return Json.generic(false, "The customer has no coupon " + id);
            }
            held.add(h);
        }
        for (JsonObject h : held) h.addProperty("qty", Json.i(h, "qty") - 1);
        record("payment_by_coupon", q, clientId, outletId, body, chosen);
        return Json.generic(true, "Paid by coupon");
    }

    /** Pays with points: the program must be a points program the client is in, and the balance must cover it. */
    private JsonElement paymentByPoint(Req q) {
        int outletId = q.outletId(), clientId = q.getInt("client_id", -1);
        JsonObject client = db().table("clients").get(clientId);
        if (client == null) return Json.generic(false, "Unknown customer");
        JsonObject body = q.bodyObject();
        List<Integer> chosen = ids(Json.str(body, "program_id_list"));
        if (chosen.isEmpty()) return Json.generic(false, "No program chosen");
        for (int id : chosen) {
            JsonObject h = holding(clientId, outletId, id);
            if (h == null || Json.i(h, "category_id") != ACCUMULATE) {
                return Json.generic(false, "The customer is not in program " + id);
            }
        }
        int point = Json.i(body, "point");
        if (point <= 0) return Json.generic(false, "No points to pay with");
        int balance = Json.i(client, "point");
        if (point > balance) return Json.generic(false, "Not enough points: " + balance);
        client.addProperty("point", balance - point);
        record("payment_by_point", q, clientId, outletId, body, chosen);
        return Json.generic(true, "Paid by points");
    }
}
