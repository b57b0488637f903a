/*
 * Passes the fixed text 挂号记录 to PlainActivity's constructor and adds nothing else.
 */
package mroom.ui.activity.registered;

import modulebase.ui.activity.PlainActivity;

public class MRoomRegisterRecordActivity extends PlainActivity {
    public MRoomRegisterRecordActivity() {
        super("挂号记录");
    }
}
