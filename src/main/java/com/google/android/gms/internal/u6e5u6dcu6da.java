package com.google.android.gms.internal;

import org.greenrobot.eventbus.EventBus;

/** The default EventBus (set B names); the same bus as {@link uff6c}. */
public final class u6e5u6dcu6da {
    private static final u6e5u6dcu6da DEFAULT = new u6e5u6dcu6da();

    private final EventBus bus = EventBus.getDefault();

    public static u6e5u6dcu6da ﾠ_͏_12() {
        return DEFAULT;
    }

    public void ﾠ͏_(Object subscriber) {
        bus.register(subscriber);
    }

    public void ﾠ͏__2(Object subscriber) {
        bus.unregister(subscriber);
    }
}
