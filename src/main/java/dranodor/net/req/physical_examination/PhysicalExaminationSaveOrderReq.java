/*
 * One physical-exam order. Fields are public, and only some have getters.
 */
package dranodor.net.req.physical_examination;

import modulebase.net.req.MBaseReq;

/** A physical exam order: status "0" unpaid, "1" paid, "2" done, "3" evaluated; price in cents. */
public class PhysicalExaminationSaveOrderReq extends MBaseReq {

    public String id;
    /**
     * Has no getter; read the field directly.
     */
    public String examName;
    public String status;
    /**
     * Held in cents as an int, so 1990 means 19.90.
     */
    public int changeReportPrice;
    public int remainingSeconds;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public int getChangeReportPrice() {
        return changeReportPrice;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }
}
