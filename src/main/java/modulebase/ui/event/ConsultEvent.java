/*
 * Public mutable fields filled in by the poster; toCompareTag(cls) is true when tag is null or
 * exactly cls, so a subclass of cls does not match.
 */
package modulebase.ui.event;

import java.util.Date;

/** A change to one consultation (type: what changed); a set tag names the one page class it is for. */
public class ConsultEvent {

    public int type;
    public String consultId;
    public String replyCount;
    public Date consultTime;
    public int readCount;
    public int praiseCount;
    public boolean isZan;
    public Class<?> tag;

    public boolean toCompareTag(Class<?> cls) {
        return tag == null || tag == cls;
    }
}
