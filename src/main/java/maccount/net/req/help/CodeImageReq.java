/*
 * Carries no service name of its own; CodeImageBinding and VerifyBinding each set one when they
 * create it.
 */
package maccount.net.req.help;

import modulebase.net.req.MBaseReq;

/** Drawing an image code for a phone, or checking its answer (businessId, captcha); sendSms then texts a code. */
public class CodeImageReq extends MBaseReq {

    public String phone;
    public String businessId;
    public String captcha;
    public boolean sendSms;
}
