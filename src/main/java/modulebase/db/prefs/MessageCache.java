/*
 * Writes the count under the UNREAD key through SpUtil; nothing in this class reads it back.
 */
package modulebase.db.prefs;

import modulebase.utils.other.SpUtil;

/** The message centre's unread count, kept in the app's preferences. */
public class MessageCache {

    public static final String UNREAD = "UNREAD_COUNT";

    public static void setUnreadCount(int count) {
        SpUtil.put(UNREAD, count);
    }
}
