/*
 * Opens the plain screen titled 签名确认, listing its intent arguments.
 */
package modulebase.ui.activity;

public class SignDocNameActivity extends PlainActivity {
    public SignDocNameActivity() {
        super("签名确认");
    }
}
