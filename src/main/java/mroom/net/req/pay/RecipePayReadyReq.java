/*
 * Body of the pay-ready step: the hospital, the patient and visit identifiers, and the
 * prescriptions to price. Its initializer fixes the service.
 */
package mroom.net.req.pay;

import modulebase.net.req.MBaseReq;

/** identificationnumbers: the prescriptions to pay, comma separated. */
public class RecipePayReadyReq extends MBaseReq {

    { service = "smarthos.recipe.pay.ready"; }

    public String orgid;
    public String identificationnumbers;
    public String name;
    public String patid;
    public String patvisitid;
    public String patientcode;
    public String patientidentitycardnumber;
}
