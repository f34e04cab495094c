// Stand-in backend for the app's servers, which no registry serves: the in-memory state, loaded from /seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.server.Json.s;

final class Store {
    JsonObject version, wallets;
    JsonArray ads, users, follows, posts, news, areas, companies, contacts, customers, templates, sms,
            parcels, notices, messages, feedback, tracks;
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int seq;

    void load() {
        JsonObject d;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            d = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
        version = d.getAsJsonObject("version");
        wallets = d.getAsJsonObject("wallets");
        ads = d.getAsJsonArray("ads");
        users = d.getAsJsonArray("users");
        follows = d.getAsJsonArray("follows");
        posts = d.getAsJsonArray("posts");
        news = d.getAsJsonArray("news");
        areas = d.getAsJsonArray("areas");
        companies = d.getAsJsonArray("companies");
        contacts = d.getAsJsonArray("contacts");
        customers = d.getAsJsonArray("customers");
        templates = d.getAsJsonArray("templates");
        sms = d.getAsJsonArray("sms");
        parcels = d.getAsJsonArray("parcels");
        notices = d.getAsJsonArray("notices");
        messages = d.getAsJsonArray("messages");
        feedback = d.getAsJsonArray("feedback");
        tracks = d.getAsJsonArray("tracks");
        tokens.clear();
        uploads.clear();
        seq = 1000;
    }

    /** New ids are numeric and grow, so "newer" means a larger id. */
    String nextId() { return String.valueOf(++seq); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    JsonObject user(String id) { return find(users, "id", id); }

    JsonObject userByPhone(String phone) { return find(users, "phone", phone); }

    JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    String newToken(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userId);
        return t;
    }

    boolean follows(String from, String to) {
        for (JsonObject f : Json.list(follows)) if (s(f, "from").equals(from) && s(f, "to").equals(to)) return true;
        return false;
    }

    void follow(String from, String to, boolean on) {
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject f = follows.get(i).getAsJsonObject();
            if (s(f, "from").equals(from) && s(f, "to").equals(to)) follows.remove(i);
        }
        if (on && !from.equals(to)) follows.add(Json.obj("from", from, "to", to));
    }

    /** Ids of the users that a follows (side "to") or that follow a (side "from"). */
    List<String> related(String a, String mine, String side) {
        List<String> r = new ArrayList<>();
        for (JsonObject f : Json.list(follows)) if (s(f, mine).equals(a)) r.add(s(f, side));
        return r;
    }

    JsonObject wallet(String userId) {
        if (!wallets.has(userId)) wallets.add(userId, Json.obj("balance", "0.00", "list", new JsonArray()));
        return wallets.getAsJsonObject(userId);
    }

    /** Adds amount (negative to take) to the wallet and a row to its money list. */
    void money(String userId, double amount, String type, String title) {
        JsonObject w = wallet(userId);
        w.addProperty("balance", String.format("%.2f", Double.parseDouble(s(w, "balance")) + amount));
        Json.arr(w, "list").add(Json.obj("id", nextId(), "money", String.format("%.2f", Math.abs(amount)),
                "type", type, "title", title, "create_on", now()));
    }

    /** A message for the owner of a post about what someone did to it (not sent to oneself). */
    void notify(String to, String from, String postId, String content) {
        if (!to.equals(from)) messages.add(Json.obj("id", nextId(), "to", to, "from", from,
                "dongtai_id", postId, "content", content, "create_on", now()));
    }

    static List<JsonObject> newest(List<JsonObject> items) {
        items.sort((a, b) -> Long.compare(Long.parseLong(s(b, "id")), Long.parseLong(s(a, "id"))));
        return items;
    }

    /** Newest first (larger id), items older than "lastid" when given, at most "limit" (default 10). */
    static List<JsonObject> page(List<JsonObject> items, Json.Req q) {
        newest(items);
        long last = q.get("lastid").isEmpty() ? Long.MAX_VALUE : Long.parseLong(q.get("lastid"));
        int limit = q.num("limit", 10);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : items) if (Long.parseLong(s(o, "id")) < last && r.size() < limit) r.add(o);
        return r;
    }
}
