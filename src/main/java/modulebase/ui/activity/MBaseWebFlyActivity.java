/*
 * Opens the plain screen titled 网页, listing its intent arguments.
 */
package modulebase.ui.activity;

/** A screen the app only opens (plainest form). */
public class MBaseWebFlyActivity extends PlainActivity {

    public MBaseWebFlyActivity() {
        super("网页");
    }
}
