/*
 * Carries only the code, and presets no service.
 */
package dranodor.net.req.nurse;

import modulebase.net.req.MBaseReq;

/** The prescriptions waiting for payment under one electronic code. */
public class GetInfoQrcodeReq extends MBaseReq {

    public String qrcode;
}
