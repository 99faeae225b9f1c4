/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. Routes: what each group of endpoints (apiserver.RoutesCore, RoutesStaff, ...)
 * implements; ApiServer lists those classes, calls register once at start and seed at every reset (after the core's
 * seed).
 *
 * Example (a sketch, stubs/server/apiserver/RoutesUnits.java):
 *   public final class RoutesUnits implements Routes {
 *       public void seed(Db db) {
 *           db.table("units", "unit_id").insert(Json.obj("name", "kg", "outlet_id", CoreSeed.OUTLET_ID));
 *       }
 *       public void register(Router r) {
 *           r.get("POS_unit_sel_all", q -> Json.arr(ApiServer.db().table("units").where("outlet_id", q.outletId())));
 *           r.post("POS_unit_addup", q -> {
 *               JsonObject b = q.bodyObject();
 *               b.addProperty("outlet_id", q.outletId());
 *               return Json.generic(true, ApiServer.db().table("units").upsert(b));
 *           });
 *       }
 *   }
 * Names match without case; every route needs a valid token unless marked .open(); throw ApiError for an HTTP
 * error status.
 */
package apiserver;

public interface Routes {
    /** Adds this group's tables and rows; runs at start and at every ApiServer.reset(), after the core seed. */
    void seed(Db db);

    /** Adds this group's endpoints, e.g. r.get("pos_unit_sel_all", req -> ...). */
    void register(Router r);
}
