/*
 * Registers the drug shop handlers: drugs, hospitals, a user's addresses and the post stations
 * they run, freight, buy-now previews, order submission, and care recipients. Freight is found by
 * the first two characters of the address's areaCode in freightAreas, and -1 from fee() means no
 * delivery. submit() prices either the request itself (buy-now) or every cart line of the user,
 * then checks the station, in-hospital details for drugs whose specialRemarkFlag is not "-1", the
 * address and the invoice fields, stores a copy of the request in drugOrders and, for a cart
 * order, empties the cart. Freight joins the payable only when freightCollectFlag is "0": two
 * drugs at 12.50 plus 8 freight give 33.00. A care recipient being changed is removed and added
 * again under the same id.
 */
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.Objects;

/** The stub backend's drug orders (buy-now, addresses and freight by province, hospitals, post stations) and care recipients. */
class DrugServices {

    static void register(StubServer s) {
        carers(s);
        s.on("smarthos.drug.list", req -> okList(s.table("drugs")));
        s.on("smarthos.drug.hospital.list", req -> okList(s.table("drugHospitals")));
        s.on("smarthos.drug.address.list", req -> empty(str(req, "loginUserId")) ? fail(1, "请先登录")
                : okList(s.filter("drugAddresses", "patId", str(req, "loginUserId"))));
        for (String service : new String[] {"smarthos.drug.poststation.list", "smarthos.home.post.station.list"}) {
            s.on(service, req -> {
                JsonArray rows = s.filter("postStations", "adminId", str(req, "loginUserId"));
                return rows.size() == 0 ? fail(1, "您不是驿站管理员") : okList(rows);
            });
        }
        s.on("smarthos.drug.freight", req -> {
            JsonObject a = address(s, req);
            if (a == null || !"1".equals(str(req, "buyType")) && s.find("drugs", "id", str(req, "drugId")) == null) {
                return fail(1, a == null ? "收货地址不存在" : "药品不存在");
            }
            double fee = fee(s, a);
            return fee < 0 ? fail(1, "该地区暂不配送") : ok(new JsonPrimitive(money(fee)));
        });
        s.on("smarthos.drug.order.buynow", req -> {
            JsonObject drug = s.find("drugs", "id", str(req, "drugId"));
            int amount = req.has("amount") ? req.get("amount").getAsInt() : 0;
            if (drug == null || amount < 1 || empty(str(req, "loginUserId"))) {
                return fail(1, drug == null ? "药品不存在" : "数量有误或未登录");
            }
            JsonObject hos = s.find("drugHospitals", "id", str(drug, "hosId"));
            double total = drug.get("price").getAsDouble() * amount;
            JsonObject order = JsonParser.parseString(String.format(Locale.ROOT, "{freightCollectSwitch:'%s',"
                    + "cartSummary:{amount:%d,actualPayable:%.2f,strTotalPayable:'%.2f'},cartDetails:[{buyerMessage:'',"
                    + "freightDetail:{fee:0,strFee:'0.00'},drugsInfo:[{drugSummary:{amount:%d}}]}]}",
                    str(hos, "freightCollectSwitch"), amount, total, total, amount)).getAsJsonObject();
            JsonObject group = order.getAsJsonArray("cartDetails").get(0).getAsJsonObject();
            group.add("sysHos", hos);
            group.getAsJsonArray("drugsInfo").get(0).getAsJsonObject().add("drug", drug);
            return ok(order);
        });
        s.on("smarthos.drug.order.buynow.submit", req -> submit(s, req, true));
        s.on("smarthos.drug.order.submit", req -> submit(s, req, false));
    }

    /** The user's address named by patAddressId, or null. */
    static JsonObject address(StubServer s, JsonObject req) {
        JsonObject a = s.find("drugAddresses", "id", str(req, "patAddressId"));
        return a != null && Objects.equals(str(a, "patId"), str(req, "loginUserId")) ? a : null;
    }

    /** The freight to the address's province, -1 where nothing is delivered. */
    static double fee(StubServer s, JsonObject address) {
        JsonObject area = s.find("freightAreas", "province", str(address, "areaCode").substring(0, 2));
        return area == null ? -1 : area.get("fee").getAsDouble();
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** Checks and stores an order of the buy-now drug or the user's cart; the freight is added when paid with it ("0"). */
    static JsonObject submit(StubServer s, JsonObject req, boolean buyNow) {
        String uid = str(req, "loginUserId");
        JsonArray lines = s.filter("drugCarts", "userId", uid);
        if (buyNow) {
            lines = new JsonArray();
            lines.add(req);
        }
        if (empty(uid) || lines.size() == 0) {
            return fail(1, "购物车为空");
        }
        double goods = 0;
        boolean special = false;
        for (JsonElement e : lines) {
            JsonObject drug = s.find("drugs", "id", str(e.getAsJsonObject(), "drugId"));
            int amount = e.getAsJsonObject().get("amount").getAsInt();
            if (drug == null || amount < 1) {
                return fail(1, "药品或数量有误");
            }
            goods += drug.get("price").getAsDouble() * amount;
            special |= !"-1".equals(str(drug, "specialRemarkFlag"));
        }
        String station = str(req, "poststationId");
        if (!empty(station) && !Objects.equals(uid, str(s.find("postStations", "id", station), "adminId"))) {
            return fail(1, "驿站不可用");
        }
        String inHospital = str(req, "inHospitalFlag");
        if (special && !"0".equals(inHospital) && !"1".equals(inHospital)) {
            return fail(1, "请选择是否在院");
        }
        double fee = 0;
        if (special && "1".equals(inHospital)) {
            JsonObject hos = s.find("drugHospitals", "hosName", str(req, "hosName"));
            if (hos == null || !hos.getAsJsonArray("deptList").contains(req.get("hosDeptName"))) {
                return fail(1, "医院或科室有误");
            }
            if (empty(str(req, "bedNumber")) || empty(str(req, "receiptName")) || empty(str(req, "receiptPhone"))) {
                return fail(1, "请填写床号和联系人");
            }
        } else {
            JsonObject a = address(s, req);
            if (a == null) {
                return fail(1, "请选择收货地址");
            }
            fee = fee(s, a);
            if (fee < 0) {
                return fail(1, "该地区暂不配送");
            }
        }
        if ("1".equals(str(req, "isInvoice")) && ("2".equals(str(req, "invoiceRise"))
                && (empty(str(req, "companyName")) || empty(str(req, "identificationNumber")))
                || "2".equals(str(req, "invoiceType")) && empty(str(req, "email")))) {
            return fail(1, "发票信息不完整");
        }
        double payable = goods + ("0".equals(str(req, "freightCollectFlag")) ? fee : 0);
        JsonObject order = req.deepCopy();
        order.addProperty("orderNumber", "DO" + s.newId());
        order.addProperty("payable", money(payable));
        s.table("drugOrders").add(order);
        if (!buyNow) {
            lines.forEach(s.table("drugCarts")::remove);
        }
        JsonObject reply = JsonParser.parseString("{invalidSeconds:900,orderSummary:{}}").getAsJsonObject();
        reply.add("orderNumber", order.get("orderNumber"));
        reply.getAsJsonObject("orderSummary").add("strTotalPayable", order.get("payable"));
        return ok(reply);
    }

    /** A user's care recipients: list, delete, and save (add, or change one of theirs). */
    static void carers(StubServer s) {
        s.on("smarthos.carer.patient.list", req -> empty(str(req, "loginUserId")) ? fail(1, "请先登录")
                : okList(s.filter("carerPatients", "userId", str(req, "loginUserId"))));
        s.on("smarthos.carer.patient.delete", req -> {
            JsonObject p = carer(s, req, str(req, "patientId"));
            return p != null && s.table("carerPatients").remove(p) ? ok(null) : fail(1, "被护理人不存在");
        });
        s.on("smarthos.carer.patient.save", req -> {
            JsonObject p = req.getAsJsonObject("patient");
            if (empty(str(req, "loginUserId")) || empty(str(p, "name"))) {
                return fail(1, "请填写姓名");
            }
            if (!String.valueOf(str(p, "mobile")).matches("1\\d{10}")) {
                return fail(1, "请填写正确的手机号");
            }
            if (!String.valueOf(str(p, "idcard")).matches("\\d{17}[\\dXx]")) {
                return fail(1, "请填写正确的身份证号");
            }
            if (!empty(str(p, "id")) && !s.table("carerPatients").remove(carer(s, req, str(p, "id")))) {
                return fail(1, "被护理人不存在");
            } else if (empty(str(p, "id"))) {
                p.addProperty("id", "cp" + s.newId());
            }
            p.addProperty("userId", str(req, "loginUserId"));
            p.add("hosId", p.has("carerHosId") ? p.get("carerHosId") : p.get("hosId"));
            s.table("carerPatients").add(p);
            return ok(p);
        });
    }

    /** The user's care recipient with this id, or null. */
    static JsonObject carer(StubServer s, JsonObject req, String id) {
        JsonObject p = s.find("carerPatients", "id", id);
        return p != null && Objects.equals(str(p, "userId"), str(req, "loginUserId")) ? p : null;
    }
}
