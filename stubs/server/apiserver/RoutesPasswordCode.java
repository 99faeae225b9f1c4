/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. RoutesPasswordCode: the confirmation of a password code. RoutesCore serves the other
 * endpoints of login, registration and password reset.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class RoutesPasswordCode implements Routes {

    @Override
    public void seed(Db db) {
        // the core seed holds the logins, lists and outlet groups these jobs use
    }

    @Override
    public void register(Router r) {
        // a code asked for by e-mail is confirmed with the e-mail in "phone"
        r.post("set_sms_user_activity_password", this::confirmPassword).open();
    }

    /**
     * Confirms the latest password code of the account whose phone or e-mail is given; sets the new password. A code
     * asked for without one (forgotten password) gets a new password made here, sent where the code went, as an SMS
     * whose code is that password.
     */
    private JsonElement confirmPassword(Req q) {
        JsonObject u = RoutesCore.findUser(q.header("phone"));
        String code = q.header("code");
        if (u == null || code == null) return Json.generic(false, "Wrong activation code");
        String phone = Json.str(u, "mobile");
        List<JsonObject> sent = ApiServer.db().table("sms").filter(o -> phone.equals(Json.str(o, "phone"))
                && "password".equals(Json.str(o, "purpose")));
        JsonObject last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        if (last == null || !code.trim().equals(Json.str(last, "code"))) {
            return Json.generic(false, "Wrong activation code");
        }
        String pwd = Json.str(last, "password");
        if (pwd == null) {
            pwd = ApiServer.get().newCode(8);
            ApiServer.db().table("sms", "id").insert(Json.obj("phone", phone, "email", Json.str(last, "email"),
                    "purpose", "new_password", "code", pwd, "date", CoreSeed.now()));
        }
        u.addProperty("pwd", pwd);
        ApiServer.db().table("sms").delete(Json.i(last, "id"));
        return Json.generic(true, "Password changed");
    }
}
