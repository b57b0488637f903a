/*
 * Registers handlers, keyed by service name, that keep accounts in the server's users table and
 * one-time codes in its captchas and imageCodes tables. A text code is made by sendCode (six
 * random digits, printed) or by storeCode, and later handlers find it by cid through checkCode,
 * which leaves it stored. An image code is removed on its first right answer, and that answer can
 * then stand as a text code. A phone change needs a code for the old number and one for the new
 * number, and the new number must be free. Registration and log-in both answer with loggedIn,
 * which copies the user without password and id number and adds a record of the user as their own
 * patient. Where a phone is checked, it must be a 1 followed by ten digits.
 */
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * The stub backend's account services: users (register, log in by password or code), the codes it
 * sends, image codes, phone changes, the agreements and log-in tips.
 */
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
        s.on("smarthos.user.pat.login", req -> {
            String phone = str(req, "phone");
            JsonObject user = s.find("users", "patMobile", phone);
            if (user == null) {
                return fail(506, "该手机号没有注册");
            }
            if (!empty(str(req, "cid"))) {
                JsonObject code = checkCode(s, str(req, "cid"), str(req, "captcha"));
                if (code == null || !phone.equals(str(code, "phone"))) {
                    return fail(1, "验证码错误");
                }
            } else if (empty(str(req, "password")) || !str(req, "password").equals(str(user, "password"))) {
                return fail(501, "账号或密码错误");
            }
            return ok(loggedIn(user));
        });
        s.on("smarthos.user.pat.register", req -> {
            String phone = str(req, "phone");
            JsonObject code = checkCode(s, str(req, "cid"), str(req, "captcha"));
            if (code == null || !str(code, "phone").equals(phone)) {
                return fail(1, "验证码错误");
            }
            if (empty(str(req, "patName"))) {
                return fail(1, "请输入姓名");
            }
            if (s.find("users", "patMobile", phone) != null) {
                return fail(1, "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", "u" + s.newId());
            user.addProperty("patName", str(req, "patName"));
            user.addProperty("patMobile", phone);
            user.addProperty("patIdcard", str(req, "patIdcard"));
            user.addProperty("password", str(req, "patPassword"));
            user.addProperty("invitationCode", str(req, "invitationCode"));
            user.addProperty("postStationAdmin", false);
            s.table("users").add(user);
            return ok(loggedIn(user));
        });
        s.on("smarthos.captcha.image", req -> {
            String phone = str(req, "phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail(1, "请输入正确的手机号码");
            }
            JsonObject image = new JsonObject();
            image.addProperty("businessId", "img" + s.newId());
            image.addProperty("phone", phone);
            image.addProperty("code", String.format("%04d", new java.util.Random().nextInt(10000)));
            s.table("imageCodes").add(image);
            JsonObject obj = new JsonObject();
            obj.addProperty("businessId", str(image, "businessId"));
            obj.addProperty("image", png(str(image, "code")));
            return ok(obj);
        });
        // a right answer gives a code id: of a text message sent now (sendSms), else of the answer itself
        s.on("smarthos.captcha.image.verify", req -> {
            String phone = str(req, "phone");
            JsonObject image = s.find("imageCodes", "businessId", str(req, "businessId"));
            if (image == null || !str(image, "phone").equals(phone) || !str(image, "code").equals(str(req, "captcha"))) {
                return fail(1, "图形验证码错误");
            }
            s.table("imageCodes").remove(image);
            boolean sms = req.has("sendSms") && req.get("sendSms").getAsBoolean();
            JsonObject code = sms ? sendCode(s, phone) : storeCode(s, phone, str(req, "captcha"));
            JsonObject obj = new JsonObject();
            obj.addProperty("cid", str(code, "cid"));
            return ok(obj);
        });
        s.on("smarthos.system.protocol", req -> {
            JsonObject protocol = s.find("protocols", "type", str(req, "type"));
            return protocol == null ? fail(1, "没有该协议") : ok(new JsonPrimitive(str(protocol, "name")));
        });
        s.on("smarthos.system.private.url", req -> ok(s.data.getAsJsonObject("loginTips").deepCopy()));
    }

    /** The log-in reply: the user without password, the id number beside it, the user's own patient record. */
    static JsonObject loggedIn(JsonObject user) {
        JsonObject pat = user.deepCopy();
        pat.remove("password");
        pat.remove("patIdcard");
        JsonObject record = new JsonObject();
        record.addProperty("patId", str(user, "id"));
        record.addProperty("commpatName", str(user, "patName"));
        record.addProperty("commpatMobile", str(user, "patMobile"));
        record.addProperty("commpatIdcard", str(user, "patIdcard"));
        record.addProperty("self", true);
        JsonObject dto = new JsonObject();
        dto.add("pat", pat);
        dto.addProperty("patIdcard", str(user, "patIdcard"));
        dto.add("postStationAdmin", user.get("postStationAdmin"));
        dto.add("userCommonPatVo", record);
        return dto;
    }

    /** The digits drawn as a small PNG, base64. */
    static String png(String digits) {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(digits, 16, 22);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Stores a new 6-digit code for phone under a new cid. No text-message gateway can be had, so
     * the code is printed on the console, as a gateway's stand-in.
     */
    static JsonObject sendCode(StubServer s, String phone) {
        JsonObject code = storeCode(s, phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
        System.out.println("code for " + phone + ": " + str(code, "captcha"));
        return code;
    }

    /** Keeps captcha as the code for phone under a new cid. */
    static JsonObject storeCode(StubServer s, String phone, String captcha) {
        JsonObject code = new JsonObject();
        code.addProperty("cid", "cid" + s.newId());
        code.addProperty("phone", phone);
        code.addProperty("captcha", captcha);
        s.table("captchas").add(code);
        return code;
    }

    /** The code sent under cid if captcha matches it, else null. */
    static JsonObject checkCode(StubServer s, String cid, String captcha) {
        JsonObject code = s.find("captchas", "cid", cid);
        return code != null && !empty(captcha) && captcha.equals(str(code, "captcha")) ? code : null;
    }
}
