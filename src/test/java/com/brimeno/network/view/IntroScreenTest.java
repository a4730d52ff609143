/*
 * Robolectric test that follows the intro screen reached from the main activity's first launch,
 * checking which views are visible, what each click does and which screen comes next. The helper
 * started drains the application shadow's queue of started-activity intents. Each call therefore
 * consumes every intent it passes over, and a later call sees only intents started after the
 * match. The second half builds a fresh intro to check two clicks in a row on the first view.
 */
package com.brimeno.network.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brimeno.network.Device;
import com.brimeno.network.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroScreenTest {
    /** The next activity of the given class that {@code from} started (others are skipped). */
    static Intent started(Activity from, Class<?> type) {
        // Intents come out in start order. Implicit ones have no component and are skipped, and an
        // empty queue ends in the AssertionError below.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The app's start shows the intro; Skip once only warns; Next walks to the last page; Done opens the permission screen. */
    @Test
    public void introWalkedToItsEnd() {
        Application app = RuntimeEnvironment.getApplication();
        Device.genuineInstall();
        // Notifications are turned off before anything launches. The walk's last check expects the
        // permission screen with type notification_display.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started(mc.get(), IntroActivity.class)).setup().get();
        // Once the intro is built from the intent the main activity started, the main activity is
        // taken down, so only the intro is left to drive.
        mc.pause().stop().destroy();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.qg).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.fr).getVisibility());

        intro.findViewById(R.id.qg).performClick();
        assertEquals(app.getString(R.string.jq), ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());

        for (int page = 1; page <= 2; page++) {
            intro.findViewById(R.id.n8).performClick();
            // Idling the main looper lets the pager's page change land before getCurrentItem is
            // read. The two clicks move from page 0 to 1 and then to 2.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, intro.pager.getCurrentItem());
        }
        assertEquals(View.GONE, intro.findViewById(R.id.qg).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.n8).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.fr).getVisibility());

        intro.findViewById(R.id.fr).performClick();
        assertTrue(intro.isFinishing());
        assertEquals("notification_display", started(intro, PermissionActivity.class).getStringExtra("type"));

        // Skip twice within 4 s ends the intro with one permission screen
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.qg).performClick();
        intro.findViewById(R.id.qg).performClick();
        assertTrue(intro.isFinishing());
        started(intro, PermissionActivity.class);
        // started already consumed the one permission intent, so an empty queue here shows the two
        // clicks opened no second screen.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
