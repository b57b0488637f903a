/*
 * Order submission body. It carries the chosen address, invoice choices, freight choice, buyer
 * messages, and for buy-now the drugId and amount. It also has post-station and in-hospital
 * fields, and both submit services send it.
 */
package com.example.mdrugs.net.req;

import java.io.Serializable;
import java.util.ArrayList;

/** The order to submit, also posted back by InvoiceActivity: invoiceType/invoiceRise "1" paper/personal, "2" electronic/company. */
public class DrugSubmitOrderReq extends DrugUserReq {

    public String patAddressId;
    /**
     * Held as a string like the other flags, so values are compared as text.
     */
    public String isInvoice;
    public String invoiceType;
    public String invoiceRise;
    public String invoiceContent;
    public String riseContent;
    public String companyName;
    public String identificationNumber;
    public String email;
    /**
     * The freight-on-delivery choice. ConfirmOrder.freightCollectSwitch says when that option
     * exists.
     */
    public String freightCollectFlag;
    public String drugId;
    public int amount;
    /**
     * One entry per cart group: hosId matches a group's SysHos id, and message is that group's
     * buyer message.
     */
    public ArrayList<BuyerMessage> buyerMessages;
    public String poststationId;
    /**
     * A flag string. hosName, hosDeptName and bedNumber beside it describe where the patient is.
     */
    public String inHospitalFlag;
    public String hosName;
    public String hosDeptName;
    public String bedNumber;
    public String receiptName;
    public String receiptPhone;

    /**
     * Pairs a hospital id with its message, so each hospital group in the cart gets its own note.
     */
    public static class BuyerMessage implements Serializable {
        public String hosId;
        public String message;

        public void setHosId(String hosId) {
            this.hosId = hosId;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Getters exist only for the address and invoice fields. The other fields have only setters or
     * direct access.
     */
    public String getPatAddressId() { return patAddressId; }
    public void setPatAddressId(String v) { patAddressId = v; }
    public String getIsInvoice() { return isInvoice; }
    public void setIsInvoice(String v) { isInvoice = v; }
    public String getInvoiceType() { return invoiceType; }
    public void setInvoiceType(String v) { invoiceType = v; }
    public String getInvoiceRise() { return invoiceRise; }
    public void setInvoiceRise(String v) { invoiceRise = v; }
    public String getInvoiceContent() { return invoiceContent; }
    public void setInvoiceContent(String v) { invoiceContent = v; }
    public String getRiseContent() { return riseContent; }
    public void setRiseContent(String v) { riseContent = v; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String v) { companyName = v; }
    public String getIdentificationNumber() { return identificationNumber; }
    public void setIdentificationNumber(String v) { identificationNumber = v; }
    public String getEmail() { return email; }
    public void setEmail(String v) { email = v; }
    public void setFreightCollectFlag(String v) { freightCollectFlag = v; }
    public void setDrugId(String v) { drugId = v; }
    public void setAmount(int v) { amount = v; }
    public void setBuyerMessages(ArrayList<BuyerMessage> v) { buyerMessages = v; }
}
