/*
 * A null tag fits every page class; otherwise toCompareTag needs the identical class, not a
 * subclass.
 */
package modulebase.ui.event;

/** A push about one consultation (type: what happened); a set tag names the one page class it is for. */
public class PushConsultEvent {

    public int type;
    public String consultId;
    public Class<?> tag;

    public boolean toCompareTag(Class<?> cls) {
        return tag == null || tag == cls;
    }
}
