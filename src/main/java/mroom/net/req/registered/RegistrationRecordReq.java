/*
 * Body that asks for one patient's registration records at a hospital; its initializer fixes the
 * service.
 */
package mroom.net.req.registered;

import modulebase.net.req.MBaseReq;

public class RegistrationRecordReq extends MBaseReq {

    { service = "smarthos.yygh.registration.records"; }

    public String orgid;
    public String patientid;
}
