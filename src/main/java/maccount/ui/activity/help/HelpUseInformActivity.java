/*
 * Adds nothing to PlainActivity except handing a fixed title to its constructor.
 */
package maccount.ui.activity.help;

import modulebase.ui.activity.PlainActivity;

/** A screen the app only opens (plainest form). */
public class HelpUseInformActivity extends PlainActivity {

    public HelpUseInformActivity() {
        super("使用须知");
    }
}
