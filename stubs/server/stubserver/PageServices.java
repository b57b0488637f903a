package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.okPage;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/** The stub backend's lists: consultations (likes, counts, departments), messages, nurse and exam orders, photos, news. */
class PageServices {

    /** Order states by the codes the app uses; consultStatus is 1 to pay, 2 going on, 3 to comment, 4 closed. */
    static final List<String> NURSE = Arrays.asList("UNPAID", "PAID", "SERVING", "DONE", "EVALUATED", "REFUNDING", "CANCELLED", "REFUNDED", "CHANGED");
    static final List<String> EXAM = Arrays.asList("UNPAID", "PAID", "DONE", "EVALUATED", "REFUNDING", "CANCELLED");

    static void register(StubServer s) {
        s.on("smarthos.consult.list", req -> {
            String user = str(req, "loginUserId");
            if (s.find("users", "id", user) == null) {
                return fail(1, "请先登录");
            }
            String state = str(req, "state");
            String type = str(req, "consultType");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("consults")) {
                JsonObject c = e.getAsJsonObject();
                boolean keep = state != null ? user.equals(str(c, "userId")) && ("0".equals(state) || state.equals(str(c, "consultStatus")))
                        : (empty(str(req, "deptId")) || str(req, "deptId").equals(str(c, "deptId")))
                        && (empty(type) || "全部".equals(type) || type.equals(str(c, "consultType")));
                if (keep) {
                    JsonObject info = c.deepCopy();
                    info.addProperty("isZan", c.getAsJsonArray("praises").contains(req.get("loginUserId")));
                    JsonObject row = new JsonObject();
                    row.add("consultInfo", info);
                    rows.add(row);
                }
            }
            String key = "2".equals(str(req, "sort")) ? "praiseCount" : "createTime";
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.getAsJsonObject("consultInfo").get(key).getAsLong()).reversed());
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            return okPage(list, req);
        });
        s.on("smarthos.consult.praise", req -> {
            JsonObject c = s.find("consults", "id", str(req, "consultId"));
            if (c == null || s.find("users", "id", str(req, "loginUserId")) == null) {
                return fail(1, "咨询不存在");
            }
            if (c.getAsJsonArray("praises").contains(req.get("loginUserId"))) {
                return fail(1, "您已点过赞");
            }
            c.getAsJsonArray("praises").add(req.get("loginUserId"));
            c.addProperty("praiseCount", c.get("praiseCount").getAsInt() + 1);
            return ok(null);
        });
        s.on("smarthos.consult.count", req -> {
            String user = str(req, "loginUserId");
            if (s.find("users", "id", user) == null) {
                return fail(1, "请先登录");
            }
            int[] counts = new int[5];
            for (JsonElement e : s.filter("consults", "userId", user)) {
                counts[e.getAsJsonObject().get("consultStatus").getAsInt()]++;
            }
            for (JsonElement e : s.filter("nurseMessages", "userId", user)) {
                counts[0] += "1".equals(str(e.getAsJsonObject(), "readStatus")) ? 0 : 1;
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("needPayConsultCount", counts[1]);
            obj.addProperty("goingConsultCount", counts[2]);
            obj.addProperty("needCommentConsultCount", counts[3]);
            obj.addProperty("noReadMessageCount", counts[0]);
            return ok(obj);
        });
        s.on("smarthos.dept.list", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("deptDocs")) {
                JsonObject dept = new JsonObject();
                dept.addProperty("id", str(e.getAsJsonObject(), "ksid"));
                dept.addProperty("deptName", str(e.getAsJsonObject(), "ksmc"));
                if (!list.contains(dept)) {
                    list.add(dept);
                }
            }
            return okList(list);
        });
        s.on("smarthos.home.nurse.push.list", req -> knownUser(s, req) ? okPage(s.filter("nurseMessages", "userId", str(req, "loginUserId")), req) : fail(1, "请先登录"));
        s.on("smarthos.user.photo.list", req -> {
            if (!knownUser(s, req)) {
                return fail(1, "请先登录");
            }
            JsonArray photos = new JsonArray();
            for (JsonElement e : s.filter("photos", "userId", str(req, "loginUserId"))) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("url", s.url() + "photo/" + str(p, "url"));
                photos.add(p);
            }
            return okList(photos);
        });
        s.on("smarthos.home.order.list", req -> {
            if (!knownUser(s, req)) {
                return fail(1, "请先登录");
            }
            JsonArray orders = new JsonArray();
            for (JsonObject o : orders(s, req, "nurse")) {
                JsonObject order = null;
                for (JsonElement e : orders) {
                    order = Objects.equals(str(e.getAsJsonObject(), "orderNumber"), str(o, "orderNumber")) ? e.getAsJsonObject() : order;
                }
                if (order == null) {
                    order = new JsonObject();
                    order.addProperty("orderNumber", str(o, "orderNumber"));
                    order.add("homeOrderDetailVoList", new JsonArray());
                    orders.add(order);
                }
                JsonObject sub = o.deepCopy();
                sub.addProperty("status", NURSE.indexOf(state(o)));
                sub.addProperty("remainingSeconds", CareServices.remaining(o));
                boolean welfare = "true".equals(str(s.find("users", "id", str(o, "userId")), "welfare"));
                sub.addProperty("isWelfareUser", welfare && o.get("amount").getAsInt() == 0 ? "1" : "0");
                sub.addProperty("actualPayableChange", str(o, "amount"));
                JsonObject service = s.find("careServices", "id", str(o, "serviceId"));
                sub.addProperty("serviceName", service == null ? "护理服务" : str(service, "serviceName"));
                order.getAsJsonArray("homeOrderDetailVoList").add(sub);
            }
            return okList(orders);
        });
        s.on("smarthos.examination.order.list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : orders(s, req, "exam")) {
                JsonObject row = o.deepCopy();
                row.addProperty("status", String.valueOf(EXAM.indexOf(state(o))));
                row.addProperty("changeReportPrice", o.get("amount").getAsInt());
                row.addProperty("remainingSeconds", CareServices.remaining(o));
                row.addProperty("examName", o.has("examName") ? str(o, "examName") : "体检套餐");
                list.add(row);
            }
            return knownUser(s, req) ? okList(list) : fail(1, "请先登录");
        });
        s.on("smarthos.home.order.cancel", req -> {
            JsonObject o = CareServices.order(s, req, "id", "nurse");
            if (o == null || !Objects.equals(str(o, "userId"), str(req, "loginUserId"))) {
                return fail(1, "订单不存在");
            }
            if (!"UNPAID".equals(str(o, "status"))) {
                return fail(1, "该订单当前状态不可取消");
            }
            o.addProperty("status", "CANCELLED");
            return ok(null);
        });
        s.on("smarthos.news.list", req -> empty(str(req, "category")) ? fail(1, "请选择资讯分类")
                : okPage(s.filter("news", "category", str(req, "category")), req));
    }

    static boolean knownUser(StubServer s, JsonObject req) {
        return s.find("users", "id", str(req, "loginUserId")) != null;
    }

    /** The user's orders of this kind, those unpaid past their time cancelled. */
    static List<JsonObject> orders(StubServer s, JsonObject req, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.filter("orders", "userId", str(req, "loginUserId"))) {
            if (kind.equals(str(e.getAsJsonObject(), "kind"))) {
                CareServices.remaining(e.getAsJsonObject());
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** An order's state, EVALUATED once a done order is evaluated. */
    static String state(JsonObject o) {
        return o.has("evaluated") ? "EVALUATED" : str(o, "status");
    }
}
