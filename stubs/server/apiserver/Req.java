/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. Req: one request as a handler sees it.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parameters travel as headers: header(), getInt(), getDouble() read them without case and
 * treat "", "null" as absent; param() also falls back to the query string.
 */
public final class Req {
    public final String method;
    /** The normalised method name: the last path segment, lower case. */
    public final String name;
    /** The normalised path, lower case. */
    public final String path;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final byte[] raw;
    private final String contentType;
    private final Session session;
    private JsonElement body;

    Req(String method, String path, String name, Map<String, String> headers, Map<String, String> query, byte[] raw,
            String contentType, Session session) {
        this.method = method;
        this.path = path;
        this.name = name;
        this.headers.putAll(headers);
        this.query.putAll(query);
        this.raw = raw == null ? new byte[0] : raw;
        this.contentType = contentType;
        this.session = session;
    }

    /** The header value, trimmed; null when absent, empty or "null". */
    public String header(String name) {
        String v = headers.get(name);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() || v.equalsIgnoreCase("null") ? null : v;
    }

    public String header(String name, String def) {
        String v = header(name);
        return v == null ? def : v;
    }

    public boolean has(String name) {
        return param(name) != null;
    }

    /** Header, else query parameter. */
    public String param(String name) {
        String v = header(name);
        return v != null ? v : query(name);
    }

    /** Header or query value as int ("12", "12.0", "1.0E1"); def when absent or not a number. */
    public int getInt(String name, int def) {
        return Json.toInt(param(name), def);
    }

    public int getInt(String name) {
        return getInt(name, 0);
    }

    /** Header or query value as double ("150000.0", "1.0E7", "-1"); def when absent, "null" or not a number. */
    public double getDouble(String name, double def) {
        return Json.toDouble(param(name), def);
    }

    public double getDouble(String name) {
        return getDouble(name, 0);
    }

    public String get(String name) {
        return param(name);
    }

    public String query(String name) {
        String v = query.get(name);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() || v.equalsIgnoreCase("null") ? null : v;
    }

    public Map<String, String> headers() {
        return Collections.unmodifiableMap(headers);
    }

    /** The body parsed as JSON (JsonNull when empty or not JSON). */
    public JsonElement body() {
        if (body == null) {
            try {
                body = Json.parse(bodyText());
            } catch (RuntimeException e) {
                body = JsonNull.INSTANCE;
            }
        }
        return body;
    }

    /** The body when it is a JSON object, else an empty object. */
    public JsonObject bodyObject() {
        JsonElement b = body();
        return b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
    }

    /** The body as an instance of a class (e.g. a model of the app), through Gson. */
    public <T> T bodyAs(Class<T> clazz) {
        return Json.GSON.fromJson(body(), clazz);
    }

    public String bodyText() {
        return new String(raw, StandardCharsets.UTF_8);
    }

    public byte[] rawBody() {
        return raw;
    }

    public String contentType() {
        return contentType;
    }

    /** The caller's session (null on open endpoints called without a valid token). */
    public Session session() {
        return session;
    }

    /** Header outlet_id when &gt; 0, else the session's outlet. */
    public int outletId() {
        int o = getInt("outlet_id", -1);
        return o > 0 ? o : session == null ? -1 : session.outletId;
    }

    /** Header user_id when &gt; 0, else the session's user. */
    public int userId() {
        int u = getInt("user_id", -1);
        return u > 0 ? u : session == null ? -1 : session.userId;
    }

    /** The first file part of a multipart/form-data body (the app names it "File"), or null. */
    public byte[] filePart() {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).contains("multipart")) return null;
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
        if (text.indexOf("filename=") < 0 || start < 0) return null;
        start += 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        if (end < 0) return null;
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
