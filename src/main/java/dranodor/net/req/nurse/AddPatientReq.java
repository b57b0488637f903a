/*
 * Body for adding or editing a patient. Only some fields have setters; the caller assigns the rest
 * directly.
 */
package dranodor.net.req.nurse;

import modulebase.net.req.MBaseReq;

/** A patient to add or change; userType "2" puts it in the post station's team. */
public class AddPatientReq extends MBaseReq {

    public String loginUserId;
    public String patientId;
    public String name;
    public String idNumber;
    public String phone;
    public String dictionariesId;
    public String certificateType;
    /**
     * Has no setter; it is assigned directly.
     */
    public String userType;
    public String postStationId;
    /**
     * Age and sex go as text, not numbers.
     */
    public String age;
    public String sex;

    /**
     * The setters return void, so they cannot be chained.
     */
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDictionariesId(String dictionariesId) {
        this.dictionariesId = dictionariesId;
    }
}
