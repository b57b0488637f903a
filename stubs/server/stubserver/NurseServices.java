package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * The stub backend's nurse services: prescriptions paid by electronic code (list, pre-settle,
 * settle, query), and a user's demand (services, patients, fees, time, address) with its coupons,
 * points and consents turned into an order.
 */
class NurseServices {

    static void register(StubServer s) {
        messages(s);
        demands(s);
        s.on("smarthos.yygh.medical.electronic.code.order.info", req -> {
            if (s.find("qrcodePrescriptions", "qrcode", str(req, "qrcode")) == null) {
                return fail(1700, "1700:电子医保凭证无效或已过期");
            }
            JsonArray list = new JsonArray();
            for (JsonElement rx : s.filter("qrcodePrescriptions", "qrcode", str(req, "qrcode"))) {
                if (Objects.equals(str(rx.getAsJsonObject(), "hosId"), str(req, "hosId"))) {
                    list.add(rx);
                }
            }
            return okList(list);
        });
        s.on("smarthos.yygh.medical.electronic.code.order.pre.settlement", req -> {
            JsonObject rx = prescription(s, req, true);
            if (rx == null) {
                return fail(1700, "1700:凭证与处方不符");
            }
            if ("1".equals(str(rx, "complete"))) {
                return fail(1, "该处方已结算");
            }
            rx.addProperty("readypaynum", "RP" + s.newId());
            rx.addProperty("paycode", s.newId());
            JsonObject reply = ok(null);
            reply.add("orderSettlementEntity", rx.deepCopy());
            return reply;
        });
        s.on("smarthos.yygh.medical.electronic.code.order.settlement", req -> {
            JsonObject rx = prescription(s, req, true);
            if (rx == null || "1".equals(str(rx, "complete"))) {
                return fail(1, "处方不存在或已结算");
            }
            if (empty(str(req, "readypaynum")) || !str(req, "readypaynum").equals(str(rx, "readypaynum"))) {
                return fail(1, "请先预结算");
            }
            if (PayServices.due(rx) > 0) {
                return fail(1, "该处方尚未缴费");
            }
            rx.addProperty("settled", true);
            s.table("qrcodeSettlements").add(req);
            return ok(null);
        });
        s.on("smarthos.yygh.medical.electronic.order.complete", req -> {
            JsonObject rx = prescription(s, req, false);
            if (rx == null) {
                return fail(1, "处方不存在");
            }
            if (!rx.has("settled")) {
                return fail(1, "该订单尚未支付");
            }
            rx.addProperty("complete", "1");
            return ok(null);
        });

        s.on("smarthos.home.demand.discount.info", req -> {
            JsonObject d = demand(s, req, "demand");
            if (d == null) {
                return fail(1, "需求单不存在");
            }
            int amount = d.get("amount").getAsInt();
            JsonArray coupons = new JsonArray();
            for (JsonElement e : s.filter("nurseCoupons", "userId", str(d, "userId"))) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("used").getAsBoolean() && c.get("minAmount").getAsInt() <= amount) {
                    coupons.add(c);
                }
            }
            JsonObject points = s.find("nursePoints", "userId", str(d, "userId"));
            int integral = points == null ? 0 : Math.min(points.get("integral").getAsInt(), amount);
            JsonObject obj = new JsonObject();
            obj.addProperty("show", coupons.size() > 0 || integral > 0);
            obj.addProperty("couponFlag", coupons.size() > 0);
            obj.add("couponList", coupons);
            obj.addProperty("integralFlag", integral > 0);
            obj.addProperty("integral", integral);
            return ok(obj);
        });
        for (String kind : new String[] {"demand", "organization"}) {
            s.on("smarthos.home." + kind + ".informedcontent.list", req -> {
                JsonObject d = demand(s, req, kind);
                return lapsed(s, req) ? fail(9999, "登录已失效") : d == null ? fail(1, "需求单不存在") : okList(consents(s, d));
            });
            s.on("smarthos.home." + kind + ".informedconsent.submit", req -> lapsed(s, req) ? fail(9999, "登录已失效") : toOrder(s, req, kind));
        }
        s.on("smarthos.home.classification.datail.informedconsent.info", req -> {
            JsonObject c = s.find("nurseConsents", "serviceId", str(req, "serviceId"));
            if (c == null) {
                return fail(1, "该服务没有知情同意书");
            }
            JsonArray list = new JsonArray();
            list.add(c);
            return okList(list);
        });
    }

    /** True when the login user is not known (any more). */
    static boolean lapsed(StubServer s, JsonObject req) {
        return s.find("users", "id", str(req, "loginUserId")) == null;
    }

    /** A user's service addresses, and the demand: its list, and the operations on it. */
    static void demands(StubServer s) {
        s.on("smarthos.home.address.list", req -> lapsed(s, req) ? fail(9999, "登录已失效")
                : okList(s.filter("nurseAddresses", "userId", str(req, "loginUserId"))));
        s.on("smarthos.home.demand.list", req -> {
            for (JsonElement e : s.filter("nurseDemands", "userId", str(req, "loginUserId"))) {
                if ("demand".equals(str(e.getAsJsonObject(), "kind")) && !e.getAsJsonObject().has("orderId")) {
                    return ok(summary(s, e.getAsJsonObject()));
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("exist", false);
            return ok(none);
        });
        s.on("smarthos.home.demand.operation", req -> {
            JsonObject d = demand(s, req, "demand");
            if (d == null) {
                return fail(1, "需求单不存在");
            }
            String type = str(req, "operType");
            String id = str(d, "demandId");
            JsonObject info = s.find("nurseDemandInfo", "demandId", id);
            JsonObject row = s.find("nurseDemandPatients", "userServiceId", str(req, "userServiceId"));
            JsonObject address = s.find("nurseAddresses", "id", str(req, "addressId"));
            if ("single".equals(type) && row != null && id.equals(str(row, "demandId"))) {
                s.table("nurseDemandPatients").remove(row);
            } else if ("all".equals(type)) {
                s.filter("nurseDemandPatients", "demandId", id).forEach(s.table("nurseDemandPatients")::remove);
            } else if ("time".equals(type) && String.valueOf(str(req, "doorDate")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")) {
                info.addProperty("doorDate", str(req, "doorDate"));
            } else if ("address".equals(type) && address != null && str(d, "userId").equals(str(address, "userId"))) {
                info.addProperty("addressId", str(address, "id"));
            } else {
                return fail(1, "操作有误");
            }
            if (!summary(s, d).get("exist").getAsBoolean()) {
                s.table("nurseDemands").remove(d);
            }
            return ok(null);
        });
    }

    /**
     * The demand as the app shows it: services with their patients, beyond 5 km a 25 yuan door fee,
     * before 8:00 or from 18:00 a 15 yuan urgent fee. Stores the amount and services it computed.
     */
    static JsonObject summary(StubServer s, JsonObject d) {
        JsonObject info = s.find("nurseDemandInfo", "demandId", str(d, "demandId"));
        JsonObject address = s.find("nurseAddresses", "id", str(info, "addressId")).deepCopy();
        int km = address.get("distance").getAsInt();
        int distanceFee = km > 5 ? 2500 : 0;
        if (distanceFee > 0) {
            address.addProperty("message", "距离" + km + "公里，加收上门费");
        }
        String date = str(info, "doorDate");
        int hour = Integer.parseInt(date.substring(11, 13));
        int urgentFee = hour < 8 || hour >= 18 ? 1500 : 0;
        int amount = distanceFee + urgentFee;
        JsonArray serviceList = new JsonArray();
        JsonArray services = new JsonArray();
        for (JsonElement e : s.table("nurseServiceDetails")) {
            JsonObject service = e.getAsJsonObject();
            int price = price(service);
            JsonArray patients = new JsonArray();
            for (JsonElement p : s.filter("nurseDemandPatients", "serviceId", str(service, "id"))) {
                if (Objects.equals(str(p.getAsJsonObject(), "demandId"), str(d, "demandId"))) {
                    JsonObject patient = p.getAsJsonObject().deepCopy();
                    patient.add("payInfo", new JsonObject());
                    patient.getAsJsonObject("payInfo").addProperty("actuallyAmount", price);
                    patients.add(patient);
                    amount += price;
                }
            }
            if (patients.size() > 0) {
                JsonObject row = new JsonObject();
                row.add("serviceInfo", service);
                row.add("patientList", patients);
                serviceList.add(row);
                JsonObject ref = new JsonObject();
                ref.addProperty("serviceId", str(service, "id"));
                services.add(ref);
            }
        }
        d.add("services", services);
        d.addProperty("amount", amount);
        JsonObject sum = new JsonObject();
        sum.add("totalDistanceFee", fee(distanceFee));
        sum.add("totalUrgentFee", fee(urgentFee));
        sum.addProperty("actuallyAmount", amount);
        JsonObject obj = new JsonObject();
        obj.addProperty("demandId", str(d, "demandId"));
        obj.addProperty("exist", services.size() > 0);
        obj.add("addressInfo", address);
        obj.addProperty("doorDate", date);
        obj.addProperty("doorDateDesc", date);
        obj.add("summaryEntity", sum);
        obj.add("serviceList", serviceList);
        return obj;
    }

    /** A service's price in cents. */
    static int price(JsonObject service) {
        return Math.round(Float.parseFloat(str(service, "servicePrice")) * 100);
    }

    static JsonObject fee(int fee) {
        JsonObject f = new JsonObject();
        f.addProperty("show", fee > 0);
        f.addProperty("fee", fee);
        f.addProperty("totalFee", fee);
        return f;
    }

    /** The prescription named by expid and patid (and, if withCode, the request's qrcode), or null. */
    static JsonObject prescription(StubServer s, JsonObject req, boolean withCode) {
        JsonObject rx = s.find("qrcodePrescriptions", "expid", str(req, "expid"));
        boolean match = rx != null && Objects.equals(str(rx, "patid"), str(req, "patid"));
        return match && (!withCode || Objects.equals(str(rx, "qrcode"), str(req, "qrcode"))) ? rx : null;
    }

    /** The login user's open demand of this kind, or null. */
    static JsonObject demand(StubServer s, JsonObject req, String kind) {
        JsonObject d = s.find("nurseDemands", "demandId", str(req, "demandId"));
        return d != null && kind.equals(str(d, "kind")) && !d.has("orderId")
                && Objects.equals(str(d, "userId"), str(req, "loginUserId")) ? d : null;
    }

    /** The informed consents the demand's services need. */
    static JsonArray consents(StubServer s, JsonObject d) {
        JsonArray list = new JsonArray();
        for (JsonElement service : d.getAsJsonArray("services")) {
            JsonObject c = s.find("nurseConsents", "serviceId", str(service.getAsJsonObject(), "serviceId"));
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    /** Turns the demand into an order once every consent is signed; coupon and points lower the price. */
    static JsonObject toOrder(StubServer s, JsonObject req, String kind) {
        JsonObject d = demand(s, req, kind);
        if (d == null) {
            return fail(1, "需求单不存在");
        }
        JsonElement signed = req.get("informConsentList");
        for (JsonElement c : consents(s, d)) {
            boolean found = false;
            for (JsonElement e : signed == null || signed.isJsonNull() ? new JsonArray() : signed.getAsJsonArray()) {
                found |= Objects.equals(str(e.getAsJsonObject(), "serviceId"), str(c.getAsJsonObject(), "serviceId"));
            }
            if (!found) {
                return fail(1, "请签署" + str(c.getAsJsonObject(), "serviceName") + "知情同意书");
            }
        }
        int pay = d.get("amount").getAsInt();
        String couponId = str(req, "couponId");
        JsonObject coupon = empty(couponId) ? null : s.find("nurseCoupons", "id", couponId);
        if (!empty(couponId) && (coupon == null || !str(d, "userId").equals(str(coupon, "userId"))
                || coupon.get("used").getAsBoolean() || coupon.get("minAmount").getAsInt() > pay)) {
            return fail(1, "优惠券不可用");
        }
        JsonObject points = s.find("nursePoints", "userId", str(d, "userId"));
        int integral = empty(str(req, "integral")) ? 0 : Integer.parseInt(str(req, "integral"));
        if (integral < 0 || integral > 0 && (points == null || integral > points.get("integral").getAsInt())) {
            return fail(1, "积分不足");
        }
        if (coupon != null) {
            coupon.addProperty("used", true);
            pay -= coupon.get("reductionMoney").getAsInt();
        }
        if (integral > 0) {
            points.addProperty("integral", points.get("integral").getAsInt() - integral);
        }
        pay = Math.max(0, pay - integral);
        String id = s.newId();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", id);
        order.addProperty("orderNumber", "NO" + id);
        order.addProperty("actuallyAmount", pay);
        order.addProperty("payFlag", pay == 0);
        order.addProperty("invalidSeconds", 900);
        addOrder(s, d, order);
        d.addProperty("orderId", id);
        d.add("informConsentList", signed);
        return ok(order);
    }

    /** Stores the order, a sub-order a service of the demand, its pay shared by the services' prices; paid when nothing is to pay. */
    static void addOrder(StubServer s, JsonObject d, JsonObject order) {
        JsonArray services = d.getAsJsonArray("services");
        int[] prices = new int[services.size()];
        int total = 0;
        for (int i = 0; i < prices.length; i++) {
            JsonObject service = s.find("nurseServiceDetails", "id", str(services.get(i).getAsJsonObject(), "serviceId"));
            for (JsonElement p : s.filter("nurseDemandPatients", "demandId", str(d, "demandId"))) {
                prices[i] += service != null && str(service, "id").equals(str(p.getAsJsonObject(), "serviceId")) ? price(service) : 0;
            }
            total += prices[i];
        }
        int pay = order.get("actuallyAmount").getAsInt();
        int left = pay;
        for (int i = 0; i < prices.length; i++) {
            JsonObject row = new JsonObject();
            int amount = i == prices.length - 1 ? left : total == 0 ? 0 : (int) ((long) pay * prices[i] / total);
            left -= amount;
            row.addProperty("id", s.newId());
            row.addProperty("orderId", str(order, "orderId"));
            row.addProperty("orderNumber", str(order, "orderNumber"));
            row.addProperty("userId", str(d, "userId"));
            row.addProperty("serviceId", str(services.get(i).getAsJsonObject(), "serviceId"));
            row.addProperty("kind", "nurse");
            row.addProperty("status", pay == 0 ? "PAID" : "UNPAID");
            row.addProperty("amount", amount);
            row.addProperty("payBefore", System.currentTimeMillis() + order.get("invalidSeconds").getAsLong() * 1000);
            s.table("orders").add(row);
        }
    }

    /** A user's push messages: the detail, and marking one read. */
    static void messages(StubServer s) {
        s.on("smarthos.home.nurse.push.detail", req -> {
            JsonObject message = s.find("nurseMessages", "id", str(req, "id"));
            if (message == null || !Objects.equals(str(message, "userId"), str(req, "loginUserId"))) {
                return fail(1, "消息不存在");
            }
            return ok(message);
        });
        s.on("smarthos.home.nurse.push.update", req -> {
            JsonObject message = s.find("nurseMessages", "id", str(req, "id"));
            if (message == null || !Objects.equals(str(message, "userId"), str(req, "loginUserId"))) {
                return fail(1, "消息不存在");
            }
            message.addProperty("readStatus", "1");
            return ok(null);
        });
    }
}
