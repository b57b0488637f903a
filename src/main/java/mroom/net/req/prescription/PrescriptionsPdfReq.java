/*
 * Body of the PDF call, naming one prescription by its invoice and identification numbers.
 */
package mroom.net.req.prescription;

import modulebase.net.req.MBaseReq;

public class PrescriptionsPdfReq extends MBaseReq {

    { service = "smarthos.recipe.pdf"; }

    public String invoicenumber;
    public String identificationnumber;
}
