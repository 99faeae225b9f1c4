package com.ixbemex.outletpartner.activity.offers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;

/**
 * Test data and steps of loyalty at the counter: the outlet's loyalty, points and coupon programs (the server's seed
 * holds one of each; made here when absent), what a client holds, and finding a shown dialog or a program row.
 */
public final class LoyaltyFixtures {
    public static final int AN = 1, BINH = 2;

    private LoyaltyFixtures() {
    }

    /** The id of an active program of the category (1 loyalty, 2 points, 3 coupon) at the seed outlet. */
    public static int program(int category) {
        JsonObject p = ApiServer.db().table("programs", "program_id").first(o -> Json.i(o, "category_id") == category
                && Json.i(o, "outlet_id") == CoreSeed.OUTLET_ID && Json.i(o, "status_id") == 1);
        if (p != null) return Json.i(p, "program_id");
        return ApiServer.db().table("programs", "program_id").insert(Json.obj("outlet_id", CoreSeed.OUTLET_ID,
                "category_id", category, "status_id", 1, "name", "Program " + category, "desc", "<p>About it</p>",
                "from_date", "01/01/2026", "to_date", "12/31/2027"));
    }

    public static String programName(int programId) {
        return Json.str(ApiServer.db().table("programs", "program_id").get(programId), "name");
    }

    /** Gives the client one of the program, as an earlier offer would have. */
    public static void hold(int clientId, int programId, int category) {
        ApiServer.db().table("client_programs", "id").insert(Json.obj("client_id", clientId, "outlet_id",
                CoreSeed.OUTLET_ID, "program_id", programId, "category_id", category, "qty", 1));
    }

    public static JsonObject holding(int clientId, int programId) {
        return ApiServer.db().table("client_programs", "id").first(o -> Json.i(o, "client_id") == clientId
                && Json.i(o, "program_id") == programId);
    }

    public static int points(int clientId) {
        return Json.i(ApiServer.db().table("clients").get(clientId), "point");
    }

    /** The dialog fragment shown under its class's simple name (the tag every caller uses), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(AppCompatActivity a, Class<T> type) {
        a.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return f != null && f.isAdded() ? (T) f : null;
    }

    /** The row of a program list (item_program rows) whose name is the given one, or null. */
    public static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) return row;
        }
        return null;
    }
}
