package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * The stub backend's payment services: hospital pay codes (a window bill, or the code of a
 * pre-settled e-insurance prescription) and the pay data of orders. Welfare pays a free order at
 * once; Alipay and WeChat get pay data, which only their apps could complete.
 */
class PayServices {

    static void register(StubServer s) {
        s.on("smarthos.hos.paycode.verify", req -> {
            JsonObject c = payCode(s, str(req, "code"));
            if (empty(str(req, "loginUserId"))) {
                return fail(1, "请先登录");
            }
            if (c == null) {
                return fail(1, "缴费码无效，请核对后重新输入");
            }
            return c.has("paid") ? fail(1, "该缴费码已缴费") : ok(c);
        });
        s.on("smarthos.window.order.pay", req -> {
            JsonObject c = payCode(s, str(req, "code"));
            boolean match = c != null && Objects.equals(str(c, "orderNumber"), str(req, "orderNumber"));
            return pay(s, req, match ? c : null, match ? c.get("actualPayable").getAsInt() : 0);
        });
        order(s, "smarthos.home.nurse.order.pay", "orderId", "nurse");
        order(s, "smarthos.home.nurse.order.repay", "orderId", "nurse");
        order(s, "smarthos.examination.order.pay", "id", "examination");
        order(s, "smarthos.home.reward.order.pay", "rewardOrderId", "reward");
    }

    /** A seeded window bill, or the code a pre-settled prescription was given (paid once complete). */
    static JsonObject payCode(StubServer s, String code) {
        JsonObject c = s.find("hosPayCodes", "code", code);
        JsonObject rx = s.find("qrcodePrescriptions", "paycode", code);
        if (c != null || rx == null) {
            return c;
        }
        c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("patName", str(rx, "patname"));
        c.add("actualPayable", rx.get("fee"));
        c.add("amountPayable", rx.get("fee"));
        c.addProperty("orderNumber", "W" + str(rx, "expid"));
        c.addProperty("compatRecord", str(rx, "patid"));
        c.addProperty("invalidSeconds", 900);
        for (String f : new String[] {"expid", "qrcode", "readypaynum"}) {
            c.add(f, rx.get(f));
        }
        if ("1".equals(str(rx, "complete"))) {
            c.addProperty("paid", true);
        }
        return c;
    }

    /** Pays the login user's order of one kind (nurse orders made from demands too), named by field. */
    static void order(StubServer s, String service, String field, String kind) {
        s.on(service, req -> {
            JsonObject o = s.find("payOrders", "orderId", str(req, field));
            if (o == null && "nurse".equals(kind)) {
                o = s.find("nurseOrders", "orderId", str(req, field));
            }
            if (o != null && (!kind.equals(o.has("kind") ? str(o, "kind") : "nurse")
                    || o.has("userId") && !str(o, "userId").equals(str(req, "loginUserId")))) {
                o = null;
            }
            return pay(s, req, o, o == null ? 0 : o.get("actuallyAmount").getAsInt());
        });
    }

    /** Welfare pays a free order at once; Alipay and WeChat get the pay data their apps take. */
    static JsonObject pay(StubServer s, JsonObject req, JsonObject order, int amount) {
        String provider = str(req, "payProvider");
        if (order == null) {
            return fail(1, "订单不存在");
        }
        if (order.has("paid")) {
            return fail(1, "订单已支付");
        }
        if ("WELFAREPAY".equals(provider)) {
            if (amount != 0) {
                return fail(1, "该订单不能使用公益支付");
            }
            order.addProperty("paid", true);
            return ok(null);
        }
        if (!"ALIPAY".equals(provider) && !"WECHATPAY".equals(provider)) {
            return fail(1, "不支持的支付方式");
        }
        String out = "T" + s.newId();
        order.addProperty("outTradeNo", out);
        JsonObject d = new JsonObject();
        d.addProperty("out_trade_no", out);
        d.addProperty("trade_no", "");
        d.addProperty("pay_str", "ALIPAY".equals(provider) ? "out_trade_no=" + out + "&total_amount=" + amount / 100.0
                : "{\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\"sign\":\"stub\",\"prepayid\":\"wx"
                + out + "\",\"nonceStr\":\"" + out + "\"}");
        d.add("invalidSeconds", order.get("invalidSeconds"));
        return ok(d);
    }
}
