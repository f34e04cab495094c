// Stand-in backend for the app's servers, which no registry serves: login, the user, version check, home lists.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.server.Json.*;

final class AccountRoutes {
    private AccountRoutes() {}

    static void add(StubServer srv) {
        // POST /smartCity/login, JSON body {"base":{...},"body":{"tel","pwd"}} ->
        // {"resCode":"0","resMsg","token","data":{userId,c_id,birthday,fav,head_img,job,sex,shop_id,shop_status,tel,type,
        //  username (= chat name huanxin_uname),nickname,huanxin_uname,huanxin_pwd}} + Set-Cookie userToken=..;uid=..;Path=/
        // wrong phone or password -> {"resCode":"1","resMsg":"..."}
        srv.route("smartCity/login", q -> {
            JsonObject u = q.store.userByPhone(q.get("tel"));
            if (u == null || !s(u, "pwd").equals(q.get("pwd"))) return obj("resCode", "1", "resMsg", "手机号或密码错误");
            JsonObject d = obj("userId", s(u, "id"), "head_img", s(u, "photo").replaceFirst("^/", ""), "tel", s(u, "phone"),
                    "username", s(u, "huanxin_uname"));
            for (String k : new String[] {"c_id", "birthday", "fav", "job", "sex", "shop_id", "shop_status", "type",
                    "nickname", "huanxin_uname", "huanxin_pwd"}) d.addProperty(k, s(u, k));
            return obj("resCode", "0", "resMsg", "ok", "token", q.store.newToken(s(u, "id")), "data", d);
        });
        // user/info token -> {"code":"1","data":{phone,status,jiguan,nickname,dengji,pingpai,wangdian,guanzhucount,
        //  zancount,fanscount,photo_small,photo,hifiUrl,shenri_year,jifen,dongtaicount,id}} (UserInfoItem fields);
        //  phone is the contact number once user/useredit has set one
        srv.route("user/info", q -> ok(userInfo(q.store, q.user())));
        // user/Android (GET, no params) -> {"code":"1","data":{versionCode,IsMandatory,loadApkPath}}
        srv.route("user/Android", q -> ok(q.store.version));
        // homeads/list -> {"code":"1","data":["/pics/ad1.png",...]}
        srv.route("homeads/list", q -> ok(q.store.ads));
        // dongtai/hotdongtai token[,limit=5] -> {"code":"1","data":[post...]} most liked+commented first
        srv.route("dongtai/hotdongtai", q -> {
            JsonObject me = q.user();
            List<JsonObject> l = list(q.store.posts);
            l.sort((a, b) -> score(b) != score(a) ? score(b) - score(a) : Integer.parseInt(s(b, "id")) - Integer.parseInt(s(a, "id")));
            JsonArray r = new JsonArray();
            for (JsonObject p : l.subList(0, Math.min(q.num("limit", 5), l.size()))) r.add(FindRoutes.post(q.store, p, me));
            return ok(r);
        });
        // dongtai/zandongtai token,dongtai_id -> {"code":"1"}; once per user, again -> code "0"
        srv.route("dongtai/zandongtai", q -> {
            String me = q.uid();
            JsonObject p = Store.find(q.store.posts, "id", q.get("dongtai_id"));
            if (p == null) return fail("动态不存在");
            if (has(arr(p, "likes"), me)) return fail("已经赞过了");
            arr(p, "likes").add(me);
            q.store.notify(s(p, "user_id"), me, s(p, "id"), "赞了你的动态");
            return ok();
        });
        // contact/clist token -> {"code":"1","data":[{user_id,cname,cphone,userinfo:"{\"huanxin_uname\":..,\"nickname\":..,\"photo_small\":..}"}]}
        // (userinfo is a JSON object encoded as a string)
        srv.route("contact/clist", q -> {
            String me = q.uid();
            JsonArray r = new JsonArray();
            for (JsonObject c : list(q.store.contacts)) {
                if (!s(c, "owner").equals(me)) continue;
                JsonObject u = q.store.user(s(c, "user_id"));
                r.add(obj("user_id", s(c, "user_id"), "cname", s(c, "cname"), "cphone", s(c, "cphone"),
                        "userinfo", pick(u, "huanxin_uname", "nickname", "photo_small").toString()));
            }
            return ok(r);
        });
    }

    private static int score(JsonObject p) { return arr(p, "likes").size() + arr(p, "comments").size(); }

    static JsonObject userInfo(Store st, JsonObject u) {
        String id = s(u, "id");
        JsonObject d = pick(u, "id", "phone", "status", "jiguan", "nickname", "dengji", "pingpai", "wangdian",
                "photo_small", "photo", "shenri_year", "jifen");
        int likes = 0, count = 0;
        for (JsonObject p : list(st.posts)) if (s(p, "user_id").equals(id)) { count++; likes += arr(p, "likes").size(); }
        if (u.has("contact")) d.addProperty("phone", s(u, "contact"));
        d.addProperty("hifiUrl", s(u, "photo"));
        d.addProperty("guanzhucount", String.valueOf(st.related(id, "from", "to").size()));
        d.addProperty("fanscount", String.valueOf(st.related(id, "to", "from").size()));
        d.addProperty("zancount", String.valueOf(likes));
        d.addProperty("dongtaicount", String.valueOf(count));
        return d;
    }
}
