// Stand-in backend for the app's servers, which no registry serves: profile, head photo, follows, areas and branches,
// my posts, wallet, feedback (the Me tab).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.server.Json.*;

final class MeRoutes {
    private MeRoutes() {}

    static void add(StubServer srv) {
        // user/useredit token[,nickname,pingpai,wangdian,phone,shenri_year,jiguan] -> {"code":"1"}; sent fields are saved,
        // "phone" (the contact number) as "contact": the "phone" that smartCity/login finds the account by stays
        srv.route("user/useredit", q -> {
            JsonObject u = q.user();
            String phone = q.get("phone");
            JsonObject other = q.store.userByPhone(phone);
            if (other != null && other != u) return fail("该手机号已被使用");
            if (!phone.isEmpty()) u.addProperty("contact", phone);
            for (String k : new String[] {"nickname", "pingpai", "wangdian", "shenri_year", "jiguan"})
                if (q.p.containsKey(k)) u.addProperty(k, q.get(k));
            return ok();
        });
        // user/photo multipart: token (text), photo (file) -> {"code":"1","data":{"photo":"/pics/head_..jpg"}}
        srv.route("user/photo", q -> {
            JsonObject u = q.user();
            byte[] b = q.files.get("photo");
            if (b == null || b.length == 0) return fail("没有图片");
            String path = "/pics/head_" + s(u, "id") + "_" + q.store.nextId() + ".jpg";
            q.store.uploads.put(path, b);
            u.addProperty("photo", path);
            u.addProperty("photo_small", path);
            return ok(obj("photo", path));
        });
        // contact/guanzhulist token -> {"code":"1","data":[{id,nickname,pingpai,status,phone,yiguanzhu:"1",photo,photo_small}]}
        srv.route("contact/guanzhulist", q -> people(q, "from", "to"));
        // contact/fanslist token -> same rows; yiguanzhu "1" when I follow the fan back
        srv.route("contact/fanslist", q -> people(q, "to", "from"));
        // wangdian/sheng -> {"code":"1","data":[{shengid,name}]}
        srv.route("wangdian/sheng", q -> {
            JsonArray r = new JsonArray();
            for (JsonObject p : list(q.store.areas)) r.add(pick(p, "shengid", "name"));
            return ok(r);
        });
        // wangdian/shi shengid -> {"code":"1","data":[{shiid,name}]}
        srv.route("wangdian/shi", q -> {
            JsonArray r = new JsonArray();
            JsonObject p = Store.find(q.store.areas, "shengid", q.get("shengid"));
            if (p != null) for (JsonObject c : list(arr(p, "cities"))) r.add(pick(c, "shiid", "name"));
            return ok(r);
        });
        // wangdian/qu shiid -> {"code":"1","data":[{quid,name}]} (districts of a city)
        srv.route("wangdian/qu", q -> {
            JsonArray r = new JsonArray();
            for (JsonObject p : list(q.store.areas)) {
                JsonObject c = Store.find(arr(p, "cities"), "shiid", q.get("shiid"));
                if (c != null) for (JsonObject d : list(arr(c, "districts"))) r.add(pick(d, "quid", "name"));
            }
            return ok(r);
        });
        // wangdian/wangdian [shengid,shiid,quid,exname (company type "sf"/"zto"/"yto" or its name)] ->
        // {"code":"1","data":[{wangdianid,name,quid,company,companytype}]}; empty params don't filter
        srv.route("wangdian/wangdian", q -> {
            JsonArray r = new JsonArray();
            String ex = q.get("exname");
            for (JsonObject c : list(q.store.companies)) {
                if (!ex.isEmpty() && !ex.equals(s(c, "type")) && !ex.equals(s(c, "name"))) continue;
                for (JsonObject b : list(arr(c, "branches"))) {
                    if (!inArea(q.store, s(b, "quid"), q.get("shengid"), q.get("shiid"), q.get("quid"))) continue;
                    JsonObject o = pick(b, "wangdianid", "name", "quid");
                    o.addProperty("company", s(c, "name"));
                    o.addProperty("companytype", s(c, "type"));
                    r.add(o);
                }
            }
            return ok(r);
        });
        // dongtai/dtdel token,dongtai_id -> {"code":"1"}; not mine or unknown -> code "0"
        srv.route("dongtai/dtdel", q -> {
            String me = q.uid();
            JsonObject p = Store.find(q.store.posts, "id", q.get("dongtai_id"));
            if (p == null || !s(p, "user_id").equals(me)) return fail("动态不存在");
            q.store.posts.remove(p);
            JsonArray m = q.store.messages;
            for (int i = m.size() - 1; i >= 0; i--) if (s(m.get(i).getAsJsonObject(), "dongtai_id").equals(s(p, "id"))) m.remove(i);
            return ok();
        });
        // alipay/moneylist token,lastid,limit -> {"code":"1","data":{"balance":"256.50","list":[{id,money,type ("1" in,
        //  "2" out),title,create_on}]}} newest first
        srv.route("alipay/moneylist", q -> {
            JsonObject w = q.store.wallet(q.uid());
            return ok(obj("balance", s(w, "balance"), "list", Store.page(list(arr(w, "list")), q)));
        });
        // alipay/tixian token,alipayemail,alipayname,output (amount) -> {"code":"1","data":{"balance"}};
        // over the balance or not a positive amount -> {"code":"0","msg"}
        srv.route("alipay/tixian", q -> {
            String me = q.uid();
            double out, balance = Double.parseDouble(s(q.store.wallet(me), "balance"));
            try { out = Double.parseDouble(q.get("output")); } catch (NumberFormatException e) { out = 0; }
            if (out <= 0) return fail("提现金额不正确");
            if (out > balance + 1e-9) return fail("提现金额超过余额");
            if (q.get("alipayemail").isEmpty()) return fail("请填写支付宝账号");
            q.store.money(me, -out, "2", "提现到支付宝 " + q.get("alipayemail"));
            return ok(obj("balance", s(q.store.wallet(me), "balance")));
        });
        // user/feedback token,content -> {"code":"1"}
        srv.route("user/feedback", q -> {
            String me = q.uid();
            if (q.get("content").isEmpty()) return fail("反馈内容不能为空");
            q.store.feedback.add(obj("id", q.store.nextId(), "user_id", me, "content", q.get("content"), "create_on", Store.now()));
            return ok();
        });
    }

    /** Users I follow (mine "from", side "to") or my fans (mine "to", side "from"). */
    private static JsonObject people(Req q, String mine, String side) {
        String me = q.uid();
        JsonArray r = new JsonArray();
        for (String id : q.store.related(me, mine, side)) {
            JsonObject o = pick(q.store.user(id), "id", "nickname", "pingpai", "status", "phone", "photo", "photo_small");
            o.addProperty("yiguanzhu", q.store.follows(me, id) ? "1" : "0");
            r.add(o);
        }
        return ok(r);
    }

    private static boolean inArea(Store st, String quid, String sheng, String shi, String qu) {
        if (!qu.isEmpty()) return qu.equals(quid);
        for (JsonObject p : list(st.areas))
            for (JsonObject c : list(arr(p, "cities")))
                if (Store.find(arr(c, "districts"), "quid", quid) != null)
                    return (sheng.isEmpty() || sheng.equals(s(p, "shengid"))) && (shi.isEmpty() || shi.equals(s(c, "shiid")));
        return false;
    }
}
