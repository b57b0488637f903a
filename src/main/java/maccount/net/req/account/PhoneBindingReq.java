/*
 * Body for the phone change. The initializer sets its service on every instance, and the other
 * fields travel exactly as the caller filled them.
 */
package maccount.net.req.account;

import modulebase.net.req.MBaseReq;

/** Moves an account to a new phone: the old phone's code and the new phone's code. */
public class PhoneBindingReq extends MBaseReq {

    public String cid;
    public String captcha;
    public String newCid;
    public String newCaptcha;
    public String patMobile;

    {
        service = "smarthos.user.pat.mobile.change";
    }
}
