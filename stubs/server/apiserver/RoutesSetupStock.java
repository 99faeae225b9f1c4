/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. RoutesSetupStock: table groups and tables set-up, product categories and
 * products, and the inventory (units, suppliers, materials and recipes, stock transactions, stock levels, the stock
 * diary and the stock report). Stock levels, average cost and running balances are computed from the transactions.
 *
 * Tables (name: key): inv_units: unit_id; inv_suppliers: supplier_id; inv_materials: material_id (ids from 1001 so
 * they never meet a product id: the inventory screens carry both in InvProduct.product_id); inv_recipes: product_id
 * (materials[{material_id, qty}]); inv_transactions: id (item_id, obj_type 1 product / 2 material, trans_type 1 in /
 * 2 out / 3 check, signed qty, price, supplier, activity_label, user, date).
 * Seed: units kg, litre, piece; supplier "Fresh Farm"; materials Coffee beans (kg) and Milk (litre); stock-ins of
 * 10 kg coffee beans at 200000 and 5 Coffee (product 1) at 15000, so the stock list starts non-empty.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public final class RoutesSetupStock implements Routes {
    public static final int MATERIAL_BASE = 1000;
    /** Names of product status ids 1..3 (the app's array product_status). */
    static final String[] PRODUCT_STATUS = {"Active", "Selling well", "Stopped"};
    static final String[] ACTIVITY = {"", "Expired", "Discarded", "Damaged", "Other"};

    @Override
    public void seed(Db db) {
        Db.Table units = db.table("inv_units", "unit_id");
        int kg = units.insert(Json.obj("name", "kg", "outlet_id", CoreSeed.OUTLET_ID));
        int litre = units.insert(Json.obj("name", "litre", "outlet_id", CoreSeed.OUTLET_ID));
        units.insert(Json.obj("name", "piece", "outlet_id", CoreSeed.OUTLET_ID));
        db.table("inv_suppliers", "supplier_id").insert(Json.obj("supplier_name", "Fresh Farm", "company_name",
                "Fresh Farm Ltd", "email", "sales@freshfarm.example", "phone", "0281234567", "address_1",
                "1 Market Street", "outlet_id", CoreSeed.OUTLET_ID));
        Db.Table materials = db.table("inv_materials", "material_id");
        materials.clear();
        int beans = materials.insert(Json.obj("material_id", MATERIAL_BASE + 1, "material_name", "Coffee beans",
                "unit_id", kg, "outlet_id", CoreSeed.OUTLET_ID));
        materials.insert(Json.obj("material_id", MATERIAL_BASE + 2, "material_name", "Milk", "unit_id", litre,
                "outlet_id", CoreSeed.OUTLET_ID));
        db.table("inv_recipes", "product_id");
        Db.Table tx = db.table("inv_transactions", "id");
        tx.insert(Json.obj("outlet_id", CoreSeed.OUTLET_ID, "item_id", beans, "obj_type", 2, "trans_type", 1, "qty", 10,
                "price", 200000, "supplier_id", 1, "supplier_name", "Fresh Farm", "activity_label", 0, "user_id",
                CoreSeed.ADMIN_ID, "user_name", "Admin Seed", "date", CoreSeed.now()));
        tx.insert(Json.obj("outlet_id", CoreSeed.OUTLET_ID, "item_id", 1, "obj_type", 1, "trans_type", 1, "qty", 5,
                "price", 15000, "supplier_id", 1, "supplier_name", "Fresh Farm", "activity_label", 0, "user_id",
                CoreSeed.ADMIN_ID, "user_name", "Admin Seed", "date", CoreSeed.now()));
    }

    @Override
    public void register(Router r) {
        // table set-up
        r.post("POS_table_group_get_all", this::tableGroups);
        r.get("POS_table_get_all_by_group", this::tablesOfGroup);
        r.post("POS_table_group_addup", this::saveTableGroup);
        r.delete("POS_table_group_del", this::deleteTableGroup);
        r.post("pos_table_addup", this::saveTable);
        r.delete("pos_table_del", this::deleteTable);
        // catalogue
        r.get("category_sel_all", this::categories);
        r.post("category_addup", this::saveCategory);
        r.delete("product_category_del", this::deleteCategory);
        r.get("product_sel", this::product);
        r.get("products_by_category", this::productsByCategory);
        r.post("product_addup_", this::saveProduct);
        r.delete("product_del", this::deleteProduct);
        r.post("product_status_update", this::productStatus);
        // inventory
        r.get("POS_unit_sel_all", q -> Json.arr(units(q.outletId())));
        r.get("POS_unit_sel", q -> found(db().table("inv_units", "unit_id").get(q.getInt("unit_id")), "unit"));
        r.post("POS_unit_addup", this::saveUnit);
        r.delete("POS_unit_del", this::deleteUnit);
        r.get("POS_supplier_sel_all", q -> Json.arr(db().table("inv_suppliers", "supplier_id")
                .where("outlet_id", q.outletId())));
        r.get("POS_supplier_sel", q -> found(db().table("inv_suppliers", "supplier_id").get(q.getInt("supplier_id")),
                "supplier"));
        r.post("POS_supplier_addup", this::saveSupplier);
        r.delete("POS_supplier_del", this::deleteSupplier);
        r.get("POS_material_sel_all", q -> materialList(q.outletId()));
        r.get("POS_material_sel", q -> material(found(db().table("inv_materials", "material_id")
                .get(q.getInt("material_id")), "material")));
        r.post("POS_material_addup", this::saveMaterial);
        r.get("POS_material_sel_product", this::recipe);
        r.post("POS_material_product_addup", this::saveRecipe);
        r.get("POS_inventory_items_status_get", this::items);
        r.get("POS_inventory_item_sel", this::itemDetail);
        r.post("POS_inventory_in_out", this::inOut);
        r.get("POS_inventory_get", this::diary);
        r.get("POS_report_get", this::report);
    }

    private static Db db() {
        return ApiServer.db();
    }

    private static JsonObject found(JsonObject o, String what) {
        if (o == null) throw ApiError.notFound(what);
        return o;
    }

    private static String userName(Req q) {
        JsonObject u = db().table("users", "user_id").get(q.userId());
        return u == null ? "" : Json.str(u, "user_name", "");
    }

    // ------------------------------------------------------------------------------------------- table set-up

    private static JsonObject tableRow(JsonObject t, JsonObject group) {
        return Json.obj("table_id", Json.i(t, "table_id"), "table_name", Json.str(t, "table_name", ""),
                "table_group_id", Json.i(t, "table_group_id"), "table_group_name",
                group == null ? "" : Json.str(group, "name", ""), "description", Json.str(t, "description", ""),
                "order_no", Json.i(t, "order_no"), "pos_order_id", 0, "amount", 0, "per_num", 0,
                "client_list", new JsonArray(), "order_list", new JsonArray());
    }

    private static List<JsonObject> tablesIn(int groupId) {
        List<JsonObject> l = db().table("tables", "table_id").where("table_group_id", groupId);
        l.sort((a, b) -> Integer.compare(Json.i(a, "order_no"), Json.i(b, "order_no")));
        return l;
    }

    private JsonElement tableGroups(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject g : db().table("table_groups", "table_group_id").where("outlet_id", q.outletId())) {
            JsonArray ts = new JsonArray();
            for (JsonObject t : tablesIn(Json.i(g, "table_group_id"))) ts.add(tableRow(t, g));
            out.add(Json.obj("table_group_id", Json.i(g, "table_group_id"), "name", Json.str(g, "name", ""),
                    "tablePoses", ts));
        }
        return out;
    }

    private JsonElement tablesOfGroup(Req q) {
        JsonObject g = db().table("table_groups", "table_group_id").get(q.getInt("table_group_id"));
        JsonArray out = new JsonArray();
        for (JsonObject t : tablesIn(q.getInt("table_group_id"))) out.add(tableRow(t, g));
        return out;
    }

    /** Upsert on table_group_id; a name is required and must not repeat in the outlet. Message = the id. */
    private JsonElement saveTableGroup(Req q) {
        JsonObject b = q.bodyObject();
        String name = Json.str(b, "name", "").trim();
        int id = Json.i(b, "table_group_id");
        if (name.isEmpty()) return Json.generic(false, "A group name is required");
        Db.Table groups = db().table("table_groups", "table_group_id");
        for (JsonObject g : groups.where("outlet_id", q.outletId())) {
            if (Json.i(g, "table_group_id") != id && name.equalsIgnoreCase(Json.str(g, "name", ""))) {
                return Json.generic(false, "This group already exists");
            }
        }
        if (id > 0 && groups.get(id) == null) return Json.generic(false, "Group not found");
        int saved = groups.upsert(Json.obj("table_group_id", id, "name", name, "outlet_id", q.outletId()));
        return Json.generic(true, saved);
    }

    /** Deletes the group with its tables. */
    private JsonElement deleteTableGroup(Req q) {
        int id = q.getInt("table_group_id");
        if (!db().table("table_groups", "table_group_id").delete(id)) return Json.generic(false, "Group not found");
        db().table("tables", "table_id").deleteWhere(t -> Json.i(t, "table_group_id") == id);
        return Json.generic(true, "Deleted");
    }

    /** Upsert on table_id; answers the stored table (table_id 0 when refused: no name, unknown group). */
    private JsonElement saveTable(Req q) {
        JsonObject b = q.bodyObject();
        String name = Json.str(b, "table_name", "").trim();
        int group = Json.i(b, "table_group_id");
        JsonObject g = db().table("table_groups", "table_group_id").get(group);
        Db.Table tables = db().table("tables", "table_id");
        int id = Json.i(b, "table_id");
        if (name.isEmpty() || g == null || (id > 0 && tables.get(id) == null)) {
            JsonObject refused = b.deepCopy();
            refused.addProperty("table_id", 0);
            return refused;
        }
        int orderNo = Json.i(b, "order_no");
        if (orderNo <= 0) orderNo = tablesIn(group).size() + 1;
        int saved = tables.upsert(Json.obj("table_id", id, "table_name", name, "table_group_id", group, "outlet_id",
                q.outletId(), "description", Json.str(b, "description", ""), "order_no", orderNo));
        return tableRow(tables.get(saved), g);
    }

    private JsonElement deleteTable(Req q) {
        boolean ok = db().table("tables", "table_id").delete(q.getInt("table_id"));
        return Json.generic(ok, ok ? "Deleted" : "Table not found");
    }

    // -------------------------------------------------------------------------------------------- catalogue

    private static List<JsonObject> liveProducts(int categoryId) {
        return db().table("products", "product_id").filter(p -> Json.i(p, "category_id") == categoryId
                && !Json.b(p, "is_delete"));
    }

    private static JsonObject productOut(JsonObject p) {
        JsonObject out = p.deepCopy();
        if (!Json.has(out, "prices")) out.add("prices", new JsonArray());
        if (!Json.has(out, "photos")) out.add("photos", new JsonArray());
        return out;
    }

    private JsonElement categories(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db().table("product_categories", "category_id").where("outlet_id", q.outletId())) {
            if (Json.b(c, "is_delete")) continue;
            JsonObject cat = c.deepCopy();
            JsonArray products = new JsonArray();
            for (JsonObject p : liveProducts(Json.i(c, "category_id"))) products.add(productOut(p));
            cat.add("product_list", products);
            out.add(cat);
        }
        return out;
    }

    /** Upsert on category_id; message = the category's id (ProductGroupActivity stores it locally). */
    private JsonElement saveCategory(Req q) {
        JsonObject b = q.bodyObject();
        String name = Json.str(b, "category_name", "").trim();
        if (name.isEmpty()) return Json.generic(false, "A category name is required");
        Db.Table cats = db().table("product_categories", "category_id");
        int id = Json.i(b, "category_id");
        if (id > 0 && cats.get(id) == null) return Json.generic(false, "Category not found");
        int saved = cats.upsert(Json.obj("category_id", id, "category_name", name, "name", name, "outlet_id",
                q.outletId(), "parent", 0, "last_update", CoreSeed.now()));
        return Json.generic(true, saved);
    }

    /** Marks the category and its products deleted; [Generic]. */
    private JsonElement deleteCategory(Req q) {
        int id = q.getInt("category_id");
        JsonObject c = db().table("product_categories", "category_id").get(id);
        if (c == null || Json.b(c, "is_delete")) return Json.genericArr(false, "Category not found");
        c.addProperty("is_delete", true);
        for (JsonObject p : liveProducts(id)) p.addProperty("is_delete", true);
        return Json.genericArr(true, "Deleted");
    }

    private JsonElement product(Req q) {
        JsonObject p = db().table("products", "product_id").get(q.getInt("product_id"));
        if (p == null || Json.b(p, "is_delete")) throw ApiError.notFound("product");
        return productOut(p);
    }

    private JsonElement productsByCategory(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject p : liveProducts(q.getInt("category_id"))) out.add(productOut(p));
        return out;
    }

    /**
     * Upsert of a PosProduct on product_id: a name, a live category and at least one price are required; prices
     * without an id get one. Message = the product's id.
     */
    private JsonElement saveProduct(Req q) {
        JsonObject b = q.bodyObject();
        String name = Json.str(b, "name", "").trim();
        if (name.isEmpty()) return Json.generic(false, "A product name is required");
        JsonObject cat = db().table("product_categories", "category_id").get(Json.i(b, "category_id"));
        if (cat == null || Json.b(cat, "is_delete")) return Json.generic(false, "Category not found");
        JsonArray prices = Json.array(b, "prices");
        if (prices.size() == 0) return Json.generic(false, "At least one price is required");
        Db.Table products = db().table("products", "product_id");
        int id = Json.i(b, "product_id");
        JsonObject old = id > 0 ? products.get(id) : null;
        if (id > 0 && (old == null || Json.b(old, "is_delete"))) return Json.generic(false, "Product not found");
        JsonArray stored = new JsonArray();
        for (JsonElement e : prices) {
            JsonObject pr = e.getAsJsonObject();
            int priceId = Json.i(pr, "product_price_id");
            if (priceId <= 0) priceId = db().nextId("product_price_id");
            stored.add(Json.obj("product_price_id", priceId, "product_price_name",
                    Json.str(pr, "product_price_name", ""), "product_price_code", Json.str(pr, "product_price_code", ""),
                    "price", Json.d(pr, "price"), "discount", Json.d(pr, "discount"), "status", Json.b(pr, "status"),
                    "product_id", id));
        }
        JsonObject first = stored.get(0).getAsJsonObject();
        JsonObject row = Json.obj("product_id", id, "name", name, "product_name", name, "desc",
                Json.str(b, "desc", ""), "product_code", Json.str(b, "product_code", ""), "last_update",
                CoreSeed.now(), "price", Json.d(first, "price"), "discount", Json.d(first, "discount"), "discount_",
                Json.d(first, "discount"), "category_id", Json.i(cat, "category_id"), "outlet_id", q.outletId(),
                "barcode", Json.str(b, "barcode", ""), "unit_id", Json.i(b, "unit_id"), "prices", stored);
        if (old == null) {
            row.add("photo", Json.el(""));
            row.add("photos", new JsonArray());
            row.addProperty("status_id", 1);
            row.addProperty("status_name", PRODUCT_STATUS[0]);
            row.addProperty("is_delete", false);
            row.addProperty("is_cooker", true);
            row.add("product_applying", new JsonArray());
        }
        int saved = products.upsert(row);
        for (JsonElement e : stored) e.getAsJsonObject().addProperty("product_id", saved);
        return Json.generic(true, saved);
    }

    private JsonElement deleteProduct(Req q) {
        JsonObject p = db().table("products", "product_id").get(q.getInt("product_id"));
        if (p == null || Json.b(p, "is_delete")) return Json.genericArr(false, "Product not found");
        p.addProperty("is_delete", true);
        return Json.genericArr(true, "Deleted");
    }

    /** status_id 1..3 (Active, Selling well, Stopped) → Status {status_id, status_name}. */
    private JsonElement productStatus(Req q) {
        JsonObject p = db().table("products", "product_id").get(q.getInt("product_id"));
        int status = q.getInt("status_id");
        if (p == null || Json.b(p, "is_delete")) throw ApiError.notFound("product");
        if (status < 1 || status > PRODUCT_STATUS.length) throw ApiError.badRequest("unknown status " + status);
        p.addProperty("status_id", status);
        p.addProperty("status_name", PRODUCT_STATUS[status - 1]);
        return Json.obj("status_id", status, "status_name", PRODUCT_STATUS[status - 1]);
    }

    // --------------------------------------------------------------------------------- units and suppliers

    private static List<JsonObject> units(int outlet) {
        return db().table("inv_units", "unit_id").where("outlet_id", outlet);
    }

    private static String unitName(int unitId) {
        JsonObject u = db().table("inv_units", "unit_id").get(unitId);
        return u == null ? "" : Json.str(u, "name", "");
    }

    /** Upsert of InvUnit {unit_id, name}; a name is required and must not repeat. */
    private JsonElement saveUnit(Req q) {
        JsonObject b = q.bodyObject();
        String name = Json.str(b, "name", "").trim();
        int id = Json.i(b, "unit_id");
        if (name.isEmpty()) return Json.generic(false, "A unit name is required");
        for (JsonObject u : units(q.outletId())) {
            if (Json.i(u, "unit_id") != id && name.equalsIgnoreCase(Json.str(u, "name", ""))) {
                return Json.generic(false, "This unit already exists");
            }
        }
        Db.Table t = db().table("inv_units", "unit_id");
        if (id > 0 && t.get(id) == null) return Json.generic(false, "Unit not found");
        return Json.generic(true, t.upsert(Json.obj("unit_id", id, "name", name, "outlet_id", q.outletId())));
    }

    /** A unit still used by a material is kept. */
    private JsonElement deleteUnit(Req q) {
        int id = q.getInt("unit_id");
        if (!db().table("inv_materials", "material_id").where("unit_id", id).isEmpty()) {
            return Json.generic(false, "This unit is used by a material");
        }
        boolean ok = db().table("inv_units", "unit_id").delete(id);
        return Json.generic(ok, ok ? "Deleted" : "Unit not found");
    }

    /** Upsert of InvSupplier; supplier name, contact and phone are required. */
    private JsonElement saveSupplier(Req q) {
        JsonObject b = q.bodyObject();
        if (Json.str(b, "supplier_name", "").trim().isEmpty() || Json.str(b, "phone", "").trim().isEmpty()) {
            return Json.generic(false, "Supplier name and phone are required");
        }
        Db.Table t = db().table("inv_suppliers", "supplier_id");
        int id = Json.i(b, "supplier_id");
        if (id > 0 && t.get(id) == null) return Json.generic(false, "Supplier not found");
        int saved = t.upsert(Json.obj("supplier_id", id, "supplier_name", Json.str(b, "supplier_name").trim(),
                "company_name", Json.str(b, "company_name", ""), "email", Json.str(b, "email", ""), "phone",
                Json.str(b, "phone").trim(), "address_1", Json.str(b, "address_1", ""), "outlet_id", q.outletId()));
        return Json.generic(true, saved);
    }

    private JsonElement deleteSupplier(Req q) {
        boolean ok = db().table("inv_suppliers", "supplier_id").delete(q.getInt("supplier_id"));
        return Json.generic(ok, ok ? "Deleted" : "Supplier not found");
    }

    // ------------------------------------------------------------------------------- materials and recipes

    private static JsonObject material(JsonObject m) {
        return Json.obj("material_id", Json.i(m, "material_id"), "material_name", Json.str(m, "material_name", ""),
                "unit_id", Json.i(m, "unit_id"), "unit_name", unitName(Json.i(m, "unit_id")), "qty",
                stock(Json.i(m, "material_id")), "obj_type", 2);
    }

    private JsonElement materialList(int outlet) {
        JsonArray out = new JsonArray();
        for (JsonObject m : db().table("inv_materials", "material_id").where("outlet_id", outlet)) out.add(material(m));
        return out;
    }

    /** Upsert of InvMaterial {material_id, material_name, unit_id}; a name and a known unit are required. */
    private JsonElement saveMaterial(Req q) {
        JsonObject b = q.bodyObject();
        String name = Json.str(b, "material_name", "").trim();
        if (name.isEmpty()) return Json.generic(false, "A material name is required");
        if (db().table("inv_units", "unit_id").get(Json.i(b, "unit_id")) == null) {
            return Json.generic(false, "Choose a unit");
        }
        Db.Table t = db().table("inv_materials", "material_id");
        int id = Json.i(b, "material_id");
        if (id > 0 && t.get(id) == null) return Json.generic(false, "Material not found");
        if (id <= 0) {
            id = MATERIAL_BASE + 1;
            while (t.get(id) != null) id++;
        }
        t.upsert(Json.obj("material_id", id, "material_name", name, "unit_id", Json.i(b, "unit_id"), "outlet_id",
                q.outletId()));
        return Json.generic(true, id);
    }

    /** The recipe of product_id: InvMaterial[] with the quantity each unit of the product uses. */
    private JsonElement recipe(Req q) {
        JsonArray out = new JsonArray();
        JsonObject r = db().table("inv_recipes", "product_id").get(q.getInt("product_id"));
        if (r == null) return out;
        for (JsonElement e : Json.array(r, "materials")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject m = db().table("inv_materials", "material_id").get(Json.i(line, "material_id"));
            if (m == null) continue;
            JsonObject item = material(m);
            item.addProperty("qty", Json.d(line, "qty"));
            out.add(item);
        }
        return out;
    }

    /** Replaces the recipe of product_id with the posted InvMaterial[] (known materials, qty &gt; 0). */
    private JsonElement saveRecipe(Req q) {
        int productId = q.getInt("product_id");
        JsonObject p = db().table("products", "product_id").get(productId);
        if (p == null || Json.b(p, "is_delete")) return Json.generic(false, "Product not found");
        JsonElement body = q.body();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            return Json.generic(false, "A recipe needs at least one material");
        }
        JsonArray lines = new JsonArray();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (db().table("inv_materials", "material_id").get(Json.i(m, "material_id")) == null
                    || Json.d(m, "qty") <= 0) {
                return Json.generic(false, "Unknown material or quantity");
            }
            lines.add(Json.obj("material_id", Json.i(m, "material_id"), "qty", Json.d(m, "qty")));
        }
        db().table("inv_recipes", "product_id").upsert(Json.obj("product_id", productId, "materials", lines));
        return Json.generic(true, productId);
    }

    // ------------------------------------------------------------------------------------------------ stock

    private static List<JsonObject> transactions(int itemId) {
        return db().table("inv_transactions", "id").where("item_id", itemId);
    }

    /** Current stock: the signed quantities of all transactions. */
    static double stock(int itemId) {
        double q = 0;
        for (JsonObject t : transactions(itemId)) q += Json.d(t, "qty");
        return q;
    }

    /** Average cost of the stock received (quantity-weighted price of the stock-ins). */
    static double avgPrice(int itemId) {
        double qty = 0, value = 0;
        for (JsonObject t : transactions(itemId)) {
            if (Json.i(t, "trans_type") == 1) {
                qty += Json.d(t, "qty");
                value += Json.d(t, "qty") * Json.d(t, "price");
            }
        }
        return qty > 0 ? Math.round(value / qty * 100) / 100.0 : 0;
    }

    private static boolean hasRecipe(int productId) {
        JsonObject r = db().table("inv_recipes", "product_id").get(productId);
        return r != null && Json.array(r, "materials").size() > 0;
    }

    /** Every stock item of the outlet: products (obj_type 1) and materials (obj_type 2), as InvProduct. */
    private static List<JsonObject> allItems(int outlet) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db().table("product_categories", "category_id").where("outlet_id", outlet)) {
            if (Json.b(c, "is_delete")) continue;
            for (JsonObject p : liveProducts(Json.i(c, "category_id"))) {
                int id = Json.i(p, "product_id");
                out.add(Json.obj("product_id", id, "product_name", Json.str(p, "name", ""), "photo",
                        Json.str(p, "photo", ""), "qty", stock(id), "unit_id", Json.i(p, "unit_id"), "unit_name",
                        unitName(Json.i(p, "unit_id")), "avg_price", avgPrice(id), "barcode", Json.str(p, "barcode", ""),
                        "obj_type", 1, "has_material", hasRecipe(id)));
            }
        }
        for (JsonObject m : db().table("inv_materials", "material_id").where("outlet_id", outlet)) {
            int id = Json.i(m, "material_id");
            out.add(Json.obj("product_id", id, "product_name", Json.str(m, "material_name", ""), "photo", "", "qty",
                    stock(id), "unit_id", Json.i(m, "unit_id"), "unit_name", unitName(Json.i(m, "unit_id")),
                    "avg_price", avgPrice(id), "barcode", "", "obj_type", 2, "has_material", false));
        }
        return out;
    }

    /** status 1: the items the stock keeps (those with a transaction); 0 and 2: every product and material. */
    private JsonElement items(Req q) {
        int status = q.getInt("status");
        List<JsonObject> all = allItems(q.outletId());
        if (status == 1) all.removeIf(i -> transactions(Json.i(i, "product_id")).isEmpty());
        return Json.arr(all);
    }

    /** InvDetailProduct: current qty, average cost and the transactions, newest first, with running balance. */
    private JsonElement itemDetail(Req q) {
        int id = q.getInt("product_id");
        List<JsonObject> txs = transactions(id);
        JsonArray out = new JsonArray();
        double balance = 0;
        for (JsonObject t : txs) {
            balance += Json.d(t, "qty");
            JsonObject row = Json.obj("date", Json.str(t, "date"), "trans_type", Json.i(t, "trans_type"),
                    "user_name", Json.str(t, "user_name", ""), "qty", Json.d(t, "qty"), "price", Json.d(t, "price"),
                    "curr_balance", balance);
            JsonArray reversed = new JsonArray();
            reversed.add(row);
            reversed.addAll(out);
            out = reversed;
        }
        return Json.obj("qty", balance, "avg_price", avgPrice(id), "transaction", out);
    }

    /**
     * A stock movement (InvProduct + in_out, qty, price, supplier, activity_label). in_out 1: stock in (qty &gt; 0,
     * price &gt;= 0); 2: stock out (qty &gt; 0, taken off); 3: check or adjustment (signed qty, never below zero).
     */
    private JsonElement inOut(Req q) {
        JsonObject b = q.bodyObject();
        int id = Json.i(b, "product_id");
        int type = Json.i(b, "in_out");
        double qty = Json.d(b, "qty");
        boolean known = db().table("inv_materials", "material_id").get(id) != null;
        JsonObject p = db().table("products", "product_id").get(id);
        if (!known && (p == null || Json.b(p, "is_delete"))) return Json.generic(false, "Item not found");
        if (type < 1 || type > 3) return Json.generic(false, "Unknown movement");
        if (type != 3 && qty <= 0) return Json.generic(false, "The quantity must be above 0");
        if (type == 3 && qty == 0) return Json.generic(false, "Nothing to adjust");
        double signed = type == 2 ? -qty : qty;
        if (stock(id) + signed < 0) return Json.generic(false, "Not enough stock");
        int label = Json.i(b, "activity_label");
        db().table("inv_transactions", "id").insert(Json.obj("outlet_id", q.outletId(), "item_id", id, "obj_type",
                known ? 2 : 1, "trans_type", type, "qty", signed, "price", Json.d(b, "price"), "org_price",
                Json.d(b, "org_price"), "supplier_id", Json.i(b, "supplier_id"), "supplier_name",
                Json.str(b, "supplier_name", ""), "activity_label", label, "activity_name",
                label > 0 && label < ACTIVITY.length ? ACTIVITY[label] : "", "user_id", q.userId(), "user_name",
                userName(q), "date", CoreSeed.now()));
        return Json.generic(true, "Saved");
    }

    /** "MM/dd/yyyy" with or without a time after it; null when it can't be read. */
    static LocalDate day(String s) {
        if (s == null) return null;
        String d = s.trim().split("[ T]")[0];
        try {
            return LocalDate.parse(d, DateTimeFormatter.ofPattern("M/d/yyyy"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDateTime when(JsonObject t) {
        return LocalDateTime.parse(Json.str(t, "date"), CoreSeed.DATE_TIME);
    }

    private static String itemName(int id) {
        JsonObject m = db().table("inv_materials", "material_id").get(id);
        if (m != null) return Json.str(m, "material_name", "");
        JsonObject p = db().table("products", "product_id").get(id);
        return p == null ? "" : Json.str(p, "name", "");
    }

    private static int itemUnit(int id) {
        JsonObject m = db().table("inv_materials", "material_id").get(id);
        if (m != null) return Json.i(m, "unit_id");
        JsonObject p = db().table("products", "product_id").get(id);
        return p == null ? 0 : Json.i(p, "unit_id");
    }

    /** The outlet's transactions whose day lies in [from_date, to_date] (both inclusive). */
    private static List<JsonObject> inRange(Req q) {
        LocalDate from = day(q.get("from_date")), to = day(q.get("to_date"));
        if (from == null || to == null) throw ApiError.badRequest("from_date and to_date are MM/dd/yyyy");
        return db().table("inv_transactions", "id").filter(t -> Json.i(t, "outlet_id") == q.outletId()
                && !when(t).toLocalDate().isBefore(from) && !when(t).toLocalDate().isAfter(to));
    }

    /** InvProductHistory[] of the range, newest first. */
    private JsonElement diary(Req q) {
        List<JsonObject> txs = inRange(q);
        JsonArray out = new JsonArray();
        for (int i = txs.size() - 1; i >= 0; i--) {
            JsonObject t = txs.get(i);
            int id = Json.i(t, "item_id");
            JsonObject p = db().table("products", "product_id").get(id);
            out.add(Json.obj("date", Json.str(t, "date"), "trans_type", Json.i(t, "trans_type"), "user_name",
                    Json.str(t, "user_name", ""), "photo", Json.i(t, "obj_type") == 1 && p != null
                            ? Json.str(p, "photo", "") : "", "product_name", itemName(id), "qty", Json.d(t, "qty"),
                    "unit_name", unitName(itemUnit(id))));
        }
        return out;
    }

    /**
     * InvProductReport[] per item moved in the range: qty_in (stock-ins and upward checks), qty_out (stock-outs),
     * qty_lost (downward checks), qty_current (the stock now) and the average cost.
     */
    private JsonElement report(Req q) {
        List<Integer> ids = new ArrayList<>();
        List<double[]> sums = new ArrayList<>();
        for (JsonObject t : inRange(q)) {
            int id = Json.i(t, "item_id");
            int k = ids.indexOf(id);
            if (k < 0) {
                ids.add(id);
                sums.add(new double[3]);
                k = ids.size() - 1;
            }
            double qty = Json.d(t, "qty");
            int type = Json.i(t, "trans_type");
            if (type == 1 || (type == 3 && qty > 0)) sums.get(k)[0] += qty;
            else if (type == 2) sums.get(k)[1] += -qty;
            else sums.get(k)[2] += -qty;
        }
        JsonArray out = new JsonArray();
        for (int k = 0; k < ids.size(); k++) {
            int id = ids.get(k);
            out.add(Json.obj("product_name", itemName(id), "avg_price", avgPrice(id), "qty_in", sums.get(k)[0],
                    "qty_out", sums.get(k)[1], "qty_lost", sums.get(k)[2], "qty_current", stock(id)));
        }
        return out;
    }
}
