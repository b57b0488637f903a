/*
 * Returns a mipmap resource id, usable as ImageLoader's placeholder argument.
 */
package modulebase.utils.other;

import modulebase.R;

/** Placeholder images for pictures not at hand. */
public class DefaultIcons {

    public static int getDoctorIcon() {
        return R.mipmap.default_doctor;
    }
}
