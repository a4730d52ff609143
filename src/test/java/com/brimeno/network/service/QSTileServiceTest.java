/*
 * Calls the quick-settings tile service's callbacks the way the system would, and checks the tile
 * against whether the monitor is reported running. Tests choose the running services through the
 * activity manager's shadow, post speed events on the shared bus, and spy on the icon renderer to
 * record the texts it draws. While the tile is listening and the monitor runs, each speed event
 * redraws the icon from the summed speed. After onStopListening, events draw nothing, and
 * listening again with the monitor absent marks the tile inactive and starts the monitor. A click
 * opens the app, and adding or removing the tile stores a flag and starts or stops the tile
 * service.
 */
package com.brimeno.network.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.helper.SpeedIconDrawer;
import com.brimeno.network.view.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;
import static org.robolectric.Shadows.shadowOf;

/** The quick-settings tile as the system binds it (manifest tile service). */
@RunWith(RobolectricTestRunner.class)
public class QSTileServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The services the device reports running. */
    private void running(Class<?>... services) {
        // Replaces the reported list on each call; with no arguments, nothing is running.
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> c : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, c);
            list.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    private static void speed(long rx, long tx) {
        // The total argument is rx + tx, and the last flag is false.
        EventBus.getDefault().post(new NetworkDataEvent(rx, tx, rx + tx, false));
    }

    @Test
    public void tileFollowsTheMonitorAndShowsTheSpeed() {
        ShadowApplication device = shadowOf(app);
        QSTileService service = Robolectric.buildService(QSTileService.class).create().get();
        Tile tile = service.getQsTile();
        speed(4000, 4000);
        // Before onStartListening, the event draws no icon.
        assertNull(tile.getIcon());

        running(NetworkService.class);
        service.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        // The monitor already runs, so nothing is started.
        assertNull(device.getNextStartedService());
        List<String> drawn = new ArrayList<>();
        // The spy replaces the service's renderer, so every draw is recorded and still carried
        // out.
        SpeedIconDrawer renderer = service.renderer = spy(service.renderer);
        doAnswer(i -> {
            drawn.add(i.getArgument(0) + " " + i.getArgument(1));
            return i.callRealMethod();
        }).when(renderer).drawNewBitmap(anyString(), anyString());
        // 1500 + 500 = 2000 bytes, drawn as 2.0 and KB/s, while the label becomes the resource
        // string checked below.
        speed(1500, 500);
        assertEquals(app.getString(R.string.cg), tile.getLabel());
        Icon first = tile.getIcon();
        assertEquals(renderer.size, shadowOf(first).getBitmap().getWidth());
        // 512 + 256 = 768 bytes, under one kilobyte, drawn as 768 and B/s on a new Icon object.
        speed(512, 256);
        assertNotSame(first, tile.getIcon());
        assertEquals(List.of("2.0 KB/s", "768 B/s"), drawn);

        running();
        service.onStopListening();
        // After onStopListening this event is not drawn, so the list keeps two entries.
        speed(100, 100);
        assertEquals(2, drawn.size());
        // Listening again with nothing running marks the tile inactive and starts the monitor.
        service.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertEquals(NetworkService.class.getName(), device.getNextStartedService().getComponent().getClassName());
        service.onStopListening();
    }

    @Test
    public void clickOpensTheAppAndAddingOrRemovingSwitchesTheTile() {
        ShadowApplication device = shadowOf(app);
        QSTileService service = Robolectric.buildService(QSTileService.class).create().get();
        // A click with no activity in front opens the dashboard in a new task.
        service.onClick();
        Intent open = device.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        running(QSTileService.class);
        // With the tile service already reported running, adding the tile only stores the flag.
        service.onTileAdded();
        assertTrue(BaseApplication.getPreferences().getBoolean("tile_service_enabled", false));
        assertNull(device.getNextStartedService());
        running();
        // When the tile service is not running, adding the tile starts it.
        service.onTileAdded();
        assertEquals(QSTileService.class.getName(), device.getNextStartedService().getComponent().getClassName());

        // Removal clears the flag, resets the icon and stops the tile service.
        service.onTileRemoved();
        assertFalse(BaseApplication.getPreferences().getBoolean("tile_service_enabled", true));
        assertEquals(R.drawable.by, shadowOf(service.getQsTile().getIcon()).getResId());
        assertEquals(QSTileService.class.getName(), device.getNextStoppedService().getComponent().getClassName());
        service.onStopListening(); // off the shared event bus
    }
}
