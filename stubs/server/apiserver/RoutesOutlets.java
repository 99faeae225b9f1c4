/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. RoutesOutlets: the outlet list and status, creating and updating outlets,
 * utilities, image uploads, default image and gallery order, outlet photos, reviews and their comments.
 *
 * Tables: utilities: util_id (the catalogue); images: image_id (owner "outlet"/"product", owner_id, url, size;
 * the bytes are kept by ApiServer.storeFile; the seeded outlet photo has none). An outlet's gallery is its
 * "gallery" array of image ids, its default image "photo" (a product's: "gallery", "photos", "photo").
 * Reviews and comments share one id space (outlet_del_comment is called with either a review id or a comment id),
 * so comment ids are given past the highest review id and review ids never collide with them.
 * Outlet status: 1 Closed, 2 Open, 3 Hidden (the app's R.array.outlet_status, 1-based).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class RoutesOutlets implements Routes {
    static final String[] STATUS_NAMES = {"Closed", "Open", "Hidden"};
    /** Where the seeded outlet photo (no bytes held) is said to be. */
    static final String IMAGE_URL = "http://api.outlethub.example/images/";

    private static Db db() {
        return ApiServer.db();
    }

    @Override
    public void seed(Db db) {
        Db.Table utilities = db.table("utilities", "util_id");
        for (String n : new String[]{"Wi-Fi", "Parking", "Air conditioning", "Card payment"}) {
            utilities.insert(Json.obj("util_name", n));
        }
        Db.Table outlets = db.table("outlets", "outlet_id");
        for (JsonObject o : outlets.list()) {
            o.addProperty("status_id", 2);
            o.addProperty("status_name", STATUS_NAMES[1]);
            if (!Json.has(o, "gallery")) o.add("gallery", new JsonArray());
        }
        JsonObject seedOutlet = outlets.get(CoreSeed.OUTLET_ID);
        if (seedOutlet != null) {
            seedOutlet.add("outlet_utils", Json.arr(Json.obj("util_id", 1, "util_name", "Wi-Fi", "is_enabled", true),
                    Json.obj("util_id", 2, "util_name", "Parking", "is_enabled", true)));
            int img = db.table("images", "image_id").insert(Json.obj("owner", "outlet", "owner_id", CoreSeed.OUTLET_ID,
                    "size", 0));
            db.table("images").get(img).addProperty("url", IMAGE_URL + img + ".jpg");
            seedOutlet.add("gallery", Json.arr(Json.el(img)));
            seedOutlet.addProperty("photo", IMAGE_URL + img + ".jpg");
        }
        // comments get ids past the reviews' (one id space, see above)
        Db.Table comments = db.table("comments", "id");
        List<JsonObject> seeded = comments.list();
        comments.clear();
        for (JsonObject c : seeded) {
            c.addProperty("id", nextPostId(db));
            comments.insert(c);
        }
    }

    @Override
    public void register(Router r) {
        r.get("outlet_get_list", this::outletList);
        r.post("outlet_status_update", this::statusUpdate);
        r.post("outlet_add", this::outletAdd);
        r.get("outlet_get_utilities", this::utilities);
        r.get("outlet_get_photos", this::photos);

        r.post("outlet_uploadfile", q -> upload(q, "outlet", "outlet_id"));
        r.post("product_uploadfile", q -> upload(q, "product", "product_id"));
        r.post("image_set_default", this::setDefault);
        r.post("gallery_update", this::galleryUpdate);

        r.get("outlet_get_reviews", this::reviews);
        r.get("outlet_get_comments", this::comments);
        r.post("outlet_post_comment", this::postComment);
        r.delete("outlet_del_comment", this::deleteComment);
    }

    // ------------------------------------------------------------------------------------------------ outlets

    /** The outlet's group: its parent (or itself when it has none) and every outlet under that parent. */
    private JsonElement outletList(Req q) {
        JsonObject o = db().table("outlets").get(q.outletId());
        if (o == null) throw ApiError.notFound("outlet");
        int root = Json.i(o, "parent") > 0 ? Json.i(o, "parent") : Json.i(o, "outlet_id");
        JsonArray out = new JsonArray();
        for (JsonObject x : db().table("outlets").filter(x -> Json.i(x, "outlet_id") == root
                || Json.i(x, "parent") == root)) {
            out.add(Json.obj("outlet_id", Json.i(x, "outlet_id"), "outlet_name", Json.str(x, "name"),
                    "outlet_address", Json.str(x, "address", ""), "is_parent", Json.i(x, "parent") == 0,
                    "status_id", Json.i(x, "status_id", 2), "status_name", Json.str(x, "status_name", STATUS_NAMES[1])));
        }
        return out;
    }

    private JsonElement statusUpdate(Req q) {
        int statusId = q.getInt("status_id", 0);
        if (statusId < 1 || statusId > STATUS_NAMES.length) throw ApiError.badRequest("unknown status");
        JsonObject o = db().table("outlets").get(q.getInt("outlet_id", -1));
        if (o == null) throw ApiError.notFound("outlet");
        o.addProperty("status_id", statusId);
        o.addProperty("status_name", STATUS_NAMES[statusId - 1]);
        return Json.obj("status_id", statusId, "status_name", STATUS_NAMES[statusId - 1]);
    }

    /** Creates (outlet_id 0) or updates an outlet; message = its id. Name, phone and address are required. */
    private JsonElement outletAdd(Req q) {
        JsonObject b = q.bodyObject();
        for (String k : new String[]{"name", "tel", "address"}) {
            if (Json.str(b, k, "").trim().isEmpty()) return Json.genericArr(false, k + " is required");
        }
        Db.Table outlets = db().table("outlets");
        int id = Json.i(b, "outlet_id", 0);
        JsonObject row = b.deepCopy();
        row.addProperty("outlet_name", Json.str(b, "name"));
        if (!Json.has(row, "outlet_utils")) row.add("outlet_utils", new JsonArray());
        if (!Json.has(row, "categories")) row.add("categories", new JsonArray());
        if (!Json.has(row, "o_d_d")) row.add("o_d_d", new JsonArray());
        if (id > 0) {
            if (outlets.get(id) == null) return Json.genericArr(false, "outlet not found");
            row.remove("parent");
            outlets.update(id, row);
        } else {
            row.remove("outlet_id");
            if (Json.i(b, "parent", 0) > 0 && outlets.get(Json.i(b, "parent")) == null) {
                return Json.genericArr(false, "parent outlet not found");
            }
            row.addProperty("status_id", 2);
            row.addProperty("status_name", STATUS_NAMES[1]);
            row.add("gallery", new JsonArray());
            row.addProperty("photo", "");
            id = outlets.insert(row);
        }
        return Json.genericArr(true, id);
    }

    /** The utility catalogue, with is_enabled set for those the outlet offers. */
    private JsonElement utilities(Req q) {
        JsonObject o = db().table("outlets").get(q.getInt("outlet_id", 0));
        JsonArray offered = o == null ? new JsonArray() : Json.array(o, "outlet_utils");
        JsonArray out = new JsonArray();
        for (JsonObject u : db().table("utilities").list()) {
            boolean on = false;
            for (JsonElement e : offered) {
                JsonObject x = e.getAsJsonObject();
                if (Json.i(x, "util_id") == Json.i(u, "util_id") && Json.b(x, "is_enabled")) on = true;
            }
            out.add(Json.obj("util_id", Json.i(u, "util_id"), "util_name", Json.str(u, "util_name"), "is_enabled", on));
        }
        return out;
    }

    /** The outlet's gallery in its order: [{id, url}]. */
    private JsonElement photos(Req q) {
        JsonObject o = db().table("outlets").get(q.getInt("outlet_id", -1));
        if (o == null) throw ApiError.notFound("outlet");
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.array(o, "gallery")) {
            JsonObject img = db().table("images").get(e.getAsInt());
            if (img != null) out.add(Json.obj("id", Json.i(img, "image_id"), "url", Json.str(img, "url")));
        }
        return out;
    }

    // ------------------------------------------------------------------------------------------------ images

    /** Keeps the multipart part "File" (served by the core at its url) as an image of its owner. */
    private JsonElement upload(Req q, String owner, String idHeader) {
        byte[] file = q.filePart();
        int ownerId = q.getInt(idHeader, -1);
        if (file == null || file.length == 0) return Json.obj("status", false, "image_id", 0, "url", null);
        String url = ApiServer.get().storeFile(file);
        int id = db().table("images", "image_id").insert(Json.obj("owner", owner, "owner_id", ownerId,
                "size", file.length, "url", url));
        return Json.obj("status", true, "image_id", id, "url", url);
    }

    private JsonObject owner(Req q) {
        if (q.has("outlet_id")) return db().table("outlets").get(q.getInt("outlet_id", -1));
        if (q.has("product_id")) return db().table("products").get(q.getInt("product_id", -1));
        return null;
    }

    private JsonElement setDefault(Req q) {
        JsonObject o = owner(q);
        JsonObject img = db().table("images").get(q.getInt("image_id", -1));
        if (o == null || img == null) return Json.genericArr(false, "not found");
        o.addProperty("photo", Json.str(img, "url"));
        return Json.genericArr(true, "");
    }

    /** images = ids joined with ";" in gallery order; ids 0 (not uploaded) and unknown ids are left out. */
    private JsonElement galleryUpdate(Req q) {
        JsonObject o = owner(q);
        if (o == null) return Json.generic(false, "not found");
        JsonArray gallery = new JsonArray();
        JsonArray photos = new JsonArray();
        String images = q.header("images", "");
        for (String s : images.split(";")) {
            int id = Json.toInt(s.trim(), 0);
            JsonObject img = id > 0 ? db().table("images").get(id) : null;
            if (img != null) {
                gallery.add(id);
                photos.add(Json.obj("id", id, "url", Json.str(img, "url")));
            }
        }
        o.add("gallery", gallery);
        if (q.has("product_id")) o.add("photos", photos);
        return Json.generic(true, "");
    }

    // ------------------------------------------------------------------------------------------------ reviews

    private static int nextPostId(Db db) {
        int max = 0;
        for (JsonObject r : db.table("reviews", "id").list()) max = Math.max(max, Json.i(r, "id"));
        for (JsonObject c : db.table("comments", "id").list()) max = Math.max(max, Json.i(c, "id"));
        return max + 1;
    }

    private static List<JsonObject> page(List<JsonObject> all, Req q) {
        int index = q.getInt("page_index", 0), size = q.getInt("page_size", 0);
        if (index <= 0 || size <= 0) return all;
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** An outlet's reviews, newest first, paged; comment_count counts the stored comments. */
    private JsonElement reviews(Req q) {
        int outlet = q.getInt("o_id", -1);
        List<JsonObject> all = db().table("reviews").where("outlet_id", outlet);
        all.sort((a, b) -> Integer.compare(Json.i(b, "id"), Json.i(a, "id")));
        JsonArray out = new JsonArray();
        for (JsonObject r : page(all, q)) {
            JsonObject x = r.deepCopy();
            x.addProperty("comment_count", db().table("comments").where("review_id", Json.i(r, "id")).size());
            out.add(x);
        }
        return out;
    }

    /** A review's comments, oldest first, paged. */
    private JsonElement comments(Req q) {
        int review = q.getInt("r_id", -1);
        if (db().table("reviews").get(review) == null) throw ApiError.notFound("review");
        return Json.arr(page(db().table("comments").where("review_id", review), q));
    }

    /** id 0: a new comment by user_id; otherwise that comment's content is replaced. Returns the stored comment. */
    private JsonElement postComment(Req q) {
        int review = q.getInt("review_id", -1);
        if (db().table("reviews").get(review) == null) throw ApiError.notFound("review");
        JsonObject b = q.bodyObject();
        String content = Json.str(b, "content", "").trim();
        if (content.isEmpty()) throw ApiError.badRequest("content is required");
        Db.Table comments = db().table("comments");
        int id = Json.i(b, "id", 0);
        if (id > 0) {
            JsonObject c = comments.get(id);
            if (c == null || Json.i(c, "review_id") != review) throw ApiError.notFound("comment");
            c.addProperty("content", content);
            return c.deepCopy();
        }
        int userId = Json.i(b, "user_id", 0) > 0 ? Json.i(b, "user_id") : q.userId();
        JsonObject user = db().table("users").get(userId);
        JsonObject c = Json.obj("id", nextPostId(db()), "review_id", review, "client_id", 0,
                "author_name", user == null ? "" : Json.str(user, "user_name"), "user_id", userId,
                "avatar", user == null ? "" : Json.str(user, "photo", ""), "content", content, "comment_count", 0,
                "like_count", 0, "date", CoreSeed.now());
        comments.insert(c);
        return c.deepCopy();
    }

    /** id = a comment's id (that comment goes) or a review's id (the review and its comments go). */
    private JsonElement deleteComment(Req q) {
        int id = q.getInt("id", -1);
        if (db().table("comments").delete(id)) return Json.generic(true, "");
        if (db().table("reviews").delete(id)) {
            db().table("comments").deleteWhere(c -> Json.i(c, "review_id") == id);
            return Json.generic(true, "");
        }
        return Json.generic(false, "not found");
    }
}
