/*
 * The service name comes from the constructor, so this one type serves both sending a code and
 * checking one.
 */
package modulebase.net.req.code;

import modulebase.net.req.MBaseReq;

/** Sending a code to a phone (type 11 by voice), or checking a typed code; the reply's obj gives cid. */
public class CaptchaReq extends MBaseReq {

    public String phone;
    public int type;
    public String cid;
    public String captcha;

    public CaptchaReq(String service) {
        this.service = service;
    }
}
