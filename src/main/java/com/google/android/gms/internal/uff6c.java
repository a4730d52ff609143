package com.google.android.gms.internal;

import org.greenrobot.eventbus.EventBus;

/** The default EventBus (set A names). */
public final class uff6c {
    private static final uff6c DEFAULT = new uff6c();

    private final EventBus bus = EventBus.getDefault();

    public static uff6c ﾠ_͏_8() {
        return DEFAULT;
    }

    public void ﾠ__6(Object event) {
        bus.post(event);
    }

    public void ﾠ__4(Object event) {
        bus.postSticky(event);
    }

    public void ﾠ͏_(Object subscriber) {
        bus.register(subscriber);
    }

    public void ﾠ͏__2(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean ﾠﾠ͏(Object subscriber) {
        return bus.isRegistered(subscriber);
    }
}
