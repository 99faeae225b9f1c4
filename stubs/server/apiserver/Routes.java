/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. Routes: what an area's file apiserver.RoutesX (X = D..M) implements; ApiServer finds
 * those classes by name at start, calls register once and seed at every reset (after the core's seed).
 */
package apiserver;

public interface Routes {
    /** Adds this area's tables and rows; runs at start and at every ApiServer.reset(), after the core seed. */
    void seed(Db db);

    /** Adds this area's endpoints, e.g. r.get("pos_unit_sel_all", req -> ...). */
    void register(Router r);
}
