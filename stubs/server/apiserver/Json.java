/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. Json: small helpers to build and read Gson trees.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

public final class Json {
    public static final Gson GSON = new Gson();

    private Json() {
    }

    /** obj("k1", v1, "k2", v2, ...): values may be JsonElement, String, Number, Boolean, Character or null. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    public static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Character) return new JsonPrimitive((Character) v);
        return GSON.toJsonTree(v);
    }

    /** A JSON array of the given elements (deep copies, so callers may change them). */
    public static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e == null ? JsonNull.INSTANCE : e.deepCopy());
        return a;
    }

    public static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** Generic {status, message} as a single object. */
    public static JsonObject generic(boolean status, Object message) {
        return obj("status", status, "message", message == null ? null : String.valueOf(message));
    }

    /** Generic {status, message} as a one-element array (the endpoints read with Generic[] and element 0). */
    public static JsonArray genericArr(boolean status, Object message) {
        return arr(generic(status, message));
    }

    public static JsonElement parse(String s) {
        if (s == null || s.trim().isEmpty()) return JsonNull.INSTANCE;
        return new JsonParser().parse(s);
    }

    public static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    public static String str(JsonObject o, String k) {
        if (!has(o, k)) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String str(JsonObject o, String k, String def) {
        String s = str(o, k);
        return s == null ? def : s;
    }

    public static int i(JsonObject o, String k) {
        return i(o, k, 0);
    }

    public static int i(JsonObject o, String k, int def) {
        return (int) d(o, k, def);
    }

    public static double d(JsonObject o, String k) {
        return d(o, k, 0);
    }

    public static double d(JsonObject o, String k, double def) {
        return toDouble(str(o, k), def);
    }

    public static boolean b(JsonObject o, String k) {
        String s = str(o, k);
        return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
    }

    public static JsonArray array(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    public static JsonObject object(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    /** Parses "12", "12.0", "1.0E7", " 5 "; null, "", "null" and junk give def. */
    public static double toDouble(String s, double def) {
        if (s == null) return def;
        s = s.trim();
        if (s.isEmpty() || s.equalsIgnoreCase("null")) return def;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int toInt(String s, int def) {
        double d = toDouble(s, Double.NaN);
        return Double.isNaN(d) ? def : (int) d;
    }
}
