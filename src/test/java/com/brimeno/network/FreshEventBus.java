package com.brimeno.network;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Before each test, empties the static default EventBus, so no subscriber or sticky event of an earlier
 * test (an activity never destroyed) survives. Emptied, not replaced: the screens and services keep the
 * instance they got first from EventBus.getDefault().
 */
public class FreshEventBus implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            Object bus = instance.get(null);
            if (bus == null) return;
            synchronized (bus) {
                for (String name : new String[] {"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
                    Field map = EventBus.class.getDeclaredField(name);
                    map.setAccessible(true);
                    ((Map<?, ?>) map.get(bus)).clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
