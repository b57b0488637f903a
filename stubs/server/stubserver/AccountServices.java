package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

/** The stub backend's account services: users, the codes it sends, phone changes. */
class AccountServices {

    static void register(StubServer s) {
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

    /** The code sent under cid if captcha matches it, else null. */
    static JsonObject checkCode(StubServer s, String cid, String captcha) {
        JsonObject code = s.find("captchas", "cid", cid);
        return code != null && !empty(captcha) && captcha.equals(str(code, "captcha")) ? code : null;
    }
}
