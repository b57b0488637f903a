/*
 * Registration body whose service name every instance gets from its initializer. After a correct
 * image code, CodeImageDialog creates one that holds only phone and cid.
 */
package maccount.net.req.account;

import modulebase.net.req.MBaseReq;

/** A new account: the phone with its verified code (cid, captcha), the patient and the encoded password. */
public class MAccountRegisterReq extends MBaseReq {

    public String phone;
    public String cid;
    public String captcha;
    public String patName;
    public String patIdcard;
    public String patPassword;
    public String invitationCode;
    public String deviceId;
    // the typed password, kept on the phone only (patPassword is sent)
    public transient String password;

    {
        service = "smarthos.user.pat.register";
    }
}
