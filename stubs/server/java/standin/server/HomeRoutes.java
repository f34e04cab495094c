// Stand-in backend for the app's servers, which no registry serves: SMS, parcel query site, customers, fee by QR, messages.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.server.Json.*;

final class HomeRoutes {
    private HomeRoutes() {}

    static void add(StubServer srv) {
        // template/sel token -> {"code":"1","data":[{id,content}]}
        srv.route("template/sel", q -> {
            q.user();
            return ok(q.store.templates);
        });
        // user/shortmessage token,to_number ("13900000001,13900000002,"),content -> {"code":"1","data":{"count":2}}
        srv.route("user/shortmessage", q -> {
            String me = q.uid();
            int n = 0;
            if (q.get("content").isEmpty()) return fail("短信内容为空");
            for (String to : q.get("to_number").split("[,;\\s]+")) {
                if (to.isEmpty()) continue;
                q.store.sms.add(obj("id", q.store.nextId(), "user_id", me, "to", to, "content", q.get("content"), "create_on", Store.now()));
                n++;
            }
            return n == 0 ? fail("没有收件人") : ok(obj("count", n));
        });
        // GET /api-appajaxselectinfo-<no>.html -> {"code":"1","data":{nu,company,companytype}}; unknown -> {"code":"0","msg"}
        srv.route("api-appajaxselectinfo", q -> {
            JsonObject p = Store.find(q.store.parcels, "nu", q.get("nu"));
            return p == null ? fail("未找到该单号的快递公司") : ok(parcel(q.store, p, false));
        });
        // GET /api-appajaxselectcourierinfo-<no>-<companytype>.html ->
        // {"code":"1","data":{nu,company,companytype,state,steps:[{time,context}]}} (steps oldest first); unknown -> code "0"
        srv.route("api-appajaxselectcourierinfo", q -> {
            JsonObject p = Store.find(q.store.parcels, "nu", q.get("nu"));
            if (p == null || !s(p, "companytype").equals(q.get("companytype"))) return fail("查询无结果");
            return ok(parcel(q.store, p, true));
        });
        // customer/clist token -> {"code":"1","data":[{id,name,phone,address}]} newest first
        srv.route("customer/clist", q -> {
            String me = q.uid();
            JsonArray r = new JsonArray();
            for (JsonObject c : Store.newest(mine(q.store.customers, me)))
                r.add(pick(c, "id", "name", "phone", "address"));
            return ok(r);
        });
        // customer/cadd token,name,phone,address -> {"code":"1","data":{"id"}}; no name or phone -> code "0"
        srv.route("customer/cadd", q -> {
            String me = q.uid();
            if (q.get("name").isEmpty() || q.get("phone").isEmpty()) return fail("请填写姓名和电话");
            String id = q.store.nextId();
            q.store.customers.add(obj("id", id, "owner", me, "name", q.get("name"), "phone", q.get("phone"), "address", q.get("address")));
            return ok(obj("id", id));
        });
        // customer/cdel token,id -> {"code":"1"}; not mine or unknown -> code "0"
        srv.route("customer/cdel", q -> {
            String me = q.uid();
            JsonObject c = Store.find(q.store.customers, "id", q.get("id"));
            if (c == null || !s(c, "owner").equals(me)) return fail("客户不存在");
            q.store.customers.remove(c);
            return ok();
        });
        // alipay/createqrcode token,fee -> {"code":"1","data":{track_no,qr_code_png,fee}} (a new unpaid track)
        srv.route("alipay/createqrcode", q -> {
            String me = q.uid();
            double fee;
            try { fee = Double.parseDouble(q.get("fee")); } catch (NumberFormatException e) { fee = 0; }
            if (fee <= 0) return fail("金额不正确", new JsonObject());
            String no = "TR" + q.store.nextId();
            JsonObject t = obj("track_no", no, "user_id", me, "fee", String.format("%.2f", fee), "track_status", 0,
                    "pay_date", "", "create_on", Store.now(), "qr_code_png", "/qr/" + no + ".png");
            q.store.tracks.add(t);
            return ok(pick(t, "track_no", "qr_code_png", "fee"));
        });
        // alipay/track token,track_no -> {"code":"1","data":{track_no,track_status (number: 0 unpaid, 1 paid),fee,pay_date}}
        srv.route("alipay/track", q -> {
            q.user();
            JsonObject t = Store.find(q.store.tracks, "track_no", q.get("track_no"));
            if (t == null) return fail("订单不存在", new JsonObject());
            JsonObject d = pick(t, "track_no", "fee", "pay_date");
            d.add("track_status", t.get("track_status"));
            return ok(d);
        });
        // dongtai/dttzlist token -> {"code":"1","data":[{id,create_on,content,dongtai_id,from_user:{id,nickname,photo_small}}]} newest first
        srv.route("dongtai/dttzlist", q -> {
            String me = q.uid();
            JsonArray r = new JsonArray();
            List<JsonObject> l = list(q.store.messages);
            l.removeIf(m -> !s(m, "to").equals(me));
            for (JsonObject m : Store.newest(l)) {
                JsonObject o = pick(m, "id", "create_on", "content", "dongtai_id");
                o.add("from_user", pick(q.store.user(s(m, "from")), "id", "nickname", "photo_small"));
                r.add(o);
            }
            return ok(r);
        });
        // notify/systemmsg token -> {"code":"1","data":[{id,create_on,content}]} newest first
        srv.route("notify/systemmsg", q -> {
            q.user();
            return ok(Store.newest(list(q.store.notices)));
        });
    }

    static boolean markPaid(Store st, String trackId) {
        JsonObject t = Store.find(st.tracks, "track_no", trackId);
        if (t == null) return false;
        if (t.get("track_status").getAsInt() == 0) {
            t.addProperty("track_status", 1);
            t.addProperty("pay_date", Store.now());
            st.money(s(t, "user_id"), Double.parseDouble(s(t, "fee")), "1", "收款");
        }
        return true;
    }

    static List<JsonObject> mine(JsonArray a, String owner) {
        List<JsonObject> l = list(a);
        l.removeIf(o -> !s(o, "owner").equals(owner));
        return l;
    }

    private static JsonObject parcel(Store st, JsonObject p, boolean steps) {
        JsonObject c = Store.find(st.companies, "type", s(p, "companytype"));
        JsonObject r = obj("nu", s(p, "nu"), "company", s(c, "name"), "companytype", s(p, "companytype"));
        if (steps) {
            r.addProperty("state", s(p, "state"));
            r.add("steps", p.get("steps"));
        }
        return r;
    }
}
