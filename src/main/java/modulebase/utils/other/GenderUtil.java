/*
 * Constants call equals, so null is accepted; matching is case-sensitive, so "m" or null gets the
 * woman avatar.
 */
package modulebase.utils.other;

import modulebase.R;

public class GenderUtil {

    /** The placeholder avatar for a gender: "1", "M" or 男 is a man, anything else a woman. */
    public static int getDefaultAvatar(String gender) {
        boolean man = "1".equals(gender) || "M".equals(gender) || "男".equals(gender);
        return man ? R.mipmap.default_head_man : R.mipmap.default_head_woman;
    }
}
