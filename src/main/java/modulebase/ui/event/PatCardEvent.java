/*
 * Fields are public and set by the constructor; BaseCardActivity's patient picker posts it with
 * type 1.
 */
package modulebase.ui.event;

import modulebase.net.res.pat.IllPatRes;

/** The patient changed: type 1 makes pat the current patient. */
public class PatCardEvent {
    public int type;
    public IllPatRes pat;

    public PatCardEvent(int type, IllPatRes pat) {
        this.type = type;
        this.pat = pat;
    }
}
