/*
 * Runs the app inside Robolectric the way a phone would launch it, steered by -Dstart* system
 * properties. It first prepares the device: a signed install, usage access, optional per-app
 * traffic and a local vendor-list URL. Then it builds the launcher intent or a named component
 * with its action and extras, and either sets up an activity or starts a service. Next it advances
 * the main looper in 250 ms steps, creating, starting and destroying the app's own services as the
 * shadow application records start and stop requests. At the end it prints notifications, toasts
 * and the activity's visible texts, and saves its drawing as a PNG under target.
 */
package com.brimeno.network;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.NetworkStats;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app on Robolectric as a phone would. Not part of the test run
 * (surefire excludes it); run with -Dtest=AppStart and the -Dstart* properties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.DeviceBinding.class)
public class AppStart {
    /**
     * Set at the start of run so the static DeviceBinding shadow can reach this instance's service
     * map; while it is null, binds go straight to Robolectric's default handling.
     */
    private static AppStart device;
    /**
     * Controllers keyed by component, in creation order; a present entry means the service was
     * already created, so later starts reuse it instead of creating a second instance.
     */
    private final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        device = this;
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // This local hides the static field of the same name; from here on, device is the shadow
        // application, which records started and stopped services, started activities and shown
        // toasts.
        ShadowApplication device = shadowOf(app);
        Device.genuineInstall();
        // Boolean.getBoolean reads a system property, so usage access stays off unless
        // -Dstart.usageAccess=true is given.
        Device.usageAccess(Boolean.getBoolean("start.usageAccess"));
        // For example -Dstart.appTraffic=com.example:1000:200:mobile gives one record of 1000
        // bytes received and 200 sent on mobile, in the foreground.
        if (System.getProperty("start.appTraffic") != null) Device.networkStats(appTraffic(app, System.getProperty("start.appTraffic")));
        // the LAN vendor-list source is a setting: point it at this machine
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("oui_url", System.getProperty("start.ouiUrl", "http://127.0.0.1:8089/oui.csv")).apply();
        // An empty value launches the manifest's launcher activity; a name starting with a dot is
        // prefixed with the app's package name, and any other value is taken as a full class name.
        String name = System.getProperty("start", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        if (System.getProperty("start.action") != null) intent.setAction(System.getProperty("start.action"));
        putExtras(intent, System.getProperty("start.extras", ""));
        // The target class is loaded only to decide whether it is an activity or a service.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + intent);
        Activity activity = null;
        if (Activity.class.isAssignableFrom(type)) {
            // setup drives the activity through create, start, resume and making it visible, so
            // its window has been laid out when it is drawn at the end.
            activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        } else {
            start(intent);
        }
        // With the default of 5 seconds, the loop runs 20 steps of 250 ms; idleFor advances the
        // fake clock and runs the main-thread tasks that fall due.
        int seconds = Integer.getInteger("start.seconds", 5);
        for (int s = 0; s < seconds * 4; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Starts the app requested during this step are delivered here, so a service the app
            // starts itself also gets onCreate and onStartCommand.
            for (Intent i; (i = device.getNextStartedService()) != null; ) start(i);
            for (Intent i; (i = device.getNextStoppedService()) != null; ) {
                // c is null for a stop request whose service was never created here, such as one
                // outside the app's package; then it is only printed.
                ServiceController<? extends Service> c = services.remove(i.getComponent());
                System.out.println("service stopped: " + i.getComponent().getShortClassName());
                if (c != null) c.destroy();
            }
            // Activities the app asks for are only listed, never launched.
            for (Intent i; (i = device.getNextStartedActivity()) != null; ) System.out.println("activity started: " + i);
        }
        for (ServiceController<? extends Service> c : services.values()) {
            // Skips services whose shadow is not a ShadowService, since only that shadow keeps the
            // last foreground notification.
            if (!(Shadow.extract(c.get()) instanceof ShadowService)) continue;
            Notification n = ((ShadowService) Shadow.extract(c.get())).getLastForegroundNotification();
            if (n != null) System.out.println("foreground notification of " + c.get().getClass().getSimpleName() + ": " + describe(n));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) System.out.println("notification: " + describe(n));
        for (Toast t : device.getShownToasts()) System.out.println("toast: " + shadowOf(t).getTextOfLatestToast());
        if (activity != null) {
            System.out.println("== screen of " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Each side is at least 1 px because createBitmap rejects a zero width or height, as
            // with a window that never got a size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the PNG lands in the build's
            // target folder.
            File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== PNG " + png.getAbsolutePath());
        }
    }

    /** Starts (or hands a new start command to) one of the app's own services. */
    private void start(Intent intent) throws Exception {
        // create returns null for components outside the app's package, and such starts are
        // dropped without output.
        ServiceController<? extends Service> c = create(intent);
        if (c == null) return;
        System.out.println("service started: " + intent.getComponent().getShortClassName() + (intent.getAction() != null ? " " + intent.getAction() : ""));
        // The start id is the number of services created so far, and start flags are 0.
        c.withIntent(intent).startCommand(0, services.size());
    }

    /** Creates one of the app's own services once, and answers binds to it with its binder. */
    private ServiceController<? extends Service> create(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // Only components of the com.brimeno.network package are created; a start or bind without
        // a component is ignored.
        if (component == null || !component.getPackageName().equals("com.brimeno.network")) return null;
        ServiceController<? extends Service> c = services.get(component);
        if (c == null) {
            // create() runs onCreate once; the first intent is kept by the controller.
            c = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
            services.put(component, c);
            try {
                // The binder from onBind is registered at creation time, so later bindService
                // calls for this component receive it. If onBind throws, the service stays created
                // and startable, but binds to it get nothing.
                shadowOf((Application) c.get().getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent().setComponent(component), component, c.get().onBind(intent));
            } catch (RuntimeException e) {
                System.out.println("not bindable here: " + component.getShortClassName() + " (" + e + ")");
            }
        }
        return c;
    }

    /** The device's part of bindService: as on Android, binding one of the app's services creates it first. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class DeviceBinding extends ShadowContextImpl {
        /**
         * Creates the target service before Robolectric's own bindService handles the bind, so
         * that the binder registered by create is there to hand out.
         */
        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            try {
                if (device != null && intent.getComponent() != null) device.create(intent);
            } catch (Exception e) {
                // bindService cannot throw checked exceptions, so a failure of create, such as a
                // class that is not found, is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return super.bindService(intent, connection, flags);
        }
    }

    /** Today's traffic of packages (installed when missing): pkg:rx:tx, on Wi-Fi in the foreground unless :mobile / :background follow. */
    private static long[][] appTraffic(Application app, String spec) {
        // Items are comma-separated as pkg:rx:tx, optionally followed by :mobile and/or
        // :background. Both flags are matched anywhere in the item, and the numbers must be fields
        // 1 and 2.
        String[] items = spec.split(",");
        long[][] records = new long[items.length][];
        for (int i = 0; i < items.length; i++) {
            String[] f = items[i].split(":");
            PackageInfo info = new PackageInfo();
            info.packageName = f[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = f[0];
            // This uid is used only when the package is missing and gets installed; an already
            // installed package replaces info and keeps its real uid.
            info.applicationInfo.uid = 10100 + i;
            try {
                info = app.getPackageManager().getPackageInfo(f[0], 0);
            } catch (PackageManager.NameNotFoundException e) {
                shadowOf(app.getPackageManager()).installPackage(info);
                shadowOf(app.getPackageManager()).setApplicationIcon(f[0], app.getDrawable(android.R.drawable.sym_def_app_icon));
            }
            // Each record is laid out as Device.networkStats expects it: {uid, network type,
            // state, rx, tx, time}. The time is now, so a query covering today includes it.
            records[i] = new long[] {info.applicationInfo.uid, items[i].contains(":mobile") ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI,
                    items[i].contains(":background") ? NetworkStats.Bucket.STATE_DEFAULT : NetworkStats.Bucket.STATE_FOREGROUND,
                    Long.parseLong(f[1]), Long.parseLong(f[2]), System.currentTimeMillis()};
        }
        return records;
    }

    /**
     * Takes comma-separated key=value pairs, with an optional :int, :long or :boolean suffix that
     * picks the type. For example count=3:int,name=x adds int 3 and the string x. A pair without =
     * is skipped, so an empty string adds nothing; splitting at the first = lets a value contain
     * =.
     */
    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.endsWith(":int")) intent.putExtra(key, Integer.parseInt(value.substring(0, value.length() - 4)));
            else if (value.endsWith(":long")) intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 5)));
            else if (value.endsWith(":boolean")) intent.putExtra(key, Boolean.parseBoolean(value.substring(0, value.length() - 8)));
            else intent.putExtra(key, value);
        }
    }

    private static String describe(Notification n) {
        // A missing title or text prints as "null".
        return "title=\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" text=\"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"";
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so hidden
        // subtrees are skipped as a whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Ids whose top byte is 0x7f belong to the app's own resources and print their entry
            // name; any other id, including View.NO_ID (-1, top byte 0xff), prints "-".
            String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println("  [" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
