/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. CoreSeed: the shared seed data, loaded at start and at every ApiServer.reset().
 *
 * Logins (OutletService.login: phone or e-mail + password), both of outlet 1 "Seed Outlet":
 *   admin: user_id 1, phone 0900000001, e-mail admin@outlet.example, password admin123, role_id 1 (Admin),
 *          group_id 1 "Administrators" (every permission)
 *   staff: user_id 2, phone 0900000002, e-mail staff@outlet.example, password staff123, role_id 2 (Staff),
 *          group_id 2 "Cashiers" (no Accounts, Reports, Outlets, Inventory screens; no program creation)
 * Outlets: 1 "Seed Outlet" (parent 0; outlet_m_d_v: 10000 of invoice earns 1 point, 1 point pays 1000),
 *          2 "Seed Outlet Branch" (parent 1).
 * Tables (name: key): outlets: outlet_id; users: user_id; groups: group_id (permissions = the allowed tree);
 *   permissions: id (catalogue, parent_id 0 = module); business_categories: category_id; countries, provinces,
 *   districts: id; outlet_groups: outlet_group_id; versions: id; member_defaults: member_id;
 *   member_define: id (outlet_id, member_id, member_name, discount, sort_order); product_categories: category_id;
 *   products: product_id (prices[] with product_price_id from sequence "product_price_id");
 *   table_groups: table_group_id; tables: table_id; clients: client_id (point = balance); checkins: id;
 *   reviews: id; comments: id (review_id); online_orders: order_id (status_id 1 = pending);
 *   reservations: reverse_id (status_id 1 = pending); sms: id (phone, email, code, purpose, password).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class CoreSeed {
    /** Server date format (US style). */
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    public static final int ADMIN_ID = 1, STAFF_ID = 2, OUTLET_ID = 1, BRANCH_ID = 2;
    public static final String ADMIN_PHONE = "0900000001", ADMIN_PASSWORD = "admin123";
    public static final String STAFF_PHONE = "0900000002", STAFF_PASSWORD = "staff123";
    /** The version that check_version holds as the latest (the app's own versionName). */
    public static final String LATEST_VERSION = "1.4.4";

    private CoreSeed() {
    }

    public static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    static void seed(Db db) {
        // reference data (InitService, get_outlet_group)
        Db.Table bc = db.table("business_categories", "category_id");
        for (String n : new String[]{"Restaurant", "Cafe", "Bar", "Bakery"}) {
            bc.insert(Json.obj("category_name", n, "parent", 0));
        }
        db.table("countries", "id").insert(Json.obj("name", "Vietnam"));
        Db.Table prov = db.table("provinces", "id");
        prov.insert(Json.obj("name", "Ha Noi", "country_id", 1));
        prov.insert(Json.obj("name", "Ho Chi Minh", "country_id", 1));
        Db.Table dist = db.table("districts", "id");
        String[][] ds = {{"Ba Dinh", "1"}, {"Hoan Kiem", "1"}, {"District 1", "2"}, {"District 3", "2"}};
        for (String[] d : ds) {
            int id = dist.insert(Json.obj("name", d[0], "province_id", d[1]));
            dist.get(id).addProperty("id", String.valueOf(id));
        }
        Db.Table og = db.table("outlet_groups", "outlet_group_id");
        og.insert(Json.obj("outlet_group_type", 0, "outlet_group_name", "All", "outlet_id", 0,
                "outlet_group_parrent_id", 0));
        for (String n : new String[]{"Food and drink", "Retail", "Services"}) {
            og.insert(Json.obj("outlet_group_type", 1, "outlet_group_name", n, "outlet_id", 0,
                    "outlet_group_parrent_id", 1));
        }
        db.table("versions", "id").insert(Json.obj("app", "5", "version", LATEST_VERSION));

        // outlets
        Db.Table outlets = db.table("outlets", "outlet_id");
        outlets.insert(outlet("Seed Outlet", 0, "1 Trang Tien, Hoan Kiem", "0241234567"));
        outlets.insert(outlet("Seed Outlet Branch", OUTLET_ID, "2 Kim Ma, Ba Dinh", "0247654321"));
        outlets.get(OUTLET_ID).addProperty("is_parent", true);

        // permission catalogue (packageName = the screen a limit blocks, function = the action a child blocks)
        Db.Table perms = db.table("permissions", "id");
        perm(perms, 1, 0, "Accounts", "account", "AccountManagerActivity");
        perm(perms, 11, 1, "Edit accounts", "account_edit", "AccountEditActivity");
        perm(perms, 12, 1, "Permission groups", "group", "GroupListActivity");
        perm(perms, 2, 0, "Programs", "program", "ProgramListActivity");
        perm(perms, 21, 2, "Create programs", "program_create", "ProgramCreateListActivity");
        perm(perms, 3, 0, "Reports", "report", "ReportActivity");
        perm(perms, 4, 0, "Outlets", "outlet", "OutletListActivity");
        perm(perms, 5, 0, "Inventory", "inventory", "ManagerInventoryActivity");
        perm(perms, 6, 0, "Tables", "table", "TableManagerActivity");
        perm(perms, 7, 0, "Products", "product", "ProductManagerActivity");
        Db.Table groups = db.table("groups", "group_id");
        groups.insert(Json.obj("group_name", "Administrators", "outlet_id", OUTLET_ID, "role_id", 1,
                "permissions", RoutesCore.permissionTree(db, null, true)));
        groups.insert(Json.obj("group_name", "Cashiers", "outlet_id", OUTLET_ID, "role_id", 2,
                "permissions", RoutesCore.permissionTree(db, java.util.Set.of(2, 6, 7), true)));

        // logins
        Db.Table users = db.table("users", "user_id");
        users.insert(user("Admin Seed", ADMIN_PHONE, "admin@outlet.example", ADMIN_PASSWORD, 1, "Admin", 1,
                "Administrators"));
        users.insert(user("Staff Seed", STAFF_PHONE, "staff@outlet.example", STAFF_PASSWORD, 2, "Staff", 2,
                "Cashiers"));

        // member ranks
        Db.Table md = db.table("member_defaults", "member_id");
        String[] ranks = {"Silver", "Gold", "Platinum"};
        for (int i = 0; i < ranks.length; i++) {
            md.insert(Json.obj("member_name", ranks[i], "discount", 0, "sort_order", i + 1));
        }
        Db.Table mine = db.table("member_define", "id");
        mine.insert(Json.obj("outlet_id", OUTLET_ID, "member_id", 1, "member_name", "Silver", "discount", 5,
                "sort_order", 1));
        mine.insert(Json.obj("outlet_id", OUTLET_ID, "member_id", 2, "member_name", "Gold", "discount", 10,
                "sort_order", 2));

        // product catalogue
        Db.Table cats = db.table("product_categories", "category_id");
        Db.Table products = db.table("products", "product_id");
        String[][][] catalogue = {
                {{"Drinks"}, {"Coffee", "25000", "S:25000", "L:35000"}, {"Tea", "20000"}, {"Orange juice", "30000"}},
                {{"Food"}, {"Fried rice", "45000"}, {"Noodle soup", "50000", "Small:40000", "Large:60000"}},
                {{"Desserts"}, {"Ice cream", "15000"}}};
        for (String[][] c : catalogue) {
            int catId = cats.insert(Json.obj("category_name", c[0][0], "name", c[0][0], "outlet_id", OUTLET_ID,
                    "parent", 0, "last_update", now()));
            for (int i = 1; i < c.length; i++) {
                JsonObject prod = product(db, catId, c[i]);
                int pid = products.insert(prod);
                for (com.google.gson.JsonElement pr : prod.getAsJsonArray("prices")) {
                    pr.getAsJsonObject().addProperty("product_id", pid);
                }
            }
        }

        // tables
        Db.Table tg = db.table("table_groups", "table_group_id");
        Db.Table tables = db.table("tables", "table_id");
        String[][] floors = {{"Ground floor", "T1", "T2", "T3"}, {"Terrace", "T4", "T5"}};
        for (String[] f : floors) {
            int g = tg.insert(Json.obj("name", f[0], "outlet_id", OUTLET_ID));
            for (int i = 1; i < f.length; i++) {
                tables.insert(Json.obj("table_name", f[i], "table_group_id", g, "outlet_id", OUTLET_ID,
                        "description", "", "order_no", i));
            }
        }

        // clients (customers), their check-ins today, reviews and comments, online orders, reservations
        Db.Table clients = db.table("clients", "client_id");
        String[][] cs = {{"Nguyen Van An", "0911111111", "an@client.example", "1", "Silver"},
                {"Tran Thi Binh", "0922222222", "binh@client.example", "2", "Gold"},
                {"Le Van Cuong", "0933333333", "cuong@client.example", "0", ""}};
        for (String[] c : cs) {
            clients.insert(Json.obj("name", c[0], "mobile", c[1], "email", c[2], "address_1", "Ha Noi",
                    "member_id", Integer.parseInt(c[3]), "member_name", c[4], "outlet_id", OUTLET_ID, "point", 500,
                    "photo", "", "gender", 1, "birthday", "01/01/1990"));
        }
        Db.Table checkins = db.table("checkins", "id");
        checkins.insert(Json.obj("client_id", 1, "outlet_id", OUTLET_ID, "table_no", "T1", "date", now()));
        checkins.insert(Json.obj("client_id", 2, "outlet_id", OUTLET_ID, "table_no", "T2", "date", now()));

        Db.Table reviews = db.table("reviews", "id");
        reviews.insert(Json.obj("outlet_id", OUTLET_ID, "client_id", "1", "author_name", "Nguyen Van An", "avatar", "",
                "title", "Great coffee", "content", "The coffee was excellent.", "rating", 5, "like_count", 3,
                "comment_count", 1, "date", now(), "seen", false));
        reviews.insert(Json.obj("outlet_id", OUTLET_ID, "client_id", "2", "author_name", "Tran Thi Binh", "avatar", "",
                "title", "Slow service", "content", "We waited twenty minutes.", "rating", 2, "like_count", 0,
                "comment_count", 0, "date", now(), "seen", false));
        db.table("comments", "id").insert(Json.obj("review_id", 1, "client_id", 0, "author_name", "Admin Seed",
                "user_id", ADMIN_ID, "avatar", "", "content", "Thank you, see you soon!", "comment_count", 0,
                "like_count", 0, "date", now()));

        Db.Table orders = db.table("online_orders", "order_id");
        orders.insert(order(1, "Nguyen Van An", "Silver", 1, "Coffee", 2, 25000, 1));
        orders.insert(order(2, "Tran Thi Binh", "Gold", 3, "Fried rice", 1, 45000, 2));

        Db.Table res = db.table("reservations", "reverse_id");
        res.insert(Json.obj("outlet_id", OUTLET_ID, "client_id", 3, "cust_name", "Le Van Cuong", "mobile",
                "0933333333", "join_date", LocalDateTime.now().plusDays(1).format(DATE), "join_hour", "19:00",
                "adult_num", 4, "child_num", 1, "note", "Window seat", "user_name", "", "status_id", 1,
                "status", "Pending", "status_color", "FF9800"));
    }

    private static JsonObject outlet(String name, int parent, String address, String tel) {
        return Json.obj("parent", parent, "user_id", ADMIN_ID, "name", name, "outlet_name", name, "desc",
                "A seeded outlet", "address", address, "district_id", "2", "province_id", "1", "country_id", "1",
                "tel", tel, "website", "http://outlet.example", "time_open", "07:00", "time_close", "22:00",
                "photo", "", "order_online", true, "delivery_outlet", true, "delivery_takeaway", true,
                "delivery_other", false, "reserve", true, "longitude", 105.85, "latitude", 21.02, "min_value", 0,
                "o_d_d", new JsonArray(), "categories", Json.arr(Json.obj("category_id", 2, "category_name", "Cafe",
                        "parent", 0)), "outlet_utils", new JsonArray(), "is_parent", false, "status_id", 1,
                "status_name", "Active", "outlet_m_d_v", Json.obj("invoice_value", 10000, "payment_value", 1000));
    }

    private static void perm(Db.Table t, int id, int parent, String name, String function, String packageName) {
        t.insert(Json.obj("id", id, "parent_id", parent, "name", name, "function", function, "packageName",
                packageName));
    }

    private static JsonObject user(String name, String phone, String email, String pwd, int roleId, String role,
            int groupId, String groupName) {
        return Json.obj("user_name", name, "mobile", phone, "email", email, "pwd", pwd, "outlet_id", OUTLET_ID,
                "role_id", roleId, "role", role, "group_id", groupId, "group_name", groupName, "photo", "",
                "gender", true, "DOB", "01/01/1985", "from_time", "00:00", "to_time", "23:59", "active", true);
    }

    private static JsonObject product(Db db, int catId, String[] p) {
        JsonArray prices = new JsonArray();
        int base = Integer.parseInt(p[1]);
        if (p.length == 2) {
            prices.add(price(db, "Regular", base));
        }
        for (int i = 2; i < p.length; i++) {
            String[] nv = p[i].split(":");
            prices.add(price(db, nv[0], Integer.parseInt(nv[1])));
        }
        return Json.obj("name", p[0], "product_name", p[0], "desc", "", "product_code", "P" + db.nextId("code"),
                "last_update", now(), "price", base, "discount", 0, "discount_", 0, "category_id", catId,
                "outlet_id", OUTLET_ID, "photo", "", "status_id", 1, "status_name", "Active", "is_delete", false,
                "is_cooker", true, "unit_id", 0, "barcode", "", "prices", prices, "product_applying", new JsonArray(),
                "photos", new JsonArray());
    }

    private static JsonObject price(Db db, String name, int value) {
        return Json.obj("product_price_id", db.nextId("product_price_id"), "product_price_name", name,
                "product_price_code", "", "price", value, "discount", 0, "status", true);
    }

    private static JsonObject order(int clientId, String name, String member, int productId, String product, int qty,
            int price, int method) {
        return Json.obj("outlet_id", OUTLET_ID, "client_id", clientId, "contact_name", name, "client_name", name,
                "employee_name", "", "member_name", member, "delivery_method_id", method, "delivery_method",
                method == 1 ? "At the outlet" : "Delivery", "status_id", 1, "status", "Unconfirmed",
                "status_color", "FF9800", "order_date", now(), "note", "", "VAT", 0, "payment_method", "Cash",
                "payment_method_id", 1, "order_detail", Json.arr(Json.obj("product_id", productId, "product_name",
                        product, "qty", qty, "price", price, "product_price_id", 0, "product_price_name", "")),
                "delivery_method_list", Json.obj("address", "Ha Noi", "mobile", "", "client_id", clientId,
                        "date", LocalDateTime.now().format(DATE), "time", "12:00", "desc", "", "fee", 0,
                        "table_no", "", "cust_name", name, "delivery_method_id", method));
    }
}
