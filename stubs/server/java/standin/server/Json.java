// Stand-in backend for the app's servers, which no registry serves: JSON helpers and the request wrapper.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class Json {
    static final Gson GSON = new Gson();

    /** A route handler: returns a JsonObject (sent as JSON) or a String (sent as HTML). */
    interface Route {
        Object handle(Req q);
    }

    /** Thrown when a route needs a user and the token names none; answered with code "7". */
    static final class NeedLogin extends RuntimeException {
        NeedLogin() { super(null, null, false, false); }
    }

    /** One request: its parameters (query, form, multipart or login body), uploaded files and the state. */
    static final class Req {
        final Store store;
        final Map<String, String> p;
        final Map<String, byte[]> files;

        Req(Store store, Map<String, String> p, Map<String, byte[]> files) {
            this.store = store;
            this.p = p;
            this.files = files;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int def) {
            try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; }
        }

        /** The user of the "token" param, or null. */
        JsonObject me() { return store.userByToken(get("token")); }

        /** The user of the "token" param; a missing or unknown token ends the route with code "7". */
        JsonObject user() {
            JsonObject u = me();
            if (u == null) throw new NeedLogin();
            return u;
        }

        String uid() { return s(user(), "id"); }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) a.add(tree(o));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonObject ok() { return obj("code", "1", "msg", "ok"); }

    static JsonObject ok(Object data) { return obj("code", "1", "msg", "ok", "data", data); }

    static JsonObject fail(String msg) { return obj("code", "0", "msg", msg); }

    static JsonObject fail(String msg, Object data) { return obj("code", "0", "msg", msg, "data", data); }

    /** A field as a string ("" when absent). */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static boolean has(JsonArray a, String v) {
        return a.contains(new JsonPrimitive(v));
    }

    /** Copies the named fields of o into a new object. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.addProperty(k, s(o, k));
        return r;
    }
}
