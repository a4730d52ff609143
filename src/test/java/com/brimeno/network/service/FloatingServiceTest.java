/*
 * Tests the floating speed window by letting the app start it through its own helpers, then
 * creating the service from the recorded start intent. Each test drives it with EventBus traffic
 * and preference-change events, synthetic touches, system UI visibility changes and looper time.
 * It then checks the views, the window-manager entries, the saved preferences and any activities
 * started. Setup grants the overlay permission and enables the window, and tearDown destroys every
 * created controller and resets the Rx scheduler hooks.
 */
package com.brimeno.network.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.event.PreferenceChangeEvent;
import com.brimeno.network.util.Utils;
import com.brimeno.network.view.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating speed window, started by the app's own helpers, on a phone that allows overlays. */
@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {
    /**
     * The padding character in expected texts; pad puts it before a value to reach a fixed width.
     */
    private static final String SP = "\u2000";
    /**
     * Every controller created in a test, destroyed in tearDown so each service's onDestroy runs
     * before the next test begins.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = BaseApplication.getPreferences();
        Device.genuineInstall();
        // Overlays allowed and the window enabled are the baseline; the permission test switches
        // the permission off again.
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putBoolean("floating_window_enabled", true).apply();
    }

    @After
    public void tearDown() {
        for (ServiceController<?> c : services) c.destroy();
        // Removes the trampoline scheduler handlers that Device.rxInline may have installed.
        RxJavaPlugins.reset();
    }

    /** Starts the window as the app does (Utils.setFloatingWindowShown) and creates the service from the started intent. */
    private FloatingService start() {
        Utils.setFloatingWindowShown(app, true);
        // Assumes the next recorded start is the floating service; create checks its class and
        // fails otherwise.
        return create(shadowOf(app).getNextStartedService()).get();
    }

    private ServiceController<FloatingService> create(Intent intent) {
        assertEquals(FloatingService.class.getName(), intent.getComponent().getClassName());
        ServiceController<FloatingService> c = Robolectric.buildService(FloatingService.class, intent).create();
        services.add(c);
        return c;
    }

    private static List<View> windows(FloatingService fs) {
        // The views the service has added to the shadow window manager, which is how a shown
        // overlay is detected.
        return ((ShadowWindowManagerImpl) Shadow.extract(fs.getSystemService(Application.WINDOW_SERVICE))).getViews();
    }

    private static String text(FloatingService fs, int id) {
        return ((TextView) fs.rootView.findViewById(id)).getText().toString();
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    private static void touch(FloatingService fs, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; with no transformation, the raw coordinates equal
        // x and y.
        fs.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String pad(String s, int n) {
        // pad("0 B/s", 9) puts 4 padding characters before the 5-character text; a text as long as
        // n or longer gets none.
        return SP.repeat(Math.max(0, n - s.length())) + s;
    }

    @Test
    public void appStartShowsTheWindow() {
        prefs.edit().putString("floating_indicator_style", "arrow_normal").apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up the main activity records two starts, taken in order: the network service
        // first, then the floating window.
        Intent ns = shadowOf(app).getNextStartedService(), fsIntent = shadowOf(app).getNextStartedService();
        main.pause().stop().destroy();
        assertEquals(NetworkService.class.getName(), ns.getComponent().getClassName());
        FloatingService fs = create(fsIntent).get();
        assertEquals(1, windows(fs).size());
        assertSame(fs.rootView, windows(fs).get(0));
        // With the arrow_normal style and no traffic yet, both arrow labels show plain arrows
        // after a leading space.
        assertEquals(" ↑", text(fs, R.id.gw));
        assertEquals(" ↓", text(fs, R.id.h0));
        assertEquals(pad("0 B/s", 9), text(fs, R.id.h6));
        GradientDrawable bg = (GradientDrawable) fs.rootView.findViewById(R.id.h2).getBackground();
        assertEquals(10f, bg.getCornerRadius(), 0f);
    }

    @Test
    public void withoutOverlayPermissionNoWindow() {
        ShadowSettings.setCanDrawOverlays(false);
        Utils.setFloatingWindowShown(app, true);
        // Without the overlay permission, the helper starts nothing at all.
        assertNull(shadowOf(app).getNextStartedService());
        // a restart by the system (START_STICKY) after the user withdrew the permission
        FloatingService fs = create(new Intent(app, FloatingService.class)).get();
        assertEquals(app.getString(R.string.k_), ShadowToast.getTextOfLatestToast());
        assertEquals(0, windows(fs).size());
        assertNull(fs.rootView);
    }

    @Test
    public void liveTextAndHideWhenIdle() {
        // Resets the static flag that a service from an earlier test may have left set.
        FloatingService.connected = false; // as in a new process
        prefs.edit().putBoolean("floating_hide_when_idle", true).apply();
        FloatingService fs = start();
        // 2048 in the first argument shows as 2.0 KB/s in h8, while h6 stays at 0 B/s; the arrows
        // become a hollow up arrow and a filled down arrow.
        post(new NetworkDataEvent(2048, 0, 2048, false));
        assertEquals(pad("2.0 KB/s", 9), text(fs, R.id.h8));
        assertEquals(pad("0 B/s", 9), text(fs, R.id.h6));
        assertEquals(" △", text(fs, R.id.gw));
        assertEquals(" ▼", text(fs, R.id.h0));
        // Ten events without traffic keep the window visible; the eleventh hides it.
        for (int i = 1; i <= 11; i++) {
            post(new NetworkDataEvent(0, 0, 0, false));
            assertEquals("after " + i, i > 10 ? View.GONE : View.VISIBLE, fs.container.getVisibility());
        }
        // Traffic shows the window again, and the up arrow becomes filled.
        post(new NetworkDataEvent(0, 512, 512, false));
        assertEquals(View.VISIBLE, fs.container.getVisibility());
        assertEquals(" ▲", text(fs, R.id.gw));
        // hiding when offline, turned on while online, keeps the window shown
        prefs.edit().putBoolean("floating_hide_when_disconnected", true).apply();
        // The preference change is posted by hand, because the service is only told of new
        // settings through this event.
        post(new PreferenceChangeEvent(true));
        post(new NetworkDataEvent(0, 512, 512, false));
        assertEquals(View.VISIBLE, fs.container.getVisibility());
    }

    @Test
    public void pingShowsMillisecondsOrX() {
        // Runs the ping work at once on the calling thread, so its result is posted without
        // waiting on real threads.
        Device.rxInline();
        prefs.edit().putBoolean("floating_show_ping", true).putString("floating_ping_host", "127.0.0.1").apply();
        FloatingService fs = start();
        post(new NetworkDataEvent(0, 0, 0, false));
        // Runs the main-thread work that delivers the ping result; the next event then displays
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        post(new NetworkDataEvent(0, 0, 0, false));
        // A ping of 1 to 3 digits is padded to 6 characters, e.g. 7 ms becomes five padding
        // characters, then "7 ms".
        assertTrue(text(fs, R.id.h7), text(fs, R.id.h7).matches(SP + "{3,5}\\d{1,3} ms"));
        // "[x" cannot be pinged, so the field is expected to show x, padded like a number.
        prefs.edit().putString("floating_ping_host", "[x").apply();
        post(new PreferenceChangeEvent(true));
        for (int i = 0; i < 14; i++) post(new NetworkDataEvent(0, 0, 0, false));
        shadowOf(Looper.getMainLooper()).idle();
        post(new NetworkDataEvent(0, 0, 0, false));
        assertEquals(pad(" x ", 6) + " ms", text(fs, R.id.h7));
    }

    @Test
    public void dragSavesPositionAndRestartRestoresIt() {
        FloatingService fs = start();
        // A fresh window starts at x 0 unless a saved position is restored.
        assertEquals(0, fs.layoutParams.x);
        touch(fs, MotionEvent.ACTION_DOWN, 10, 10);
        // A move of (+100, +50) from the down point shifts the window by the same amount.
        touch(fs, MotionEvent.ACTION_MOVE, 110, 60);
        touch(fs, MotionEvent.ACTION_UP, 110, 60);
        assertEquals(100, fs.layoutParams.x);
        assertEquals(50, fs.layoutParams.y);
        assertEquals(31.25f, prefs.getFloat("floating_pos_x_percentage", -1), 0.001f);
        assertEquals(10.638f, prefs.getFloat("floating_pos_y_percentage", -1), 0.001f);
        // Removed from the list so tearDown does not destroy it a second time.
        services.remove(0).destroy();
        fs = start();
        assertEquals(100, fs.layoutParams.x);
        assertEquals(50, fs.layoutParams.y);
        // a tap saves nothing; a drag past the top-left corner stops at 0
        touch(fs, MotionEvent.ACTION_DOWN, 200, 200);
        touch(fs, MotionEvent.ACTION_UP, 200, 200);
        assertEquals(31.25f, prefs.getFloat("floating_pos_x_percentage", -1), 0.001f);
        touch(fs, MotionEvent.ACTION_DOWN, 200, 200);
        // A move of -190 from x 100 would reach -90, but the window stops at 0 and 0 is saved.
        touch(fs, MotionEvent.ACTION_MOVE, 10, 10);
        touch(fs, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(0, fs.layoutParams.x);
        assertEquals(0f, prefs.getFloat("floating_pos_x_percentage", -1), 0f);
    }

    @Test
    public void longPressOpensTheApp() {
        prefs.edit().putString("floating_long_press_action", "open_app").apply();
        FloatingService fs = start();
        touch(fs, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding the finger down for 1000 ms is enough for the long press to open the main
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
        touch(fs, MotionEvent.ACTION_UP, 10, 10);
        // moving the finger more than 20 px cancels the long press
        touch(fs, MotionEvent.ACTION_DOWN, 10, 10);
        touch(fs, MotionEvent.ACTION_MOVE, 10, 10);
        // Moving 30 px from the last position, more than the 20 px limit, cancels the long press.
        touch(fs, MotionEvent.ACTION_MOVE, 40, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(app).getNextStartedActivity());
        // so does a drag, where the window follows the finger and only the screen position moves
        touch(fs, MotionEvent.ACTION_UP, 40, 10);
        touch(fs, MotionEvent.ACTION_DOWN, 10, 10);
        for (int rawX : new int[] {40, 70}) {
            MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, rawX, 10, 0);
            // offsetLocation moves the view-local x back to 10 while the raw screen x stays at 40
            // and then 70, as when the window moves along under the finger.
            move.offsetLocation(10 - rawX, 0);
            fs.rootView.dispatchTouchEvent(move);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fullScreenHidesTheWindow() {
        prefs.edit().putBoolean("floating_hide_in_fullscreen", true).apply();
        FloatingService fs = start();
        // Fullscreen reported through system UI visibility hides the container, and a flag of 0
        // shows it again.
        fs.container.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.GONE, fs.container.getVisibility());
        fs.container.dispatchSystemUiVisibilityChanged(0);
        assertEquals(View.VISIBLE, fs.container.getVisibility());
        // hidden when idle during fullscreen: traffic coming back keeps it hidden until fullscreen ends
        prefs.edit().putBoolean("floating_hide_when_idle", true).apply();
        post(new PreferenceChangeEvent(true));
        fs.container.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Eleven idle events hide the window for idleness while fullscreen is also on.
        for (int i = 0; i < 11; i++) post(new NetworkDataEvent(0, 0, 0, false));
        post(new NetworkDataEvent(0, 512, 512, false));
        // Traffic lifts the idle hiding, but the window stays gone until fullscreen ends.
        assertEquals(View.GONE, fs.container.getVisibility());
        fs.container.dispatchSystemUiVisibilityChanged(0);
        assertEquals(View.VISIBLE, fs.container.getVisibility());
    }

    @Test
    public void runsInForegroundWithTheMonitorsNotification() {
        ServiceController<NetworkService> ns = Robolectric.buildService(NetworkService.class).create();
        services.add(ns);
        // Registers the network service's binder, so the floating service's bind to it receives
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class), ns.get().onBind(null));
        ServiceController<FloatingService> fs = create(shadowOf(app).getNextStartedService());
        fs.startCommand(0, 1);
        // Running the main looper delivers the pending bind connection, which sets networkService.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fs.get().networkService);
        // The floating service runs in the foreground with the network service's own active
        // notification, the very same object, under an id based on that service's startup delay.
        assertEquals(ns.get().getStartupDelay() + 19120, shadowOf(fs.get()).getLastForegroundNotificationId());
        assertSame(ns.get().getActiveNotification(), shadowOf(fs.get()).getLastForegroundNotification());
    }
}
