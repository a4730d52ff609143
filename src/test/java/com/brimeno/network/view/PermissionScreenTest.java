package com.brimeno.network.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.brimeno.network.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreenTest {
    private static final String OVERLAY = "android:system_alert_window";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        op(OVERLAY, AppOpsManager.MODE_ERRORED);
        op(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_IGNORED);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void op(String name, int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(name, Process.myUid(), app.getPackageName(), mode);
    }

    private ActivityController<PermissionActivity> open(String type) {
        Intent intent = new Intent(app, PermissionActivity.class);
        if (type != null) intent.putExtra("type", type);
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup();
    }

    private static int shown(PermissionActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static Intent next(PermissionActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpened(PermissionActivity a, String action) {
        Intent intent = next(a);
        assertNotNull(action, intent);
        assertEquals(action, intent.getAction());
    }

    /** TaskStackBuilder: MainActivity in a cleared task, this screen's intent on top (the device lists them last first). */
    private static void assertReturnedToMain(PermissionActivity a) {
        assertEquals(PermissionActivity.class.getName(), next(a).getComponent().getClassName());
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** The type extra picks the rows; with overlay, phone state and usage access held the count hides the block. */
    @Test
    public void typeFilterAndStatusRows() {
        PermissionActivity a = open("overlay").get();
        assertEquals(View.VISIBLE, shown(a, R.id.nv));
        for (int id : new int[] {R.id.oa, R.id.cf, R.id.c9, R.id.ca, R.id.cb}) assertEquals(View.GONE, shown(a, id));

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        a = open("notification_display").get();
        for (int id : new int[] {R.id.nv, R.id.oa, R.id.cf, R.id.c9}) assertEquals(View.GONE, shown(a, id));
        assertEquals(View.VISIBLE, shown(a, R.id.cb));
        assertEquals(View.VISIBLE, shown(a, R.id.ca));

        // no type: every row that applies, the permission block stays while something is missing
        a = open(null).get();
        for (int id : new int[] {R.id.o9, R.id.nv, R.id.oa, R.id.cf, R.id.c9, R.id.ca, R.id.cb}) assertEquals(View.VISIBLE, shown(a, id));
        assertEquals(View.VISIBLE, shown(a, R.id.ro));

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        op(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED);
        a = open(null).get();
        assertEquals(View.GONE, shown(a, R.id.o9));
        assertEquals(View.VISIBLE, shown(a, R.id.io));
        assertEquals(View.GONE, shown(a, R.id.ro));
    }

    /** The row opens the overlay page; the grant seen by the app-ops watcher returns to the main screen. */
    @Test
    public void overlayGrantReturnsToMain() {
        PermissionActivity a = open("overlay").get();
        a.findViewById(R.id.nv).performClick();
        Intent settings = next(a);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.brimeno.network", settings.getDataString());
        assertNull(next(a));

        ShadowSettings.setCanDrawOverlays(true);
        op(OVERLAY, AppOpsManager.MODE_ALLOWED);
        assertReturnedToMain(a);

        // granted now: a click does nothing, and a new screen does not watch the op again
        a = open("overlay").get();
        a.findViewById(R.id.nv).performClick();
        assertNull(next(a));
        op(OVERLAY, AppOpsManager.MODE_ERRORED);
        op(OVERLAY, AppOpsManager.MODE_ALLOWED);
        assertNull(next(a));
    }

    /** A denied phone-state request leads to the app's settings page; once granted the row shows it. */
    @Test
    public void phoneStateAndLocationRequests() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<PermissionActivity> c = open(null);
        PermissionActivity a = c.get();
        a.findViewById(R.id.oa).performClick();
        shadowOf(a).getNextStartedActivityForResult(); // the system's permission dialog
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(17918, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        a.onRequestPermissionsResult(17918, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        a.onRequestPermissionsResult(17918, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult result = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(22141, result.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, result.intent.getAction());
        assertEquals("package:com.brimeno.network", result.intent.getDataString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        c.pause().resume();
        assertEquals(View.VISIBLE, shown(a, R.id.ip));
        assertEquals(View.GONE, shown(a, R.id.rp));

        a.findViewById(R.id.c9).performClick();
        assertEquals(16518, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.findViewById(R.id.c9).performClick();
        request = shadowOf(a).getLastRequestedPermission();
        assertEquals(20214, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, request.requestedPermissions[0]);
    }

    /** The row opens usage-access settings and the watcher returns to the main screen once it is allowed. */
    @Test
    public void usageAccessGrantReturnsToMain() {
        // overlay held, so only the usage watcher is registered (Robolectric's op watchers break when two
        // are registered and one removes itself during the callback)
        op(OVERLAY, AppOpsManager.MODE_ALLOWED);
        PermissionActivity a = open(null).get();
        a.findViewById(R.id.cf).performClick();
        assertOpened(a, Settings.ACTION_USAGE_ACCESS_SETTINGS);
        a.findViewById(R.id.cf).performClick(); // back without granting, a second tap
        assertOpened(a, Settings.ACTION_USAGE_ACCESS_SETTINGS);
        op(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED);
        assertReturnedToMain(a);
        assertNull(next(a));

        // default mode defers to the permission: held, so the click does nothing
        op(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_DEFAULT);
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        a = open(null).get();
        a.findViewById(R.id.cf).performClick();
        assertNull(next(a));
    }

    /** The row opens accessibility settings; once the app's service is on, the screen comes back and shows it. */
    @Test
    public void accessibilityServiceFlow() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ActivityController<PermissionActivity> c = open(null);
        PermissionActivity a = c.get();
        a.findViewById(R.id.ca).performClick();
        assertOpened(a, Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // back without switching it on: the wait is dropped on resume
        io.reactivex.disposables.Disposable first = a.accessibilityBinding;
        c.pause().resume();
        assertTrue(first.isDisposed());
        assertNull(a.accessibilityBinding);

        a.findViewById(R.id.ca).performClick();
        assertOpened(a, Settings.ACTION_ACCESSIBILITY_SETTINGS);
        assertFalse(a.accessibilityBinding.isDisposed());
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(a));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.brimeno.network/.service.AccessibilityMonitorService");
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = next(a);
        assertEquals(PermissionActivity.class.getName(), back.getComponent().getClassName());
        c.pause().resume();
        assertTrue(a.accessibilityBinding.isDisposed());
        assertEquals(View.VISIBLE, shown(a, R.id.in));

        // already on: the click does nothing
        a.findViewById(R.id.ca).performClick();
        assertNull(next(a));
    }

    /** With notifications off the row opens the app's notification settings; with them on the row is gone. */
    @Test
    public void notificationSettings() {
        assertEquals(View.GONE, shown(open(null).get(), R.id.cb));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        PermissionActivity a = open("notification_display").get();
        a.findViewById(R.id.cb).performClick();
        Intent intent = next(a);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.brimeno.network", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
