/*
 * Builds on PlainActivity and adds a 签署 option to the bar; tapping it replaces the default submit,
 * posts the arg0 service id to EventBus subscribers and then closes the screen.
 */
package modulebase.ui.activity;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import modulebase.ui.event.SignValuationEvent;

/** An informed consent (WebParams in bean, serviceId in arg0); 签署 posts SignValuationEvent and closes. */
public class MBaseWebFlyActivity3 extends PlainActivity {

    public MBaseWebFlyActivity3() {
        super("知情同意书");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which builds the bar through PlainActivity's setContentView.
        setBarText(2, "签署");
    }

    @Override
    protected void onTitleOptionClick() {
        SignValuationEvent event = new SignValuationEvent();
        event.serviceId = getStringArg("arg0");
        EventBus.getDefault().post(event);
        finish();
    }
}
