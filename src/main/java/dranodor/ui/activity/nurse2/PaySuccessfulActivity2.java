/*
 * Plain screen whose only code passes its bar title to PlainActivity.
 */
package dranodor.ui.activity.nurse2;

import modulebase.ui.activity.PlainActivity;

public class PaySuccessfulActivity2 extends PlainActivity {
    public PaySuccessfulActivity2() {
        super("支付成功");
    }
}
