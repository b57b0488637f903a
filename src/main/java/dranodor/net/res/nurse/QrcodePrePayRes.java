/*
 * The pre-settle result, held in its own field rather than in obj.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResult;

public class QrcodePrePayRes extends MBaseResult {

    /**
     * Null when the reply did not include it.
     */
    public QrcodePrePayObj orderSettlementEntity;

    public static class QrcodePrePayObj implements Serializable {
        public String patid;
        public String expid;
        public String readypaynum;
        /**
         * Not in QrcodePrePayReq, so it is not sent back.
         */
        public String paycode;
    }
}
