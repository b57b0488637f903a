/*
 * Request body for care-recipient calls. The instance initializer sets service to list when the
 * object is created, so a new request lists unless a caller later overwrites service.
 */
package com.elvitec.pat.msupportworker.net.req;

import com.elvitec.pat.msupportworker.net.res.PatientListRes;

import modulebase.net.req.MBaseReq;

/** The user's care recipients: list them, delete patientId, or save patient. */
public class ServiceListReq extends MBaseReq {

    {
        service = "smarthos.carer.patient.list";
    }

    public String loginUserId;
    public String patientId;
    /**
     * Filled only for save. PatientDetailActivity sends the whole edited object here.
     */
    public PatientListRes.PatientDetails patient;

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
