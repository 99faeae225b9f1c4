/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. RoutesStaff: staff accounts (user_sel_all, user_sel, user_addup,
 * user_del), permission groups (user_group_sel, user_group_details, user_group_add, user_group_default_1), the
 * signed-in user's profile, password and photo (user_profile_update, user_password_update, user_uploadfile) and an
 * outlet's membership tiers and point values (outlet_member_define_default_sel_all, _sel, _add, _add_more).
 *
 * Works on the core tables users, groups, permissions, member_defaults, member_define and outlets (CoreSeed).
 * An outlet counts as set up for membership once it holds a tier or has saved its point values
 * (outlets.member_setup); until then outlet_member_define_sel sends no outlet_m_d_v, which leads the app to the
 * set-up screen.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

public final class RoutesStaff implements Routes {
    /** Role of the accounts in groups created through user_group_add (1 = admin, 2 = staff). */
    static final int STAFF_ROLE = 2;

    @Override
    public void seed(Db db) {
        // A waiter in the cashiers' group, so the accounts tab of that group lists more than one person.
        db.table("users", "user_id").insert(Json.obj("user_name", "Waiter Seed", "mobile", "0900000003", "email",
                "waiter@outlet.example", "pwd", "waiter123", "outlet_id", CoreSeed.OUTLET_ID, "role_id", STAFF_ROLE,
                "role", "Staff", "group_id", 2, "group_name", "Cashiers", "photo", "", "gender", false, "DOB",
                "05/20/1995", "from_time", "07:00", "to_time", "15:00", "active", true));
    }

    @Override
    public void register(Router r) {
        r.get("user_group_sel", this::groups);
        r.get("user_group_details", this::groupDetails);
        r.get("user_group_default_1", this::permissionCatalogue);
        r.post("user_group_add", this::saveGroup);
        r.get("user_sel_all", this::accountsOfGroup);
        r.get("user_sel", this::account);
        r.post("user_addup", this::saveAccount);
        r.delete("user_del", this::deleteAccount);
        r.post("user_profile_update", this::updateProfile);
        r.post("user_password_update", this::updatePassword);
        r.post("user_uploadfile", this::uploadPhoto);
        r.get("outlet_member_define_default_sel_all", q -> Json.arr(db().table("member_defaults").list()));
        r.get("outlet_member_define_sel", this::outletMembers);
        r.post("outlet_member_define_add", this::setupMembers);
        r.post("outlet_member_define_add_more", this::addMembers);
    }

    private static Db db() {
        return ApiServer.db();
    }

    // ------------------------------------------------------------------------------------------------- groups

    /** GroupAccount[] of the outlet. */
    private JsonElement groups(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject g : db().table("groups").where("outlet_id", q.outletId())) {
            out.add(Json.obj("group_id", Json.i(g, "group_id"), "group_name", Json.str(g, "group_name"),
                    "outlet_id", Json.i(g, "outlet_id")));
        }
        return out;
    }

    /** GroupPermission {group_id, group_name, permissions: the allowed tree}. */
    private JsonElement groupDetails(Req q) {
        JsonObject g = db().table("groups").get(q.getInt("group_id"));
        if (g == null) throw ApiError.notFound("group");
        return Json.obj("group_id", Json.i(g, "group_id"), "group_name", Json.str(g, "group_name"), "permissions",
                RoutesCore.permissionTree(db(), RoutesCore.allowedIds(g), true));
    }

    /** The whole catalogue, nothing allowed yet: the screen ticks what a group may use. */
    private JsonElement permissionCatalogue(Req q) {
        return RoutesCore.permissionTree(db(), new HashSet<Integer>(), false);
    }

    /**
     * Upsert (group_id 0 = new) of a group of outlet target_id, from the allowed items the screen posts. Only roles 1
     * and 2 may; the name is required and unique within the outlet. A rename is copied to the group's accounts.
     */
    private JsonElement saveGroup(Req q) {
        int role = q.getInt("role_id", q.session().roleId);
        if (role != 1 && role != 2) return Json.generic(false, "You may not change permission groups");
        JsonObject b = q.bodyObject();
        String name = Json.str(b, "group_name", "").trim();
        if (name.isEmpty()) return Json.generic(false, "The group needs a name");
        int groupId = Json.i(b, "group_id");
        int target = q.getInt("target_id", q.outletId());
        if (db().table("outlets").get(target) == null) return Json.generic(false, "Unknown outlet");
        for (JsonObject other : db().table("groups").where("outlet_id", target)) {
            if (Json.i(other, "group_id") != groupId && name.equalsIgnoreCase(Json.str(other, "group_name", ""))) {
                return Json.generic(false, "A group with this name already exists");
            }
        }
        Set<Integer> allowed = new HashSet<>();
        collectAllowed(Json.array(b, "permissions"), allowed);
        JsonArray tree = RoutesCore.permissionTree(db(), allowed, true);
        Db.Table groups = db().table("groups");
        if (groupId > 0) {
            JsonObject g = groups.get(groupId);
            if (g == null) return Json.generic(false, "Unknown group");
            groups.update(groupId, Json.obj("group_name", name, "outlet_id", target, "permissions", tree));
            for (JsonObject u : db().table("users").where("group_id", groupId)) {
                u.addProperty("group_name", name);
                u.addProperty("outlet_id", target);
            }
        } else {
            groupId = groups.insert(Json.obj("group_name", name, "outlet_id", target, "role_id", STAFF_ROLE,
                    "permissions", tree));
        }
        return Json.generic(true, groupId);
    }

    private static void collectAllowed(JsonArray tree, Set<Integer> ids) {
        for (JsonElement e : tree) {
            if (!e.isJsonObject()) continue;
            JsonObject p = e.getAsJsonObject();
            if (Json.b(p, "allow")) ids.add(Json.i(p, "id"));
            collectAllowed(Json.array(p, "module_list"), ids);
        }
    }

    // ----------------------------------------------------------------------------------------------- accounts

    /** An account as the app reads it (Account), without its password. */
    private static JsonObject account(JsonObject u) {
        JsonObject a = Json.obj("user_id", Json.i(u, "user_id"), "user_name", Json.str(u, "user_name", ""),
                "mobile", Json.str(u, "mobile", ""), "email", Json.str(u, "email", ""), "group_id",
                Json.i(u, "group_id"), "group_name", Json.str(u, "group_name", ""), "photo", Json.str(u, "photo", ""),
                "pwd", "", "from_time", Json.str(u, "from_time", ""), "to_time", Json.str(u, "to_time", ""),
                "gender", Json.b(u, "gender"), "DOB", Json.str(u, "DOB", ""));
        return a;
    }

    private JsonElement accountsOfGroup(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject u : db().table("users").where("group_id", q.getInt("group_id"))) out.add(account(u));
        return out;
    }

    private JsonElement account(Req q) {
        JsonObject u = db().table("users").get(q.userId());
        if (u == null) throw ApiError.notFound("user");
        return account(u);
    }

    /**
     * Upsert (user_id 0 = new) of a staff account of the outlet: name, a phone of 10 digits or more that no other
     * account has, a group of the outlet, a password of 6 characters or more; the role follows the group.
     */
    private JsonElement saveAccount(Req q) {
        JsonObject b = q.bodyObject();
        final int userId = Json.i(b, "user_id");
        String name = Json.str(b, "user_name", "").trim();
        String mobile = Json.str(b, "mobile", "").trim();
        String pwd = Json.str(b, "pwd", "");
        if (name.isEmpty()) return Json.genericArr(false, "The account needs a name");
        if (mobile.replaceAll("\\D", "").length() < 10) return Json.genericArr(false, "Invalid phone number");
        Db.Table users = db().table("users");
        JsonObject same = users.first(o -> mobile.equals(Json.str(o, "mobile")) && Json.i(o, "user_id") != userId);
        if (same != null) return Json.genericArr(false, "Another account has this phone number");
        JsonObject group = db().table("groups").get(Json.i(b, "group_id"));
        if (group == null) return Json.genericArr(false, "Unknown group");
        JsonObject existing = userId > 0 ? users.get(userId) : null;
        if (userId > 0 && existing == null) return Json.genericArr(false, "Unknown account");
        if (existing == null || !pwd.isEmpty()) {
            if (pwd.length() < 6) return Json.genericArr(false, "The password needs 6 characters or more");
        }
        JsonObject row = Json.obj("user_name", name, "mobile", mobile, "email", Json.str(b, "email", ""),
                "group_id", Json.i(group, "group_id"), "group_name", Json.str(group, "group_name"), "outlet_id",
                Json.i(group, "outlet_id"), "role_id", Json.i(group, "role_id", STAFF_ROLE), "role",
                Json.i(group, "role_id", STAFF_ROLE) == 1 ? "Admin" : "Staff", "from_time",
                Json.str(b, "from_time", "00:00"), "to_time", Json.str(b, "to_time", "23:59"));
        if (!pwd.isEmpty()) row.addProperty("pwd", pwd);
        if (existing != null) {
            users.update(userId, row);
            return Json.genericArr(true, userId);
        }
        row.addProperty("photo", "");
        row.addProperty("gender", true);
        row.addProperty("DOB", "");
        row.addProperty("active", true);
        return Json.genericArr(true, users.insert(row));
    }

    /** Deletes a staff account; the signed-in user can't delete their own. */
    private JsonElement deleteAccount(Req q) {
        int userId = q.getInt("user_id");
        if (q.session() != null && q.session().userId == userId) {
            return Json.genericArr(false, "You cannot delete your own account");
        }
        boolean ok = db().table("users").delete(userId);
        return Json.genericArr(ok, ok ? "" : "Unknown account");
    }

    // ------------------------------------------------------------------------------------------------ profile

    /** User {user_id, user_name, gender, DOB}: the signed-in user's own name, gender and birthday. */
    private JsonElement updateProfile(Req q) {
        JsonObject b = q.bodyObject();
        int userId = Json.i(b, "user_id") > 0 ? Json.i(b, "user_id") : q.session().userId;
        JsonObject u = db().table("users").get(userId);
        if (u == null) return Json.generic(false, "Unknown account");
        String name = Json.str(b, "user_name", "").trim();
        if (name.isEmpty()) return Json.generic(false, "The name is required");
        u.addProperty("user_name", name);
        u.addProperty("gender", Json.b(b, "gender"));
        if (Json.has(b, "DOB")) u.addProperty("DOB", Json.str(b, "DOB"));
        return Json.generic(true, "");
    }

    /** Authorization: Basic base64(old:new) (trailing line break allowed); the old password must match. */
    private JsonElement updatePassword(Req q) {
        JsonObject u = db().table("users").get(q.userId());
        if (u == null) return Json.generic(false, "Unknown account");
        String auth = q.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return Json.generic(false, "The passwords are missing");
        }
        String plain;
        try {
            plain = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return Json.generic(false, "The passwords are missing");
        }
        int i = plain.indexOf(':');
        if (i < 0) return Json.generic(false, "The passwords are missing");
        String old = plain.substring(0, i), now = plain.substring(i + 1);
        if (!old.equals(Json.str(u, "pwd"))) return Json.generic(false, "The current password is wrong");
        if (now.length() < 6) return Json.generic(false, "The password needs 6 characters or more");
        u.addProperty("pwd", now);
        return Json.generic(true, "");
    }

    /** Multipart part "File" → the user's photo; UploadResult {status, image_id, url}. */
    private JsonElement uploadPhoto(Req q) {
        JsonObject u = db().table("users").get(q.userId());
        byte[] file = q.filePart();
        if (u == null || file == null || file.length == 0) {
            return Json.obj("status", false, "image_id", 0, "url", null);
        }
        String url = ApiServer.get().storeFile(file);
        u.addProperty("photo", url);
        int imageId = Json.toInt(url.substring(url.lastIndexOf('/') + 1), 0);
        return Json.obj("status", true, "image_id", imageId, "url", url);
    }

    // ----------------------------------------------------------------------------------------- membership tiers

    /** MemberPoint of the outlet; outlet_m_d_v only once the outlet is set up (see the top of this file). */
    private JsonElement outletMembers(Req q) {
        int outletId = q.outletId();
        JsonObject outlet = db().table("outlets").get(outletId);
        JsonArray tiers = new JsonArray();
        for (JsonObject m : db().table("member_define").where("outlet_id", outletId)) {
            tiers.add(Json.obj("member_id", Json.i(m, "member_id"), "member_name", Json.str(m, "member_name"),
                    "discount", Json.i(m, "discount"), "sort_order", Json.i(m, "sort_order")));
        }
        JsonObject out = Json.obj("outlet_member_define", tiers);
        boolean setUp = tiers.size() > 0 || Json.b(outlet, "member_setup");
        if (setUp && outlet != null && Json.object(outlet, "outlet_m_d_v") != null) {
            out.add("outlet_m_d_v", Json.object(outlet, "outlet_m_d_v").deepCopy());
        }
        return out;
    }

    /** Replaces the outlet's tiers with the posted ones and stores its point values. */
    private JsonElement setupMembers(Req q) {
        JsonObject outlet = db().table("outlets").get(q.outletId());
        if (outlet == null) return Json.genericArr(false, "Unknown outlet");
        JsonObject b = q.bodyObject();
        JsonObject point = Json.object(b, "outlet_m_d_v");
        if (point == null || Json.d(point, "invoice_value") < 0 || Json.d(point, "payment_value") < 0) {
            return Json.genericArr(false, "Invalid point values");
        }
        JsonArray tiers = Json.array(b, "outlet_member_define");
        String bad = checkTiers(tiers, new HashSet<Integer>());
        if (bad != null) return Json.genericArr(false, bad);
        int outletId = Json.i(outlet, "outlet_id");
        db().table("member_define").deleteWhere(m -> Json.i(m, "outlet_id") == outletId);
        storeTiers(outletId, tiers);
        outlet.add("outlet_m_d_v", Json.obj("invoice_value", Json.d(point, "invoice_value"), "payment_value",
                Json.d(point, "payment_value")));
        outlet.addProperty("member_setup", true);
        return Json.genericArr(true, "");
    }

    /** Appends tiers the outlet does not hold yet. */
    private JsonElement addMembers(Req q) {
        int outletId = q.outletId();
        if (db().table("outlets").get(outletId) == null) return Json.genericArr(false, "Unknown outlet");
        Set<Integer> held = new HashSet<>();
        for (JsonObject m : db().table("member_define").where("outlet_id", outletId)) held.add(Json.i(m, "member_id"));
        JsonArray tiers = Json.array(q.bodyObject(), "outlet_member_define");
        if (tiers.size() == 0) return Json.genericArr(false, "No tier to add");
        String bad = checkTiers(tiers, held);
        if (bad != null) return Json.genericArr(false, bad);
        storeTiers(outletId, tiers);
        return Json.genericArr(true, "");
    }

    /** null when every tier is a known rank not in held (nor twice) with a discount of 0..100; else why not. */
    private static String checkTiers(JsonArray tiers, Set<Integer> held) {
        Set<Integer> seen = new HashSet<>(held);
        for (JsonElement e : tiers) {
            JsonObject t = e.getAsJsonObject();
            int id = Json.i(t, "member_id");
            if (db().table("member_defaults").get(id) == null) return "Unknown tier " + id;
            if (!seen.add(id)) return "The outlet already has the tier " + Json.str(t, "member_name", "" + id);
            int discount = Json.i(t, "discount");
            if (discount < 0 || discount > 100) return "A discount is between 0 and 100";
        }
        return null;
    }

    private static void storeTiers(int outletId, JsonArray tiers) {
        for (JsonElement e : tiers) {
            JsonObject t = e.getAsJsonObject();
            JsonObject rank = db().table("member_defaults").get(Json.i(t, "member_id"));
            db().table("member_define").insert(Json.obj("outlet_id", outletId, "member_id", Json.i(t, "member_id"),
                    "member_name", Json.str(rank, "member_name"), "discount", Json.i(t, "discount"), "sort_order",
                    Json.i(rank, "sort_order")));
        }
    }
}
