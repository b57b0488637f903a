/*
 * Counts of the user's consultations that need attention. The getters turn a count into badge
 * text.
 */
package dranodor.net.res.consult1;

import java.io.Serializable;

/** The user's consultations waiting for payment, going on and waiting for a comment, and unread messages. */
public class ConsultNoHandleCount implements Serializable {

    public int needPayConsultCount;
    public int goingConsultCount;
    public int needCommentConsultCount;
    /**
     * Has no getter, so it is read as a raw int.
     */
    public int noReadMessageCount;

    /**
     * For example, 3 gives "3" while 0 or a negative count gives "", which hides the badge.
     */
    public String getNeedPayConsultCount() {
        return text(needPayConsultCount);
    }

    /**
     * The lowercase g is part of the method name, and callers must use it as it is.
     */
    public String getgoingConsultCount() {
        return text(goingConsultCount);
    }

    public String getNeedCommentConsultCount() {
        return text(needCommentConsultCount);
    }

    /** A count above zero as its digits, else "". */
    private static String text(int count) {
        return count > 0 ? String.valueOf(count) : "";
    }
}
