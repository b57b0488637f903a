/*
 * Body shared by qrcodePrePay and qrcodeConfirm.
 */
package dranodor.net.req.nurse;

import modulebase.net.req.MBaseReq;

/** One prescription (patid, expid) of an electronic code: pre-settle, settle or query it. */
public class QrcodePrePayReq extends MBaseReq {

    public String qrcode;
    public String patid;
    public String expid;
    /**
     * Same fields as QrcodePrePayRes.QrcodePrePayObj, so the pre-settle answer can be copied back.
     */
    public String readypaynum;
}
