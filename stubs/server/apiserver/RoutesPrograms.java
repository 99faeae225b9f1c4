/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. RoutesPrograms: the loyalty programs (ProgramService and UtilService
 * program_uploadfile).
 *
 * Table "programs" (key program_id): each row is the program as the app posts it (ProgramLoyalty, ProgramAccumulate,
 * ProgramCoupon, ProgramHappyHour, ProgramDeal or ProgramCheckin JSON: name, desc, photo, is_hot, highlight_title,
 * pro_applying, dates and the type's lists) plus outlet_id (the outlet that made it), category_id (1 loyalty,
 * 2 accumulate, 3 coupon, 4 happy hour, 5 deal, 6 check-in), category_name, status_id (1 active, 2 inactive) and
 * status_name. Seed: one program of each category but check-in for outlet 1; the coupon is issued by the system.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RoutesPrograms implements Routes {
    static final String[] CATEGORIES = {null, "Loyalty", "Accumulate points", "Coupon", "Happy hour", "Deal", "Check-in"};
    static final String[] STATUSES = {null, "Active", "Inactive"};

    @Override
    public void seed(Db db) {
        Db.Table programs = db.table("programs", "program_id");
        int o = CoreSeed.OUTLET_ID;
        JsonArray applied = Json.arr(Json.obj("outlet_id", o, "outlet_name", "Seed Outlet"));

        JsonObject loyalty = program(o, 1, "Member points", "Earn points on every visit", applied);
        loyalty.addProperty("begin_date", "01/01/2026");
        loyalty.addProperty("end_date", "12/31/2027");
        loyalty.add("requirements", new JsonArray());
        programs.insert(loyalty);

        JsonObject accumulate = program(o, 2, "Points for coffee", "Pay with your points", applied);
        dates(accumulate);
        accumulate.addProperty("option_method", 1);
        accumulate.addProperty("pay_time_from", "01/01/2026");
        accumulate.addProperty("pay_time_to", "12/31/2027");
        accumulate.add("coupon_list", new JsonArray());
        programs.insert(accumulate);

        JsonObject coupon = program(o, 3, "Free dessert", "One dessert on the house", applied);
        dates(coupon);
        coupon.addProperty("method_id", 1);
        coupon.addProperty("expired_day", 30);
        coupon.addProperty("publish_count", 100);
        programs.insert(coupon);

        JsonObject happy = program(o, 4, "Happy hour", "Half price drinks", applied);
        happy.addProperty("from_date", "01/01/2026 17:00:00");
        happy.addProperty("to_date", "12/31/2027 19:00:00");
        programs.insert(happy);

        JsonObject deal = program(o, 5, "Lunch deal", "Set lunch at a lower price", applied);
        dates(deal);
        deal.add("products", new JsonArray());
        programs.insert(deal);
    }

    private static JsonObject program(int outletId, int category, String name, String highlight, JsonArray applied) {
        return Json.obj("outlet_id", outletId, "category_id", category, "category_name", CATEGORIES[category],
                "status_id", 1, "status_name", STATUSES[1], "name", name, "highlight_title", highlight,
                "desc", "<p>" + highlight + "</p>", "is_hot", false, "photo", null, "pro_applying", applied.deepCopy());
    }

    private static void dates(JsonObject p) {
        p.addProperty("from_date", "01/01/2026");
        p.addProperty("to_date", "12/31/2027");
    }

    @Override
    public void register(Router r) {
        r.get("programs_sel_all", this::list);
        for (int c = 1; c <= 6; c++) {
            final int category = c;
            r.get("program_" + c + "_sel", q -> get(q, category));
            r.post("program_" + c + "_addup", q -> addup(q, category));
        }
        r.post("program_status_update", this::status);
        r.delete("program_del", this::delete);
        r.get("program_exists", this::exists);
        r.get("programs_coupon_system_sel", this::coupons);
        r.post("program_uploadfile", this::upload);
    }

    private static Db.Table programs() {
        return ApiServer.db().table("programs", "program_id");
    }

    /** The outlet's programs, newest first, filtered by category_id when given, paged by page_index/page_size. */
    private JsonElement list(Req q) {
        int outletId = q.outletId();
        int category = q.getInt("category_id", 0);
        List<JsonObject> rows = new ArrayList<>(programs().filter(p -> Json.i(p, "outlet_id") == outletId
                && (category <= 0 || Json.i(p, "category_id") == category)));
        rows.sort(Comparator.comparingInt((JsonObject p) -> Json.i(p, "program_id")).reversed());
        int page = q.getInt("page_index", 0), size = q.getInt("page_size", 0);
        if (page > 0 && size > 0) {
            int from = Math.min((page - 1) * size, rows.size());
            rows = rows.subList(from, Math.min(from + size, rows.size()));
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : rows) {
            out.add(Json.obj("program_id", Json.i(p, "program_id"), "program_name", Json.str(p, "name"),
                    "category_id", Json.i(p, "category_id"), "category_name", Json.str(p, "category_name"),
                    "status_id", Json.i(p, "status_id"), "status_name", Json.str(p, "status_name")));
        }
        return out;
    }

    private static JsonObject find(Req q, int category) {
        JsonObject p = programs().get(q.getInt("program_id"));
        if (p == null || (category > 0 && Json.i(p, "category_id") != category)) throw ApiError.notFound("program");
        return p;
    }

    private JsonElement get(Req q, int category) {
        return find(q, category);
    }

    /**
     * Creates (program_id 0) or updates a program of the category; answers [Generic] with the id as message. An outlet
     * has at most one loyalty and one check-in program. The photo changes only through program_uploadfile.
     */
    private JsonElement addup(Req q, int category) {
        JsonObject body = q.bodyObject();
        String name = Json.str(body, "name");
        if (name == null || name.trim().isEmpty()) return Json.genericArr(false, "name required");
        int outletId = q.outletId();
        int id = Json.i(body, "program_id", 0);
        JsonObject old = id > 0 ? programs().get(id) : null;
        if (id > 0 && (old == null || Json.i(old, "category_id") != category)) throw ApiError.notFound("program");
        if (old == null && (category == 1 || category == 6)
                && !programs().filter(p -> Json.i(p, "outlet_id") == outletId && Json.i(p, "category_id") == category).isEmpty()) {
            return Json.genericArr(false, CATEGORIES[category] + " program exists");
        }
        body.remove("program_id");
        body.addProperty("category_id", category);
        body.addProperty("category_name", CATEGORIES[category]);
        if (old == null) {
            body.addProperty("outlet_id", outletId);
            body.addProperty("status_id", 1);
            body.addProperty("status_name", STATUSES[1]);
            body.add("photo", null);
            id = programs().insert(body);
        } else {
            for (String keep : new String[]{"outlet_id", "status_id", "status_name", "photo"}) {
                body.add(keep, old.get(keep));
            }
            for (String k : new ArrayList<>(old.keySet())) {
                if (!k.equals("program_id")) old.remove(k);
            }
            for (String k : body.keySet()) old.add(k, body.get(k));
        }
        return Json.genericArr(true, String.valueOf(id));
    }

    private JsonElement status(Req q) {
        JsonObject p = find(q, 0);
        int status = q.getInt("status_id");
        if (status < 1 || status >= STATUSES.length) throw ApiError.badRequest("status_id");
        p.addProperty("status_id", status);
        p.addProperty("status_name", STATUSES[status]);
        return Json.obj("status_id", status, "status_name", STATUSES[status]);
    }

    private JsonElement delete(Req q) {
        boolean done = programs().delete(q.getInt("program_id"));
        return Json.genericArr(done, done ? "" : "program not found");
    }

    /** The number of the outlet's programs of category_id (0 when none). */
    private JsonElement exists(Req q) {
        int outletId = q.outletId(), category = q.getInt("category_id");
        return Json.el(programs().filter(p -> Json.i(p, "outlet_id") == outletId
                && Json.i(p, "category_id") == category).size());
    }

    /** The outlet's active coupon programs that the system issues (method_id 1), as Coupon {program_id, program_name}. */
    private JsonElement coupons(Req q) {
        int outletId = q.outletId();
        JsonArray out = new JsonArray();
        for (JsonObject p : programs().filter(p -> Json.i(p, "outlet_id") == outletId && Json.i(p, "category_id") == 3
                && Json.i(p, "method_id") == 1 && Json.i(p, "status_id") == 1)) {
            out.add(Json.obj("program_id", Json.i(p, "program_id"), "program_name", Json.str(p, "name")));
        }
        return out;
    }

    /** Keeps the multipart "File" part as the program's photo; answers UploadResult {status, image_id, url}. */
    private JsonElement upload(Req q) {
        JsonObject p = find(q, 0);
        byte[] file = q.filePart();
        if (file == null || file.length == 0) return Json.obj("status", false, "image_id", 0, "url", null);
        String url = ApiServer.get().storeFile(file);
        p.addProperty("photo", url);
        return Json.obj("status", true, "image_id", Json.toInt(url.substring(url.lastIndexOf('/') + 1), 0), "url", url);
    }
}
