package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

/** The stub backend's account services: users, the codes it sends, phone changes. */
class AccountServices {

    static void register(StubServer s) {
        s.on("smarthos.captcha.send", req -> {
            String phone = str(req, "phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail(1, "请输入正确的手机号码");
            }
            JsonObject code = sendCode(s, phone);
            JsonObject obj = new JsonObject();
            obj.addProperty("cid", str(code, "cid"));
            return ok(obj);
        });
        s.on("smarthos.captcha.verify", req -> {
            JsonObject code = checkCode(s, str(req, "cid"), str(req, "captcha"));
            if (code == null) {
                return fail(1, "验证码错误");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("cid", str(code, "cid"));
            return ok(obj);
        });
        s.on("smarthos.user.pat.mobile.change", req -> {
            JsonObject old = checkCode(s, str(req, "cid"), str(req, "captcha"));
            JsonObject now = checkCode(s, str(req, "newCid"), str(req, "newCaptcha"));
            if (old == null || now == null) {
                return fail(1, "验证码错误");
            }
            if (!str(now, "phone").equals(str(req, "patMobile"))) {
                return fail(1, "手机号与验证码不符");
            }
            JsonObject user = s.find("users", "patMobile", str(old, "phone"));
            if (user == null) {
                return fail(506, "该手机号未注册");
            }
            if (s.find("users", "patMobile", str(req, "patMobile")) != null) {
                return fail(1, "该手机号已被绑定");
            }
            user.addProperty("patMobile", str(req, "patMobile"));
            return ok(null);
        });
    }

    /**
     * Stores a new 6-digit code for phone under a new cid. No text-message gateway can be had, so
     * the code is printed on the console, as a gateway's stand-in.
     */
    static JsonObject sendCode(StubServer s, String phone) {
        JsonObject code = new JsonObject();
        code.addProperty("cid", "cid" + s.newId());
        code.addProperty("phone", phone);
        code.addProperty("captcha", String.format("%06d", new java.util.Random().nextInt(1000000)));
        s.table("captchas").add(code);
        System.out.println("code for " + phone + ": " + str(code, "captcha"));
        return code;
    }

    /** The code sent under cid if captcha matches it, else null. */
    static JsonObject checkCode(StubServer s, String cid, String captcha) {
        JsonObject code = s.find("captchas", "cid", cid);
        return code != null && !empty(captcha) && captcha.equals(str(code, "captcha")) ? code : null;
    }
}
