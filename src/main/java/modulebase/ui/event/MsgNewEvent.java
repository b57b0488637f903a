/*
 * toCompareTag accepts an unset tag or exactly the given class, never a subclass.
 */
package modulebase.ui.event;

/** New messages came (type 0); a set tag names the one page class it is for. */
public class MsgNewEvent {

    public int type;
    public Class<?> tag;

    public boolean toCompareTag(Class<?> cls) {
        return tag == null || tag == cls;
    }
}
