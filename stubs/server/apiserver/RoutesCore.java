/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. RoutesCore: the shared seed and the endpoints of login, registration, password
 * reset (but the code confirmation, in RoutesPasswordCode), start-up lists, version check and counters, plus the
 * catalogue tree and outlet details.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RoutesCore implements Routes {

    @Override
    public void seed(Db db) {
        CoreSeed.seed(db);
    }

    @Override
    public void register(Router r) {
        // D: session
        r.get("outlet_login_1", this::login).open();
        // D: registration and password flows (SMS codes readable by tests through ApiServer.lastSmsCode)
        r.post("set_sms_outlet_register", this::register).open();
        r.post("set_code_outlet_register", this::confirmRegister).open();
        r.post("set_sms_client_password", this::newPassword).open();
        r.post("reset_password_sms", this::resendBySms).open();
        r.post("reset_password_email", this::resendByEmail).open();
        r.get("reset_password_check_key", this::checkKey).open();
        r.post("reset_password", this::resetPassword).open();
        r.get("get_outlet_group", this::outletGroups).open();
        // M: start-up lists and version (no token)
        r.get("outlet_get_country_list", q -> list(q, "countries")).open();
        r.get("outlet_get_province_list", q -> list(q, "provinces")).open();
        r.get("outlet_get_district_list", q -> list(q, "districts")).open();
        r.get("outlet_get_category_list", q -> list(q, "business_categories")).open();
        r.get("check_version", this::checkVersion).open();
        // M: counters; D: outlet details and the catalogue downloaded after login
        r.get("outlet_nofity_", this::counts);
        r.get("outlet_services_trans_all", this::counts);
        r.get("outlet_get_details", this::outletDetails);
        r.get("s_p_g_0001", this::catalogue);
    }

    private static Db db() {
        return ApiServer.db();
    }

    // ------------------------------------------------------------------------------------------------ login

    private JsonElement login(Req q) {
        String auth = q.header("Authorization");
        String user = null, pwd = null;
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String plain = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()),
                        StandardCharsets.UTF_8);
                int i = plain.indexOf(':');
                if (i >= 0) {
                    user = plain.substring(0, i).trim();
                    pwd = plain.substring(i + 1);
                }
            } catch (IllegalArgumentException ignored) {
                // not base64: no credentials
            }
        }
        JsonObject u = user == null ? null : findUser(user);
        if (u == null || !Json.b(u, "active") || !pwd.equals(Json.str(u, "pwd"))) {
            // no token: LoginActivity shows its "wrong phone/e-mail or password" message
            return Json.obj("message", "Wrong phone/e-mail or password");
        }
        if (q.has("key")) u.addProperty("gcm_key", q.header("key"));
        String token = ApiServer.get().openSession(u);
        JsonObject outlet = db().table("outlets").get(Json.i(u, "outlet_id"));
        JsonObject group = db().table("groups").get(Json.i(u, "group_id"));
        return Json.obj("token", token, "outlet_id", Json.i(u, "outlet_id"), "group_id", Json.i(u, "group_id"),
                "role_id", Json.i(u, "role_id"), "outlet_name", outlet == null ? "" : Json.str(outlet, "name"),
                "user_id", Json.i(u, "user_id"), "user_name", Json.str(u, "user_name"), "photo",
                Json.str(u, "photo", ""), "mobile", Json.str(u, "mobile"), "group_name", Json.str(u, "group_name"),
                "role", Json.str(u, "role"), "limits", Json.i(u, "role_id") == 1 ? new JsonArray() : limits(group));
    }

    /** The user whose phone or e-mail this is. */
    public static JsonObject findUser(String phoneOrEmail) {
        if (phoneOrEmail == null) return null;
        return db().table("users").first(o -> phoneOrEmail.equals(Json.str(o, "mobile"))
                || phoneOrEmail.equalsIgnoreCase(Json.str(o, "email", "")));
    }

    // ------------------------------------------------------------------------------------------- permissions

    /** The ids allowed by a group's stored permission tree (modules and their children). */
    public static Set<Integer> allowedIds(JsonObject group) {
        Set<Integer> ids = new HashSet<>();
        if (group != null) collect(Json.array(group, "permissions"), ids);
        return ids;
    }

    private static void collect(JsonArray tree, Set<Integer> ids) {
        for (JsonElement e : tree) {
            JsonObject p = e.getAsJsonObject();
            if (!Json.has(p, "allow") || Json.b(p, "allow")) ids.add(Json.i(p, "id"));
            collect(Json.array(p, "module_list"), ids);
        }
    }

    /**
     * The permission catalogue as MdPermission trees {id, name, allow, function, packageName, module_list}; allowed =
     * null means all. onlyAllowed drops what is not allowed (the shape user_group_add posts).
     */
    public static JsonArray permissionTree(Db db, Set<Integer> allowed, boolean onlyAllowed) {
        JsonArray out = new JsonArray();
        Db.Table t = db.table("permissions", "id");
        for (JsonObject m : t.where("parent_id", 0)) {
            JsonArray children = new JsonArray();
            for (JsonObject c : t.where("parent_id", Json.i(m, "id"))) {
                boolean ok = allowed == null || allowed.contains(Json.i(c, "id"));
                if (ok || !onlyAllowed) children.add(node(c, ok, new JsonArray()));
            }
            boolean ok = allowed == null || allowed.contains(Json.i(m, "id"));
            if (ok || !onlyAllowed) out.add(node(m, ok, children));
        }
        return out;
    }

    private static JsonObject node(JsonObject p, boolean allow, JsonArray children) {
        return Json.obj("id", Json.i(p, "id"), "name", Json.str(p, "name"), "allow", allow, "function",
                Json.str(p, "function"), "packageName", Json.str(p, "packageName"), "module_list", children);
    }

    /**
     * The login's limits: the modules a group may not open. A module denied whole comes with an empty module_list
     * (its packageName is blocked); a module partly allowed comes with the denied children (their functions).
     */
    public static JsonArray limits(JsonObject group) {
        Set<Integer> allowed = allowedIds(group);
        JsonArray out = new JsonArray();
        for (JsonElement e : permissionTree(db(), allowed, false)) {
            JsonObject m = e.getAsJsonObject();
            JsonArray denied = new JsonArray();
            for (JsonElement c : Json.array(m, "module_list")) {
                if (!Json.b(c.getAsJsonObject(), "allow")) denied.add(c);
            }
            if (!Json.b(m, "allow")) {
                m.add("module_list", new JsonArray());
                out.add(m);
            } else if (denied.size() > 0) {
                m.add("module_list", denied);
                out.add(m);
            }
        }
        return out;
    }

    // ----------------------------------------------------------------------------------------- registration

    private JsonElement register(Req q) {
        JsonObject b = q.bodyObject();
        String phone = Json.str(b, "mobile", "").trim();
        String pwd = Json.str(b, "pwd", "");
        if (phone.isEmpty() || pwd.isEmpty() || Json.str(b, "outlet_name", "").trim().isEmpty()) {
            return Json.generic(false, "Phone, password and outlet name are required");
        }
        if (findUser(phone) != null) return Json.generic(false, "This phone number is already registered");
        sms(phone, null, "register", b.toString());
        return Json.generic(true, "A code was sent to " + phone);
    }

    private JsonElement confirmRegister(Req q) {
        JsonObject pending = pendingCode(q.header("phone"), q.header("code"), "register");
        if (pending == null) return Json.generic(false, "Wrong code");
        JsonObject reg = Json.parse(Json.str(pending, "password")).getAsJsonObject();
        String name = Json.str(reg, "outlet_name");
        JsonObject outlet = Json.obj("parent", 0, "name", name, "outlet_name", name, "address",
                Json.str(reg, "address", ""), "tel", Json.str(reg, "mobile"), "province_id",
                Json.str(reg, "province_id", ""), "district_id", Json.str(reg, "district_id", ""), "country_id", "1",
                "outlet_group_id", Json.i(reg, "group_id"), "desc", "", "website", "", "time_open", "", "time_close",
                "", "photo", "", "o_d_d", new JsonArray(), "categories", new JsonArray(), "outlet_utils",
                new JsonArray(), "is_parent", true, "status_id", 1, "status_name", "Active", "outlet_m_d_v",
                Json.obj("invoice_value", 10000, "payment_value", 1000));
        int outletId = db().table("outlets").insert(outlet);
        int groupId = db().table("groups").insert(Json.obj("group_name", "Administrators", "outlet_id", outletId,
                "role_id", 1, "permissions", permissionTree(db(), null, true)));
        int userId = db().table("users").insert(Json.obj("user_name", Json.str(reg, "contact_name", name), "mobile",
                Json.str(reg, "mobile"), "email", Json.str(reg, "email", ""), "pwd", Json.str(reg, "pwd"),
                "outlet_id", outletId, "role_id", 1, "role", "Admin", "group_id", groupId, "group_name",
                "Administrators", "photo", "", "gender", true, "DOB", "", "from_time", "00:00", "to_time", "23:59",
                "active", true));
        outlet.addProperty("user_id", userId);
        db().table("sms").delete(Json.i(pending, "id"));
        return Json.generic(true, "Registered");
    }

    private JsonElement outletGroups(Req q) {
        Db.Table t = db().table("outlet_groups");
        JsonArray roots = new JsonArray();
        for (JsonObject root : t.where("outlet_group_parrent_id", 0)) {
            JsonObject o = root.deepCopy();
            o.add("outlet_groups", Json.arr(t.where("outlet_group_parrent_id", Json.i(root, "outlet_group_id"))));
            roots.add(o);
        }
        return roots;
    }

    // ------------------------------------------------------------------------------------------- passwords

    private JsonElement newPassword(Req q) {
        String phone = q.header("phone"), pwd = q.header("password");
        if (pwd == null || pwd.length() < 6) return Json.generic(false, "The password needs 6 characters or more");
        JsonObject u = phone == null ? null : db().table("users").first("mobile", phone);
        if (u == null) return Json.generic(false, "No account has this phone number");
        sms(phone, null, "password", pwd);
        return Json.generic(true, "A code was sent to " + phone);
    }

    /** Sends (again) a code to the account's phone, keeping a new password already asked for. */
    private JsonElement resendBySms(Req q) {
        JsonObject u = db().table("users").first("mobile", String.valueOf(q.header("mobile")));
        if (u == null) return Json.generic(false, "No account has this phone number");
        resend(u);
        return Json.generic(true, "A code was sent to " + Json.str(u, "mobile"));
    }

    private JsonElement resendByEmail(Req q) {
        String email = q.header("email");
        JsonObject u = email == null ? null : db().table("users").first(o -> email.equalsIgnoreCase(
                Json.str(o, "email", "")));
        if (u == null) return Json.generic(false, "No account has this e-mail address");
        resend(u);
        return Json.generic(true, "A code was sent to " + email);
    }

    private void resend(JsonObject u) {
        String phone = Json.str(u, "mobile");
        List<JsonObject> earlier = db().table("sms").filter(o -> phone.equals(Json.str(o, "phone"))
                && "password".equals(Json.str(o, "purpose")));
        String pwd = earlier.isEmpty() ? null : Json.str(earlier.get(earlier.size() - 1), "password");
        sms(phone, Json.str(u, "email"), "password", pwd);
    }

    private JsonElement checkKey(Req q) {
        String key = q.header("key");
        boolean ok = key != null && db().table("sms").first("code", key) != null;
        return Json.generic(ok, ok ? "" : "Wrong key");
    }

    private JsonElement resetPassword(Req q) {
        JsonObject u = findUser(q.header("username"));
        String pwd = q.header("password");
        JsonObject pending = u == null ? null : pendingCode(Json.str(u, "mobile"), q.header("key"), null);
        if (pending == null || pwd == null) return Json.generic(false, "Wrong key");
        u.addProperty("pwd", pwd);
        db().table("sms").delete(Json.i(pending, "id"));
        return Json.generic(true, "Password changed");
    }

    /** Records an SMS with a new 6-digit code; password holds what the code confirms. */
    private static void sms(String phone, String email, String purpose, String password) {
        db().table("sms", "id").insert(Json.obj("phone", phone, "email", email, "purpose", purpose, "password",
                password, "code", ApiServer.get().newCode(6), "date", CoreSeed.now()));
    }

    /** The latest code sent to the phone (for that purpose, or any when null), if it is the one given. */
    private static JsonObject pendingCode(String phone, String code, String purpose) {
        if (phone == null || code == null) return null;
        List<JsonObject> l = db().table("sms").filter(o -> phone.equals(Json.str(o, "phone"))
                && (purpose == null || purpose.equals(Json.str(o, "purpose"))));
        JsonObject last = l.isEmpty() ? null : l.get(l.size() - 1);
        return last != null && code.trim().equals(Json.str(last, "code")) ? last : null;
    }

    // ------------------------------------------------------------------------------------- lists and version

    private static JsonElement list(Req q, String table) {
        return Json.arr(db().table(table).list());
    }

    private JsonElement checkVersion(Req q) {
        String app = q.header("app", "5");
        List<JsonObject> vs = db().table("versions").where("app", app);
        String latest = null;
        for (JsonObject v : vs) {
            String s = Json.str(v, "version");
            if (latest == null || compareVersions(s, latest) > 0) latest = s;
        }
        if (latest == null) latest = q.header("version", "");
        String mine = q.header("version", "");
        return Json.obj("current_version", latest, "is_out_of_date", compareVersions(mine, latest) < 0);
    }

    /** "1.4.10" &gt; "1.4.9"; missing parts count as 0. */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Json.toInt(x[i].replaceAll("\\D", ""), 0) : 0;
            int r = i < y.length ? Json.toInt(y[i].replaceAll("\\D", ""), 0) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    // ------------------------------------------------------------------------------------------- counters

    /** OutletCount for the outlet: distinct clients checked in today, pending online orders, pending bookings. */
    private JsonElement counts(Req q) {
        int outlet = q.outletId();
        String today = LocalDate.now().format(CoreSeed.DATE);
        Set<String> persons = new HashSet<>();
        for (JsonObject c : db().table("checkins").where("outlet_id", outlet)) {
            if (Json.str(c, "date", "").startsWith(today)) persons.add(Json.str(c, "client_id"));
        }
        int orders = db().table("online_orders").filter(o -> Json.i(o, "outlet_id") == outlet
                && Json.i(o, "status_id") == 1).size();
        int reserves = db().table("reservations").filter(o -> Json.i(o, "outlet_id") == outlet
                && Json.i(o, "status_id") == 1).size();
        return Json.obj("num_order", orders, "num_reserve", reserves, "num_person", persons.size());
    }

    // ------------------------------------------------------------------------------------ outlet and catalogue

    private JsonElement outletDetails(Req q) {
        JsonObject o = db().table("outlets").get(q.outletId());
        if (o == null) throw ApiError.notFound("outlet");
        JsonObject out = o.deepCopy();
        int root = Json.i(o, "parent") > 0 ? Json.i(o, "parent") : Json.i(o, "outlet_id");
        JsonArray relates = new JsonArray();
        for (JsonObject r : db().table("outlets").filter(x -> Json.i(x, "outlet_id") != Json.i(o, "outlet_id")
                && (Json.i(x, "outlet_id") == root || Json.i(x, "parent") == root))) {
            relates.add(Json.obj("outlet_id", Json.i(r, "outlet_id"), "outlet_name", Json.str(r, "name"),
                    "outlet_address", Json.str(r, "address", "")));
        }
        out.add("outlet_relates", relates);
        if (!Json.has(out, "categories")) out.add("categories", new JsonArray());
        if (!Json.has(out, "outlet_utils")) out.add("outlet_utils", new JsonArray());
        if (!Json.has(out, "o_d_d")) out.add("o_d_d", new JsonArray());
        return out;
    }

    /** syndata s_p_g_0001: the outlet's categories, each with its products, each with its prices. */
    private JsonElement catalogue(Req q) {
        int outlet = q.outletId();
        boolean showDeleted = q.getInt("show_delete", 0) == 1;
        JsonArray out = new JsonArray();
        for (JsonObject c : db().table("product_categories").where("outlet_id", outlet)) {
            if (Json.b(c, "is_delete") && !showDeleted) continue;
            JsonObject cat = c.deepCopy();
            JsonArray products = new JsonArray();
            for (JsonObject p : db().table("products").where("category_id", Json.i(c, "category_id"))) {
                if (Json.b(p, "is_delete") && !showDeleted) continue;
                JsonObject copy = p.deepCopy();
                if (!Json.has(copy, "prices")) copy.add("prices", new JsonArray());
                products.add(copy);
            }
            cat.add("product_list", products);
            out.add(cat);
        }
        return out;
    }
}
