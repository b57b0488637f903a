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
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Objects;

/** The stub backend's room services: hospital, registrations, schedule numbers, drug orders, prescriptions and their payment. */
class RoomServices {

    static void register(StubServer s) {
        s.on("smarthos.user.pat.index", req -> {
            JsonObject hos = s.find("roomHospitals", "hosId", str(req, "appHosId"));
            return hos == null ? fail(1, "医院不存在") : ok(hos);
        });
        s.on("smarthos.yygh.registration.records", req -> s.find("roomPatients", "hzid", str(req, "patientid")) == null
                ? fail(2, "患者不存在") : okList(s.filter("roomOrders", "hzid", str(req, "patientid"))));
        s.on("smarthos.yygh.apiOrderService.wlmzOrderList", req -> {
            if (s.find("roomPatients", "hzid", str(req, "hzid")) == null) {
                return fail(2, "患者不存在");
            }
            String state = empty(str(req, "orderState")) ? "0" : str(req, "orderState");
            JsonArray rows = new JsonArray();
            for (JsonElement o : s.filter("roomOrders", "hzid", str(req, "hzid"))) {
                if (state.equals(str(o.getAsJsonObject(), "orderState"))) {
                    rows.add(o);
                }
            }
            return okPage(rows, req);
        });
        s.on("smarthos.yygh.schedule.numbers", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement n : s.filter("roomNumbers", "schid", str(req, "schid"))) {
                if (eq(n.getAsJsonObject(), req, "hosid") && eq(n.getAsJsonObject(), req, "ampm")) {
                    rows.add(n);
                }
            }
            return rows.size() == 0 ? fail(3, "该时段无排班") : okList(rows);
        });
        s.on("smarthos.recipe.order.express", req -> {
            JsonObject order = s.find("roomDrugOrders", "orderId", str(req, "orderId"));
            if (order == null || !order.has("expressNo")) {
                return fail(order == null ? 4 : 5, order == null ? "订单不存在" : "该订单不是快递配送");
            }
            return ok(order);
        });
        s.on("smarthos.recipe.order.selftake", req -> {
            JsonObject order = s.find("roomDrugOrders", "orderId", str(req, "orderId"));
            JsonObject hos = s.find("roomHospitals", "hosId", str(req, "takeHosId"));
            if (order == null || hos == null) {
                return fail(4, "订单或取药医院不存在");
            }
            if (!"0".equals(str(order, "state"))) {
                return fail(6, "该订单已选定取药方式");
            }
            order.addProperty("state", "1");
            order.addProperty("takeHosId", str(hos, "hosId"));
            order.addProperty("takeHosName", str(hos, "hosName"));
            order.addProperty("takeCode", s.newId());
            return ok(order);
        });
        s.on("smarthos.recipe.pdf", req -> {
            JsonObject recipe = s.find("roomRecipes", "identificationnumber", str(req, "identificationnumber"));
            if (recipe == null || empty(str(req, "invoicenumber")) || !eq(recipe, req, "invoicenumber")) {
                return fail(12, "未找到该发票的处方");
            }
            return ok(new JsonPrimitive(s.url() + "pdf/" + str(recipe, "invoicenumber") + "/" + str(recipe, "identificationnumber") + ".pdf"));
        });
        s.on("smarthos.recipe.pay.ready", req -> {
            BigDecimal total = BigDecimal.ZERO;
            JsonArray numbers = new JsonArray();
            for (String id : String.valueOf(str(req, "identificationnumbers")).split(",")) {
                JsonObject r = s.find("roomRecipes", "identificationnumber", id.trim());
                if (r == null || !eq(r, req, "patid") || !eq(r, req, "patvisitid") || !"0".equals(str(r, "state"))) {
                    return fail(7, "处方不存在或已缴费：" + id);
                }
                total = total.add(new BigDecimal(str(r, "fee")));
                numbers.add(id.trim());
            }
            JsonObject pay = new JsonObject();
            pay.addProperty("payId", s.newId());
            pay.addProperty("patid", str(req, "patid"));
            pay.addProperty("totalFee", total.toPlainString());
            pay.addProperty("count", String.valueOf(numbers.size()));
            pay.add("numbers", numbers);
            s.table("roomPays").add(pay);
            return ok(pay);
        });
        s.on("smarthos.recipe.pay", req -> {
            JsonObject pay = s.find("roomPays", "payId", str(req, "payId"));
            String mode = str(req, "paymode");
            if (pay == null || !eq(pay, req, "patid") || pay.has("invoicenumber")) {
                return fail(8, "支付单不存在或已支付");
            }
            if (!"1".equals(mode) && !"3".equals(mode)) {
                return fail(10, "不支持的支付方式");
            }
            for (JsonElement n : pay.getAsJsonArray("numbers")) {
                if (!"0".equals(str(s.find("roomRecipes", "identificationnumber", n.getAsString()), "state"))) {
                    return fail(7, "处方不存在或已缴费：" + n.getAsString());
                }
            }
            BigDecimal total = new BigDecimal(str(pay, "totalFee"));
            BigDecimal coupon = BigDecimal.ZERO;
            if (!empty(str(req, "couponnumber"))) {
                JsonObject c = s.find("roomCoupons", "couponnumber", str(req, "couponnumber"));
                if (c == null || c.get("used").getAsBoolean()) {
                    return fail(11, "优惠券不可用");
                }
                coupon = new BigDecimal(str(c, "amount")).min(total);
                c.addProperty("used", true);
            }
            String invoice = "INV" + s.newId();
            for (JsonElement n : pay.getAsJsonArray("numbers")) {
                JsonObject r = s.find("roomRecipes", "identificationnumber", n.getAsString());
                r.addProperty("state", "1");
                r.addProperty("invoicenumber", invoice);
            }
            pay.addProperty("paymode", mode);
            pay.addProperty("couponFee", coupon.toPlainString());
            pay.addProperty("payFee", total.subtract(coupon).toPlainString());
            pay.addProperty("invoicenumber", invoice);
            JsonObject reply = ok(null);
            for (Map.Entry<String, JsonElement> e : pay.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
            return reply;
        });
    }

    private static boolean eq(JsonObject a, JsonObject b, String field) {
        return Objects.equals(str(a, field), str(b, field));
    }
}
