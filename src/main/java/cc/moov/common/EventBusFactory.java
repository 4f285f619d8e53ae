package cc.moov.common;

import de.greenrobot.event.EventBus;

public class EventBusFactory {

    private static EventBus sDefaultBus;

    static {
        // The built bus is installed as the default, so EventBus.getDefault() below returns it.
        // Installing throws if a default bus already exists.
        EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).installDefaultEventBus();
        sDefaultBus = EventBus.getDefault();
    }
    public static EventBus getDefaultBus() {
        return sDefaultBus;
    }
}
