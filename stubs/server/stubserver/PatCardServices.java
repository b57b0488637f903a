package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Objects;

/** The stub backend's patient and card services: each user's patients, their cards and drug persons, the renewal checks. */
class PatCardServices {

    static void register(StubServer s) {
        s.on("smarthos.user.commpat.list", req -> s.find("users", "id", str(req, "loginUserId")) == null
                ? fail(31, "用户不存在") : okList(s.filter("cardPatients", "loginUserId", str(req, "loginUserId"))));
        s.on("smarthos.user.commpat.card.list", req -> s.find("cardPatients", "id", str(req, "userCommonPatId")) == null
                ? fail(32, "就诊人不存在") : okList(cards(s, str(req, "userCommonPatId"), str(req, "orgid"))));
        s.on("smarthos.user.commpat.card.bind", req -> {
            JsonObject pat = userPat(s, req);
            String no = str(req, "compatRecord");
            if (pat == null || empty(no)) {
                return fail(pat == null ? 32 : 33, pat == null ? "就诊人不存在" : "请输入就诊卡号");
            }
            if (s.find("cardRecords", "compatRecord", no) != null) {
                return fail(34, "该就诊卡已绑定");
            }
            JsonObject card = new JsonObject();
            card.addProperty("userCommonPatId", str(pat, "id"));
            card.addProperty("hosId", str(req, "orgid"));
            card.addProperty("compatRecord", no);
            s.table("cardRecords").add(card);
            return ok(card);
        });
        s.on("smarthos.drug.person.list", req -> {
            // no patient chosen yet: nobody to list
            if (empty(str(req, "userCommonPatId"))) {
                return okList(new JsonArray());
            }
            return userPat(s, req) == null ? fail(32, "就诊人不存在")
                    : okList(s.filter("drugPersons", "userCommonPatId", str(req, "userCommonPatId")));
        });
        s.on("smarthos.drug.person.add", req -> {
            if (userPat(s, req) == null) {
                return fail(32, "就诊人不存在");
            }
            if (empty(str(req, "name")) || !String.valueOf(str(req, "idcard")).matches("\\d{17}[\\dXx]")) {
                return fail(35, empty(str(req, "name")) ? "请输入用药人姓名" : "身份证号格式不正确");
            }
            JsonObject person = new JsonObject();
            person.addProperty("id", "dp" + s.newId());
            for (String f : new String[]{"loginUserId", "userCommonPatId", "name", "idcard"}) {
                person.addProperty(f, str(req, f));
            }
            s.table("drugPersons").add(person);
            return ok(person);
        });
        s.on("smarthos.drug.person.tips", req -> {
            JsonObject set = s.find("drugSettings", "hosId", str(req, "hosId"));
            return set == null ? fail(36, "医院不存在") : ok(new JsonPrimitive(str(set, "tips")));
        });
        s.on("smarthos.drug.switch", req -> {
            JsonObject set = s.find("drugSettings", "hosId", str(req, "hosId"));
            JsonObject obj = new JsonObject();
            obj.addProperty("isOpen", str(set, "isOpen"));
            return set == null ? fail(36, "医院不存在") : ok(obj);
        });
        s.on("smarthos.drug.person.types", req -> {
            JsonObject obj = new JsonObject();
            obj.add("fundtypeList", new JsonArray());
            obj.add("hospflgList", new JsonArray());
            for (JsonElement t : s.filter("drugPersonTypes", "hosId", str(req, "hosId"))) {
                obj.getAsJsonArray(str(t.getAsJsonObject(), "group") + "List").add(t);
            }
            return ok(obj);
        });
        s.on("smarthos.check.card", req -> {
            JsonObject pat = s.find("cardPatients", "id", str(req, "patvisitId"));
            JsonObject card = card(s, str(req, "medcardno"), str(req, "hosId"));
            if (pat == null || card == null || !Objects.equals(str(card, "userCommonPatId"), str(pat, "id"))) {
                return fail(2, "就诊卡不存在");
            }
            if (!Objects.equals(str(pat, "commpatIdcard"), str(req, "idcard"))) {
                return fail(3, "证件号与就诊卡不符");
            }
            // code 1: the app asks whether to go on
            return Objects.equals(str(card, "fundtype"), str(req, "fundtype")) ? ok(null)
                    : fail(1, "所选人员类别与就诊卡登记的不一致，是否继续？");
        });
        s.on("smarthos.check.exist", req -> {
            JsonObject card = card(s, str(req, "jzkh"), str(req, "hosId"));
            JsonObject pat = card == null ? null : s.find("cardPatients", "id", str(card, "userCommonPatId"));
            if (pat == null || !Objects.equals(str(pat, "commpatIdcard"), str(req, "idNumber"))) {
                return fail(2, "就诊卡不存在");
            }
            // "0": a visit on record, the renewal goes on; "1": none, a department and doctor are chosen first
            JsonObject obj = new JsonObject();
            obj.addProperty("isVisitRecord", s.filter("roomOrders", "hzid", str(pat, "patId")).size() > 0 ? "0" : "1");
            return ok(obj);
        });
        s.on("smarthos.yygh.dept.doc.list", req -> okList(s.filter("deptDocs", "hosId", str(req, "hosId"))));
    }

    /** The patient of the request's userCommonPatId if it belongs to its loginUserId. */
    private static JsonObject userPat(StubServer s, JsonObject req) {
        JsonObject pat = s.find("cardPatients", "id", str(req, "userCommonPatId"));
        return pat != null && Objects.equals(str(pat, "loginUserId"), str(req, "loginUserId")) ? pat : null;
    }

    private static JsonArray cards(StubServer s, String patId, String hosId) {
        JsonArray rows = new JsonArray();
        for (JsonElement c : s.filter("cardRecords", "userCommonPatId", patId)) {
            if (Objects.equals(hosId, str(c.getAsJsonObject(), "hosId"))) {
                rows.add(c);
            }
        }
        return rows;
    }

    private static JsonObject card(StubServer s, String no, String hosId) {
        JsonObject card = s.find("cardRecords", "compatRecord", no);
        return card != null && Objects.equals(hosId, str(card, "hosId")) ? card : null;
    }
}
