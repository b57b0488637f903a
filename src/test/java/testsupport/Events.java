/*
 * Records every object posted on the default EventBus. record registers a new recorder, and on
 * stores each event in order. count unregisters the recorder before counting instances of a type,
 * so it should be called once, after the events of interest.
 */
package testsupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/** Records the events the app posts on EventBus while it is registered. */
public class Events {

    public final List<Object> posted = new ArrayList<>();

    public static Events record() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    /**
     * Subscribes to Object, so with EventBus's default event inheritance every posted event
     * arrives here.
     */
    @Subscribe
    public void on(Object event) {
        posted.add(event);
    }

    /** How many events of type were posted; stops recording. */
    public long count(Class<?> type) {
        EventBus.getDefault().unregister(this);
        return posted.stream().filter(type::isInstance).count();
    }
}
