package cc.moov.common;

import de.greenrobot.event.EventBus;

public class EventBusFactory {

    private static EventBus sDefaultBus;

    static {
        // The value built here is not kept; the stored bus is whatever EventBus.getDefault()
        // returns.
        EventBus.builder().a(false).b(false).a();
        sDefaultBus = EventBus.getDefault();
    }
    public static EventBus getDefaultBus() {
        return sDefaultBus;
    }
}
