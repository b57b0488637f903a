/*
 * Registers the care handlers: staff lists by role, evaluation tags and evaluations, refunds, and
 * a user's patients. Orders are read through order(), which matches the kind ("nurse" or "exam")
 * and first runs remaining(), so an unpaid order past its payBefore time is already CANCELLED when
 * any check sees it. Amounts are in cents: a PAID or SERVING order can be refunded, a SERVING one
 * less the 2000-cent door fee (an amount of 15000 refunds 13000, shown by yuan as 130.00), and the
 * refund row goes to careRefunds while the order becomes REFUNDING. An evaluation needs a DONE
 * order not yet evaluated, a star of 1 to 5 (star() cuts "4.5" to 4) and only tags of that star;
 * the author is shown as a first character and an asterisk. savePatient checks login, certificate,
 * phone, relation, and sex and age, and for an identity card takes sex from the seventeenth digit
 * and age from the birth year.
 */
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

import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

/** The stub backend's care services: nurses, pharmacists, evaluations, refunds and a user's patients. */
class CareServices {

    private static final int DOOR_FEE = 2000;

    static void register(StubServer s) {
        s.on("smarthos.user.doc.list", req -> {
            String role = str(req, "roleType");
            if (!"NURSE".equals(role) && !"PHARMACIST".equals(role)) {
                return fail(1, "人员类型有误");
            }
            return okPage(s.filter("careDocs", "roleType", role), req);
        });
        s.on("smarthos.home.evaluate.tag.list", req -> okList(s.filter("careTags", "star", String.valueOf(star(req)))));
        s.on("smarthos.home.evaluate.list", req -> evaluations(s, req));
        s.on("smarthos.home.order.evaluate", req -> evaluate(s, req, order(s, req, "orderDetailId", "nurse")));
        s.on("smarthos.examination.report.evaluation.save", req -> evaluate(s, req, order(s, req, "id", "exam")));
        s.on("smarthos.home.order.refund.notice", req -> {
            JsonObject o = order(s, req, "orderDetailId", "nurse");
            if (o == null) {
                return fail(1, "订单不存在");
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("refundMsg", !refundable(o) ? "该订单当前状态不可退款"
                    : (serving(o) ? "护士已出发，将扣除上门费¥" + yuan(DOOR_FEE) + "，" : "") + "预计退还¥" + yuan(refund(o)));
            return ok(notice);
        });
        s.on("smarthos.home.order.refund.tips", req -> {
            JsonObject o = s.find("orders", "orderNumber", str(req, "orderNumber"));
            if (o == null || !Objects.equals(str(o, "userId"), str(req, "loginUserId"))) {
                return fail(1, "订单不存在");
            }
            if (!"PERSON".equals(str(req, "orderType"))) {
                return fail(1, "订单类型有误");
            }
            JsonObject tips = new JsonObject();
            tips.addProperty("tipFlag", serving(o));
            tips.addProperty("tipMsg", serving(o) ? "护士已出发，退款将扣除上门费¥" + yuan(DOOR_FEE) + "，确定退款吗？" : "");
            return ok(tips);
        });
        s.on("smarthos.home.order.refund.apply", req -> refund(s, req, order(s, req, "orderDetailId", "nurse")));
        s.on("smarthos.examination.order.refund.apply", req -> refund(s, req, order(s, req, "id", "exam")));
        patients(s);
    }

    /** The order of this kind whose id is the request's field, or null. */
    static JsonObject order(StubServer s, JsonObject req, String field, String kind) {
        JsonObject o = s.find("orders", "id", str(req, field));
        if (o == null || !kind.equals(str(o, "kind"))) {
            return null;
        }
        remaining(o);
        return o;
    }

    /** Seconds left to pay an unpaid order that has a pay time, else 0; one unpaid past its time is cancelled. */
    static int remaining(JsonObject o) {
        if (!"UNPAID".equals(str(o, "status")) || !o.has("payBefore")) {
            return 0;
        }
        long left = (o.get("payBefore").getAsLong() - System.currentTimeMillis()) / 1000;
        if (left <= 0) {
            o.addProperty("status", "CANCELLED");
        }
        return (int) Math.max(0, left);
    }

    static int star(JsonObject req) {
        return (int) Double.parseDouble(empty(str(req, "star")) ? "0" : str(req, "star"));
    }

    static boolean serving(JsonObject o) {
        return "SERVING".equals(str(o, "status"));
    }

    static boolean refundable(JsonObject o) {
        return "PAID".equals(str(o, "status")) || serving(o);
    }

    static int refund(JsonObject o) {
        return o.get("amount").getAsInt() - (serving(o) ? DOOR_FEE : 0);
    }

    static String yuan(int cents) {
        return String.format("%.2f", cents / 100.0);
    }

    static JsonObject refund(StubServer s, JsonObject req, JsonObject o) {
        if (o == null) {
            return fail(1, "订单不存在");
        }
        if (empty(str(req, "reason")) || str(req, "reason").trim().isEmpty()) {
            return fail(1, "请填写退款理由");
        }
        if (!refundable(o)) {
            return fail(1, "该订单当前状态不可退款");
        }
        JsonObject row = new JsonObject();
        row.addProperty("orderId", str(o, "id"));
        row.addProperty("reason", str(req, "reason"));
        row.addProperty("amount", refund(o));
        s.table("careRefunds").add(row);
        o.addProperty("status", "REFUNDING");
        return ok(null);
    }

    static JsonObject evaluate(StubServer s, JsonObject req, JsonObject o) {
        if (o == null) {
            return fail(1, "订单不存在");
        }
        int star = star(req);
        if (star < 1 || star > 5) {
            return fail(1, "请选择评分");
        }
        if (!"DONE".equals(str(o, "status")) || o.has("evaluated")) {
            return fail(1, o.has("evaluated") ? "该订单已评价" : "订单未完成，不能评价");
        }
        JsonArray tags = req.has("evaluateTagList") ? req.getAsJsonArray("evaluateTagList") : new JsonArray();
        for (JsonElement t : tags) {
            JsonObject tag = s.find("careTags", "id", t.getAsString());
            if (tag == null || tag.get("star").getAsInt() != star) {
                return fail(1, "评价标签无效");
            }
        }
        JsonObject user = s.find("users", "id", str(o, "userId"));
        String name = user == null || empty(str(user, "patName")) ? "匿名" : str(user, "patName").charAt(0) + "*";
        JsonObject e = new JsonObject();
        e.addProperty("serviceId", str(o, "serviceId"));
        e.addProperty("patName", name);
        e.addProperty("star", star);
        e.addProperty("content", str(req, "content"));
        e.add("tags", tags);
        e.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        s.table("careEvaluations").add(e);
        o.addProperty("evaluated", true);
        return ok(null);
    }

    /** A page of a service's evaluations (those with labelKey's tag when given), and every tag with its count. */
    static JsonObject evaluations(StubServer s, JsonObject req) {
        if (s.find("careServices", "id", str(req, "classificationDetailId")) == null) {
            return fail(1, "服务不存在");
        }
        JsonArray all = s.filter("careEvaluations", "serviceId", str(req, "classificationDetailId"));
        JsonArray labels = new JsonArray();
        for (JsonElement t : s.table("careTags")) {
            int count = 0;
            for (JsonElement e : all) {
                count += e.getAsJsonObject().getAsJsonArray("tags").contains(t.getAsJsonObject().get("id")) ? 1 : 0;
            }
            if (count > 0) {
                JsonObject label = new JsonObject();
                label.addProperty("key", str(t.getAsJsonObject(), "id"));
                label.addProperty("name", str(t.getAsJsonObject(), "name") + "(" + count + ")");
                labels.add(label);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            JsonArray tags = e.getAsJsonObject().getAsJsonArray("tags");
            if (empty(str(req, "labelKey")) || tags.contains(req.get("labelKey"))) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                StringBuilder names = new StringBuilder();
                for (JsonElement t : tags) {
                    names.append(str(s.find("careTags", "id", t.getAsString()), "name")).append(' ');
                }
                row.addProperty("tagNames", names.toString().trim());
                list.add(row);
            }
        }
        JsonObject paging = new JsonObject();
        paging.add("pageNo", req.get("pageNum"));
        paging.add("pageSize", req.get("pageSize"));
        JsonObject page = okPage(list, paging);
        JsonObject obj = new JsonObject();
        obj.add("dataList", page.get("list"));
        obj.add("labelList", labels);
        obj.addProperty("lastPage", req.get("pageNum").getAsInt() * req.get("pageSize").getAsInt() >= list.size());
        return ok(obj);
    }

    /** Relationships, certificate types, and adding or changing a patient. */
    static void patients(StubServer s) {
        s.on("smarthos.home.patient.relationship.list", req -> okList(s.table("careRelations")));
        s.on("smarthos.home.patient.certificate.types", req -> okList(s.table("careCertificates")));
        s.on("smarthos.home.patient.add", req -> savePatient(s, req, null));
        s.on("smarthos.home.patient.modify", req -> {
            JsonObject p = s.find("carePatients", "id", str(req, "patientId"));
            if (p == null || !Objects.equals(str(p, "userId"), str(req, "loginUserId"))) {
                return fail(1, "就诊人不存在");
            }
            return savePatient(s, req, p);
        });
    }

    static JsonObject savePatient(StubServer s, JsonObject req, JsonObject p) {
        String user = str(req, "loginUserId"), type = str(req, "certificateType"), id = str(req, "idNumber");
        JsonObject relation = s.find("careRelations", "dictId", str(req, "dictionariesId"));
        boolean idCard = "IdCard".equals(type);
        if (s.find("users", "id", user) == null) {
            return fail(1, "请先登录");
        }
        if (empty(str(req, "name")) || empty(id) || s.find("careCertificates", "value", type) == null
                || idCard && !id.matches("\\d{6}(19|20)\\d{9}[\\dXx]")) {
            return fail(1, "请填写正确的姓名和证件");
        }
        if (empty(str(req, "phone")) || !str(req, "phone").matches("1\\d{10}")) {
            return fail(1, "请填写正确的手机号码");
        }
        if (relation == null) {
            return fail(1, "请选择与就诊人之间的关系");
        }
        if (!idCard && (!"0".equals(str(req, "sex")) && !"1".equals(str(req, "sex")) || empty(str(req, "age"))
                || !str(req, "age").matches("\\d{1,3}"))) {
            return fail(1, "请填写性别和年龄");
        }
        if ("2".equals(str(req, "userType")) && !Objects.equals(user,
                str(s.find("postStations", "id", str(req, "postStationId")), "adminId"))) {
            return fail(1, "请选择驿站");
        }
        for (JsonElement e : s.filter("carePatients", "userId", user)) {
            if (e != p && id.equalsIgnoreCase(str(e.getAsJsonObject(), "idNumber"))) {
                return fail(1, "该就诊人已存在");
            }
        }
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", "pt" + s.newId());
            p.addProperty("userId", user);
            s.table("carePatients").add(p);
        }
        for (String f : new String[] {"name", "idNumber", "phone", "certificateType", "dictionariesId", "userType", "postStationId"}) {
            p.addProperty(f, str(req, f));
        }
        p.addProperty("dictionariesName", str(relation, "dictName"));
        p.addProperty("sex", idCard ? String.valueOf((id.charAt(16) - '0') % 2) : str(req, "sex"));
        p.addProperty("age", idCard ? Year.now().getValue() - Integer.parseInt(id.substring(6, 10)) : Integer.parseInt(str(req, "age")));
        return ok(p);
    }
}
