/*
 * A pay-code check result. Its getters wrap the base fields and turn amounts into text.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResultObject;

/** What a hospital pay code pays for; amounts in cents. A prescription's code also names its settlement. */
public class VarifyHosPayCodeRes extends MBaseResultObject<VarifyHosPayCodeRes.VarifyHosPayCode> {

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public VarifyHosPayCode getObj() {
        return obj;
    }

    public static class VarifyHosPayCode implements Serializable {
        public String code;
        public String patName;
        public int actualPayable;
        /**
         * Both amounts are in cents.
         */
        public int amountPayable;
        public String orderNumber;
        public String compatRecord;
        /**
         * expid, qrcode and readypaynum have no getters. They share names with the QrcodePrePayReq
         * fields.
         */
        public String expid;
        public String qrcode;
        public String readypaynum;

        public String getCode() {
            return code;
        }

        public String getPatName() {
            return patName;
        }

        /**
         * Gives digits in cents, not yuan. For example, 1250 gives "1250", not "12.50".
         */
        public String getStrActualPayable() {
            return String.valueOf(actualPayable);
        }

        public String getStrAmountPayable() {
            return String.valueOf(amountPayable);
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getCompatRecord() {
            return compatRecord;
        }
    }
}
