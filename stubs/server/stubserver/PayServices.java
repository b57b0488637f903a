package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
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
            if (c == null || !Objects.equals(str(c, "orderNumber"), str(req, "orderNumber"))) {
                return fail(1, "订单不存在");
            }
            if (c.has("paid")) {
                return fail(1, "订单已支付");
            }
            int seconds = c.has("invalidSeconds") ? c.get("invalidSeconds").getAsInt() : 0;
            return pay(s, req, List.of(c), c.get("actualPayable").getAsInt(), seconds, () -> c.addProperty("paid", true));
        });
        order(s, "smarthos.home.nurse.order.pay", "orderId", "nurse");
        order(s, "smarthos.home.nurse.order.repay", "orderId", "nurse");
        order(s, "smarthos.examination.order.pay", "id", "exam");
        order(s, "smarthos.home.reward.order.pay", "rewardOrderId", "reward");
        // the seed's unpaid orders may be paid for their invalidSeconds from the start
        long now = System.currentTimeMillis();
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("invalidSeconds") && !o.has("payBefore")) {
                o.addProperty("payBefore", now + o.get("invalidSeconds").getAsLong() * 1000);
            }
        }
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
        c.addProperty("actualPayable", due(rx));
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

    /** What is left to pay for a prescription: its fee less what insurance covers. */
    static int due(JsonObject rx) {
        return rx.get("fee").getAsInt() - (rx.has("insured") ? rx.get("insured").getAsInt() : 0);
    }

    /** Pays the login user's order of one kind that the request's field names: a sub-order, or all of an order's. */
    static void order(StubServer s, String service, String field, String kind) {
        s.on(service, req -> {
            String id = str(req, field);
            List<JsonObject> rows = new ArrayList<>();
            int amount = 0;
            int seconds = 0;
            boolean unpaid = true;
            for (JsonElement e : s.filter("orders", "userId", str(req, "loginUserId"))) {
                JsonObject o = e.getAsJsonObject();
                if (kind.equals(str(o, "kind")) && id != null && (id.equals(str(o, "id")) || id.equals(str(o, "orderId")))) {
                    rows.add(o);
                    seconds = CareServices.remaining(o);
                    unpaid &= "UNPAID".equals(str(o, "status"));
                    amount += o.get("amount").getAsInt();
                }
            }
            if (!unpaid) {
                return fail(1, "该订单当前状态不可支付");
            }
            return pay(s, req, rows, amount, seconds, () -> rows.forEach(o -> o.addProperty("status", "PAID")));
        });
    }

    /** Welfare pays a free order at once (paid runs); Alipay and WeChat get the pay data their apps take. */
    static JsonObject pay(StubServer s, JsonObject req, List<JsonObject> rows, int amount, int seconds, Runnable paid) {
        String provider = str(req, "payProvider");
        if (rows.isEmpty()) {
            return fail(1, "订单不存在");
        }
        if ("WELFAREPAY".equals(provider)) {
            if (amount != 0) {
                return fail(1, "该订单不能使用公益支付");
            }
            paid.run();
            return ok(null);
        }
        if (!"ALIPAY".equals(provider) && !"WECHATPAY".equals(provider)) {
            return fail(1, "不支持的支付方式");
        }
        String out = "T" + s.newId();
        rows.forEach(o -> o.addProperty("outTradeNo", out));
        JsonObject d = new JsonObject();
        d.addProperty("out_trade_no", out);
        d.addProperty("trade_no", "");
        // The pay strings carry no real signature. The Alipay one holds only out_trade_no and
        // total_amount, which is amount over 100 (1250 gives 12.5). The WeChat one has a fixed
        // sign of "stub" and a prepayid built from out. Alipay's app payment takes an order string
        // signed with the merchant's key, and WeChat's takes a prepayid issued by WeChat's
        // servers, so neither app would accept these strings.
        d.addProperty("pay_str", "ALIPAY".equals(provider) ? "out_trade_no=" + out + "&total_amount=" + amount / 100.0
                : "{\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\"sign\":\"stub\",\"prepayid\":\"wx"
                + out + "\",\"nonceStr\":\"" + out + "\"}");
        d.addProperty("invalidSeconds", seconds);
        return ok(d);
    }
}
