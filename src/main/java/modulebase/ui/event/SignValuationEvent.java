/*
 * Serializable, so besides being posted it can travel as an intent extra.
 */
package modulebase.ui.event;

import java.io.Serializable;

/** An informed consent signed for one service. */
public class SignValuationEvent implements Serializable {

    public String serviceId;
}
