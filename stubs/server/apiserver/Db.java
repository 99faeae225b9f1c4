/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. Db: named tables of JsonObject rows with auto-increment ids.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * db.table("programs", "program_id") names a table and its id key (the key defaults to "id");
 * rows are JsonObjects; insert assigns the next id when the row's id is absent or &lt;= 0.
 * All methods lock the Db, and the server runs each request under the same lock.
 */
public final class Db {
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Integer> sequences = new LinkedHashMap<>();

    /** The next number of a named sequence (1, 2, ...), e.g. for ids of rows nested in other rows. */
    public synchronized int nextId(String sequence) {
        int n = sequences.getOrDefault(sequence, 0) + 1;
        sequences.put(sequence, n);
        return n;
    }

    public synchronized Table table(String name) {
        return table(name, null);
    }

    public synchronized Table table(String name, String idKey) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table(name, idKey == null ? "id" : idKey);
            tables.put(name, t);
        } else if (idKey != null) {
            t.idKey = idKey;
        }
        return t;
    }

    public synchronized void clear() {
        tables.clear();
        sequences.clear();
    }

    public final class Table {
        private final String name;
        private String idKey;
        private int nextId = 1;
        private final LinkedHashMap<Integer, JsonObject> rows = new LinkedHashMap<>();

        Table(String name, String idKey) {
            this.name = name;
            this.idKey = idKey;
        }

        public String name() {
            return name;
        }

        public String idKey() {
            return idKey;
        }

        /** Stores the row (as given, not copied) and returns its id, which it also writes into the row. */
        public int insert(JsonObject row) {
            synchronized (Db.this) {
                int id = Json.i(row, idKey, 0);
                if (id <= 0) id = nextId;
                nextId = Math.max(nextId, id + 1);
                row.addProperty(idKey, id);
                rows.put(id, row);
                return id;
            }
        }

        public int insert(JsonObject row, String idKey) {
            synchronized (Db.this) {
                this.idKey = idKey;
                return insert(row);
            }
        }

        /** id &lt;= 0 or unknown: insert; otherwise the given fields replace the stored ones. Returns the id. */
        public int upsert(JsonObject row) {
            synchronized (Db.this) {
                int id = Json.i(row, idKey, 0);
                if (id > 0 && rows.containsKey(id)) {
                    update(id, row);
                    return id;
                }
                return insert(row);
            }
        }

        public JsonObject get(int id) {
            synchronized (Db.this) {
                return rows.get(id);
            }
        }

        /** Copies the given fields (but the id) into row id; false when there is no such row. */
        public boolean update(int id, JsonObject changes) {
            synchronized (Db.this) {
                JsonObject row = rows.get(id);
                if (row == null) return false;
                for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                    if (!e.getKey().equals(idKey)) row.add(e.getKey(), e.getValue());
                }
                return true;
            }
        }

        public boolean delete(int id) {
            synchronized (Db.this) {
                return rows.remove(id) != null;
            }
        }

        public int deleteWhere(Predicate<JsonObject> p) {
            synchronized (Db.this) {
                int n = rows.size();
                rows.values().removeIf(p);
                return n - rows.size();
            }
        }

        /** All rows in id order (a new list of the stored rows). */
        public List<JsonObject> list() {
            synchronized (Db.this) {
                List<JsonObject> l = new ArrayList<>(rows.values());
                l.sort((a, b) -> Integer.compare(Json.i(a, idKey), Json.i(b, idKey)));
                return l;
            }
        }

        public List<JsonObject> filter(Predicate<JsonObject> p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : list()) if (p.test(o)) out.add(o);
            return out;
        }

        /** Rows whose field key equals value, compared as text ("1" matches 1 and 1.0). */
        public List<JsonObject> where(String key, Object value) {
            return filter(o -> same(Json.str(o, key), value));
        }

        public JsonObject first(String key, Object value) {
            List<JsonObject> l = where(key, value);
            return l.isEmpty() ? null : l.get(0);
        }

        public JsonObject first(Predicate<JsonObject> p) {
            List<JsonObject> l = filter(p);
            return l.isEmpty() ? null : l.get(0);
        }

        public int size() {
            synchronized (Db.this) {
                return rows.size();
            }
        }

        public void clear() {
            synchronized (Db.this) {
                rows.clear();
                nextId = 1;
            }
        }
    }

    /** Text comparison that treats 1, "1" and 1.0 alike. */
    public static boolean same(String stored, Object value) {
        if (stored == null || value == null) return stored == null && value == null;
        String v = String.valueOf(value);
        if (Objects.equals(stored, v)) return true;
        double a = Json.toDouble(stored, Double.NaN), b = Json.toDouble(v, Double.NaN);
        return !Double.isNaN(a) && a == b;
    }
}
