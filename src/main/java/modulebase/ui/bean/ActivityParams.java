/*
 * Serializable, so it can ride as an intent extra; toString gives "type 3" for type 3.
 */
package modulebase.ui.bean;

import java.io.Serializable;

/** Which page a screen shows (type). */
public class ActivityParams implements Serializable {

    public int type;

    @Override
    public String toString() {
        return "type " + type;
    }
}
