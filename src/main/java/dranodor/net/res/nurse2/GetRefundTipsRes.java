/*
 * Refund-tips response whose single object holds a flag saying whether a tip applies and the tip's
 * message text.
 */
package dranodor.net.res.nurse2;

import java.io.Serializable;

import modulebase.net.res.MBaseResultObject;

public class GetRefundTipsRes extends MBaseResultObject<GetRefundTipsRes.RefundTips> {

    public static class RefundTips implements Serializable {
        public boolean tipFlag;
        public String tipMsg;
    }
}
