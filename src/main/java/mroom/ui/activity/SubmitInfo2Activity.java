/*
 * Passes the fixed text 提交复诊信息 to PlainActivity's constructor and adds nothing else.
 */
package mroom.ui.activity;

import modulebase.ui.activity.PlainActivity;

public class SubmitInfo2Activity extends PlainActivity {
    public SubmitInfo2Activity() {
        super("提交复诊信息");
    }
}
