// Stand-in backend for the app's servers, which no registry serves: posts, news, people (the Find tab).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.TreeMap;

import static standin.server.Json.*;

final class FindRoutes {
    private FindRoutes() {}

    static void add(StubServer srv) {
        // dongtai/dtlist token,type,lastid,limit[,userid] -> posts newest first, older than lastid
        // type "all" (everyone) / "friend" (people I follow): {"code":"1","data":[post...]}
        // type "self" (mine) / "user" (userid's): {"code":"1","data":{"dongtais":[post...]}}
        srv.route("dongtai/dtlist", q -> {
            JsonObject me = q.user();
            String type = q.get("type"), myId = s(me, "id");
            List<String> friends = q.store.related(myId, "from", "to");
            List<JsonObject> l = list(q.store.posts);
            l.removeIf(p -> {
                String owner = s(p, "user_id");
                switch (type) {
                    case "friend": return !friends.contains(owner);
                    case "self": return !owner.equals(myId);
                    case "user": return !owner.equals(q.get("userid"));
                    default: return false;
                }
            });
            JsonArray r = new JsonArray();
            for (JsonObject p : Store.page(l, q)) r.add(post(q.store, p, me));
            return type.equals("self") || type.equals("user") ? ok(obj("dongtais", r)) : ok(r);
        });
        // dongtai/dtadd token,content[,images="/pics/a.png,..."] + any multipart file parts (pictures, in part-name order)
        // -> {"code":"1","data":{"id"}}; nothing to post -> code "0"
        srv.route("dongtai/dtadd", q -> {
            String me = q.uid(), id = q.store.nextId();
            JsonArray images = new JsonArray();
            for (String i : q.get("images").split(",")) if (!i.trim().isEmpty()) images.add(i.trim());
            for (byte[] b : new TreeMap<>(q.files).values()) {
                String path = "/pics/post_" + id + "_" + images.size() + ".jpg";
                q.store.uploads.put(path, b);
                images.add(path);
            }
            if (q.get("content").isEmpty() && images.size() == 0) return fail("内容不能为空");
            q.store.posts.add(obj("id", id, "user_id", me, "create_on", Store.now(), "status", "1", "content", q.get("content"),
                    "images", images, "likes", new JsonArray(), "comments", new JsonArray()));
            return ok(obj("id", id));
        });
        // dongtai/dtdetail token,dongtai_id -> {"code":"1","data":post} (comments carry pl_user_photo); unknown -> code "0", data {}
        srv.route("dongtai/dtdetail", q -> {
            JsonObject me = q.user(), p = Store.find(q.store.posts, "id", q.get("dongtai_id"));
            return p == null ? fail("动态不存在", new JsonObject()) : ok(post(q.store, p, me));
        });
        // dongtai/pinglundongtai token,dongtai_id,contant,parent_id -> {"code":"1","data":{"id"}}
        srv.route("dongtai/pinglundongtai", q -> {
            String me = q.uid();
            JsonObject p = Store.find(q.store.posts, "id", q.get("dongtai_id"));
            if (p == null) return fail("动态不存在");
            if (q.get("contant").isEmpty()) return fail("评论内容不能为空");
            String id = q.store.nextId();
            arr(p, "comments").add(obj("id", id, "pl_user_id", me, "contant", q.get("contant"), "create_on", Store.now(),
                    "parent_id", q.get("parent_id")));
            q.store.notify(s(p, "user_id"), me, s(p, "id"), "评论了你的动态：" + q.get("contant"));
            return ok(obj("id", id));
        });
        // zixun/zxlist [token],lastid,limit -> {"code":"1","data":[{id,title,desc,image,content (page path for the WebView,
        //  relative to URLS.HEAD),plcount,status,create_on}]} newest first
        srv.route("zixun/zxlist", q -> {
            JsonArray r = new JsonArray();
            for (JsonObject n : Store.page(list(q.store.news), q)) {
                JsonObject o = pick(n, "id", "title", "desc", "image", "status", "create_on");
                o.addProperty("content", "/index.php?r=zixun/detail&id=" + s(n, "id"));
                o.addProperty("plcount", String.valueOf(arr(n, "comments").size()));
                r.add(o);
            }
            return ok(r);
        });
        // zixun/detail id -> the news page (HTML)
        srv.route("zixun/detail", q -> {
            JsonObject n = Store.find(q.store.news, "id", q.get("id"));
            if (n == null) return "<html><body><p>资讯不存在</p></body></html>";
            return "<html><head><meta charset=\"utf-8\"><title>" + s(n, "title") + "</title></head><body><h3>" + s(n, "title")
                    + "</h3><p>" + s(n, "create_on") + "</p><img src=\"" + s(n, "image") + "\"/><p>" + s(n, "body") + "</p></body></html>";
        });
        // zixun/zxpllist [token],zxid -> {"code":"1","data":[{id,zixun_id,user_id,content,create_on,parent_id,zancount,
        //  pl_user_nickname,pl_user_photo,pl_user_id}]} oldest first
        srv.route("zixun/zxpllist", q -> {
            JsonObject n = Store.find(q.store.news, "id", q.get("zxid"));
            JsonArray r = new JsonArray();
            if (n == null) return ok(r);
            for (JsonObject c : list(arr(n, "comments"))) {
                JsonObject u = q.store.user(s(c, "user_id"));
                JsonObject o = pick(c, "id", "user_id", "content", "create_on", "parent_id");
                o.addProperty("zixun_id", s(n, "id"));
                o.addProperty("zancount", String.valueOf(arr(c, "zan").size()));
                o.addProperty("pl_user_nickname", s(u, "nickname"));
                o.addProperty("pl_user_photo", s(u, "photo_small"));
                o.addProperty("pl_user_id", s(u, "id"));
                r.add(o);
            }
            return ok(r);
        });
        // zixun/plzx token,zx_id,content -> {"code":"1","data":{"id"}}
        srv.route("zixun/plzx", q -> {
            String me = q.uid();
            JsonObject n = Store.find(q.store.news, "id", q.get("zx_id"));
            if (n == null) return fail("资讯不存在");
            if (q.get("content").isEmpty()) return fail("评论内容不能为空");
            String id = q.store.nextId();
            arr(n, "comments").add(obj("id", id, "user_id", me, "content", q.get("content"), "create_on", Store.now(),
                    "parent_id", "0", "zan", new JsonArray()));
            return ok(obj("id", id));
        });
        // zixun/zxzan token,pl_id (a news comment's id) -> {"code":"1","data":{"zancount"}}; once per user, again -> code "0"
        srv.route("zixun/zxzan", q -> {
            String me = q.uid();
            for (JsonObject n : list(q.store.news)) {
                JsonObject c = Store.find(arr(n, "comments"), "id", q.get("pl_id"));
                if (c == null) continue;
                if (has(arr(c, "zan"), me)) return fail("已经赞过了");
                arr(c, "zan").add(me);
                return ok(obj("zancount", String.valueOf(arr(c, "zan").size())));
            }
            return fail("评论不存在");
        });
        // contact/detail token,cphone -> {"code":"1","data":{id,phone,nickname,photo,photo_small,pingpai,dengji,extra3 (area),
        //  extra4 (ranking),wangdian,jiguan,shenri_year,guanzhu ("1" if I follow),huanxin_uname,huanxin_pwd}}
        srv.route("contact/detail", q -> {
            String me = q.uid();
            JsonObject u = q.store.userByPhone(q.get("cphone"));
            if (u == null) return fail("用户不存在", new JsonObject());
            JsonObject d = pick(u, "id", "phone", "nickname", "photo", "photo_small", "pingpai", "dengji", "extra3", "extra4",
                    "wangdian", "jiguan", "shenri_year", "huanxin_uname", "huanxin_pwd");
            d.addProperty("guanzhu", q.store.follows(me, s(u, "id")) ? "1" : "0");
            return ok(d);
        });
        // contact/guanzhu token,phone,guanzhu ("1" follow, "0" unfollow) -> {"code":"1"}
        srv.route("contact/guanzhu", q -> {
            String me = q.uid();
            JsonObject u = q.store.userByPhone(q.get("phone"));
            if (u == null) return fail("用户不存在");
            if (s(u, "id").equals(me)) return fail("不能关注自己");
            q.store.follow(me, s(u, "id"), "1".equals(q.get("guanzhu")));
            return ok();
        });
        // dongtai/dtrecentphoto2 token,user_id[,limit=8] -> {"code":"1","data":[{image,dongtai_id}]} newest first
        srv.route("dongtai/dtrecentphoto2", q -> {
            q.user();
            List<JsonObject> l = list(q.store.posts);
            l.removeIf(p -> !s(p, "user_id").equals(q.get("user_id")));
            JsonArray r = new JsonArray();
            int limit = q.num("limit", 8);
            for (JsonObject p : Store.newest(l))
                for (int i = 0; i < arr(p, "images").size() && r.size() < limit; i++)
                    r.add(obj("image", arr(p, "images").get(i), "dongtai_id", s(p, "id")));
            return ok(r);
        });
    }

    /** A post as the lists read it: counts, "yizan" (number) for me, "userinfo" and "comments" with the commenter. */
    static JsonObject post(Store st, JsonObject p, JsonObject me) {
        JsonArray likes = arr(p, "likes"), cs = new JsonArray();
        for (JsonObject c : list(arr(p, "comments"))) {
            JsonObject u = st.user(s(c, "pl_user_id"));
            JsonObject o = pick(c, "id", "pl_user_id", "contant", "create_on", "parent_id");
            o.addProperty("pl_user_nickname", s(u, "nickname"));
            o.addProperty("pl_user_photo", s(u, "photo_small"));
            cs.add(o);
        }
        return obj("id", s(p, "id"), "user_id", s(p, "user_id"), "create_on", s(p, "create_on"), "content", s(p, "content"),
                "zancount", String.valueOf(likes.size()), "plcount", String.valueOf(cs.size()), "status", s(p, "status"),
                "yizan", me != null && has(likes, s(me, "id")) ? 1 : 0, "images", arr(p, "images").deepCopy(),
                "userinfo", pick(st.user(s(p, "user_id")), "id", "nickname", "dengji", "photo_small", "photo", "phone"),
                "comments", cs);
    }
}
