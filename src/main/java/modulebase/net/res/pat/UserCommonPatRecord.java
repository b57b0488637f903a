/*
 * Serializable, so a card record can be put into an Intent extra.
 */
package modulebase.net.res.pat;

import java.io.Serializable;

/** One hospital card (compatRecord: the card number) of a common patient. */
public class UserCommonPatRecord implements Serializable {
    public String compatRecord;
}
