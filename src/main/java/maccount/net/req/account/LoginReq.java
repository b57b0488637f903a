/*
 * Body for the log-in call. Each new instance gets its service name from the initializer, so
 * callers fill only the credentials.
 */
package maccount.net.req.account;

import modulebase.net.req.MBaseReq;

/** Logging in by phone and encoded password, or by phone and a text-message code (cid, captcha). */
public class LoginReq extends MBaseReq {

    public String phone;
    public String password;
    public String deviceId;
    public String captcha;
    public String cid;

    {
        service = "smarthos.user.pat.login";
    }
}
