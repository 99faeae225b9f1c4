/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. Router: endpoints by method name (the last path segment, matched without case).
 */
package apiserver;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Router {

    /** An endpoint: returns the body (JsonElement; null is sent as JSON null) or throws ApiError. */
    public interface Handler {
        JsonElement handle(Req req) throws Exception;
    }

    public static final class Route {
        final String method;
        final String name;
        final Handler handler;
        boolean open;

        Route(String method, String name, Handler handler) {
            this.method = method;
            this.name = name;
            this.handler = handler;
        }

        /** Marks the endpoint as callable without a token. */
        public Route open() {
            open = true;
            return this;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();

    public Route get(String name, Handler h) {
        return add("GET", name, h);
    }

    public Route post(String name, Handler h) {
        return add("POST", name, h);
    }

    public Route delete(String name, Handler h) {
        return add("DELETE", name, h);
    }

    /** Any HTTP method. */
    public Route any(String name, Handler h) {
        return add("*", name, h);
    }

    /** method = GET/POST/DELETE/PUT or "*"; a later registration of the same method and name replaces the earlier. */
    public synchronized Route add(String method, String name, Handler h) {
        Route r = new Route(method.toUpperCase(Locale.ROOT), name.toLowerCase(Locale.ROOT), h);
        if (routes.put(r.method + " " + r.name, r) != null) {
            System.err.println("apiserver: " + r.method + " " + r.name + " registered twice; the later one answers");
        }
        return r;
    }

    synchronized Route find(String method, String name) {
        Route r = routes.get(method.toUpperCase(Locale.ROOT) + " " + name);
        return r != null ? r : routes.get("* " + name);
    }

    synchronized boolean knows(String name) {
        for (Route r : routes.values()) if (r.name.equals(name)) return true;
        return false;
    }
}
