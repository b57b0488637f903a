/*
 * Shows a title and every extra of the opening intent as key: value lines, so a subclass only
 * passes its title to the constructor.
 */
package modulebase.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

/** A screen that only opens: its title, and the arguments it was opened with. */
public class PlainActivity extends BaseActivity {

    private final String title;

    /**
     * Android creates activities through a no-argument constructor, so only subclasses that supply
     * a title, like SignDocNameActivity, can be opened.
     */
    public PlainActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elvitec.pat.R.layout.activity_plain);
        setBarBack();
        setBarText(1, title);
        StringBuilder args = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        // A screen opened without extras shows an empty text.
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Values are printed through String.valueOf, so a Serializable bean shows its
                // toString and a null value shows "null".
                args.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(com.elvitec.pat.R.id.plain_args_tv)).setText(args);
    }
}
