package com.ixbemex.outletpartner.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.configs.Preferences;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;
import apiserver.RoutesCore;

/**
 * Base of the tests that talk to the replacement web API (stubs/server): starts it once per JVM and reseeds it
 * before each test. waitUntil lets the main looper run (Volley delivers there) until a condition holds;
 * loginAs stores a session in the app's preferences the way LoginActivity does.
 */
public abstract class ApiTestSupport {

    public enum Who {
        ADMIN(CoreSeed.ADMIN_PHONE), STAFF(CoreSeed.STAFF_PHONE);

        final String phone;

        Who(String phone) {
            this.phone = phone;
        }
    }

    @Before
    public void resetApiServer() {
        ApiServer.start();
        ApiServer.reset();
    }

    /** Runs the main looper and waits (10 s at most) until the condition holds; fails the test otherwise. */
    public static void waitUntil(BooleanSupplier condition) {
        // counted steps, not a clock: Robolectric stands the clock still
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("waited 10 s, the condition did not hold");
    }

    /**
     * Logs in on the server as the seeded admin or staff and stores the session as LoginActivity does
     * (USER_LOGGED_IN, TOKEN, USER_ID, OUTLET_ID, USER_ROLE_ID, LIMITS, ...). Returns the token.
     */
    public static String loginAs(Who who) {
        ApiServer server = ApiServer.start();
        JsonObject u = RoutesCore.findUser(who.phone);
        String token = server.openSession(u);
        JsonObject outlet = ApiServer.db().table("outlets").get(Json.i(u, "outlet_id"));
        Set<String> limits = new HashSet<>(), children = new HashSet<>();
        if (Json.i(u, "role_id") != 1) {
            for (JsonElement e : RoutesCore.limits(ApiServer.db().table("groups").get(Json.i(u, "group_id")))) {
                JsonObject m = e.getAsJsonObject();
                if (Json.array(m, "module_list").size() > 0) {
                    for (JsonElement c : Json.array(m, "module_list")) {
                        children.add(Json.str(c.getAsJsonObject(), "function"));
                    }
                } else {
                    limits.add(Json.str(m, "packageName"));
                }
            }
        }
        Preferences p = new Preferences(RuntimeEnvironment.getApplication());
        p.putBooleanValue("USER_LOGGED_IN", true);
        p.putStringValue("TOKEN", token);
        p.putIntValue("USER_ID", Json.i(u, "user_id"));
        p.putStringValue("USER_NAME", Json.str(u, "user_name"));
        p.putStringValue("USER_PHONE", Json.str(u, "mobile"));
        p.putStringValue("USER_PHOTO", Json.str(u, "photo", ""));
        p.putIntValue("OUTLET_ID", Json.i(u, "outlet_id"));
        p.putStringValue("OUTLET_NAME", Json.str(outlet, "name"));
        p.putIntValue("USER_ROLE_ID", Json.i(u, "role_id"));
        p.putStringValue("USER_ROLE", Json.str(u, "role"));
        p.putIntValue("GROUP_ID", Json.i(u, "group_id"));
        p.putStringValue("GROUP_NAME", Json.str(u, "group_name"));
        p.putStringSet("LIMITS", limits);
        p.putStringSet("LIMITS_CHILD", children);
        p.putStringValue("OUTLET_PHONE", Json.str(outlet, "tel"));
        p.putStringValue("ADDRESS", Json.str(outlet, "address"));
        return token;
    }
}
