package com.brimeno.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start command (README): runs the app on Robolectric as a phone would. Not part of the test run
 * (surefire excludes it); run with -Dtest=AppStart and the -Dstart* properties.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        ShadowApplication device = shadowOf(app);
        Device.genuineInstall();
        Device.usageAccess(Boolean.getBoolean("start.usageAccess"));
        // the LAN vendor-list source is a setting: point it at this machine
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("oui_url", System.getProperty("start.ouiUrl", "http://127.0.0.1:8089/oui.csv")).apply();
        String name = System.getProperty("start", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        if (System.getProperty("start.action") != null) intent.setAction(System.getProperty("start.action"));
        putExtras(intent, System.getProperty("start.extras", ""));
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + intent);
        Activity activity = null;
        if (Activity.class.isAssignableFrom(type)) {
            activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        } else {
            start(intent);
        }
        int seconds = Integer.getInteger("start.seconds", 5);
        for (int s = 0; s < seconds * 4; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            for (Intent i; (i = device.getNextStartedService()) != null; ) start(i);
            for (Intent i; (i = device.getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> c = services.remove(i.getComponent());
                System.out.println("service stopped: " + i.getComponent().getShortClassName());
                if (c != null) c.destroy();
            }
            for (Intent i; (i = device.getNextStartedActivity()) != null; ) System.out.println("activity started: " + i);
        }
        for (ServiceController<? extends Service> c : services.values()) {
            Notification n = shadowOf(c.get()).getLastForegroundNotification();
            if (n != null) System.out.println("foreground notification of " + c.get().getClass().getSimpleName() + ": " + describe(n));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) System.out.println("notification: " + describe(n));
        for (Toast t : device.getShownToasts()) System.out.println("toast: " + shadowOf(t).getTextOfLatestToast());
        if (activity != null) {
            System.out.println("== screen of " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== PNG " + png.getAbsolutePath());
        }
    }

    /** Starts (or hands a new start command to) one of the app's own services. */
    private void start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals("com.brimeno.network")) return;
        System.out.println("service started: " + component.getShortClassName() + (intent.getAction() != null ? " " + intent.getAction() : ""));
        ServiceController<? extends Service> c = services.get(component);
        if (c == null) {
            c = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
            services.put(component, c);
            shadowOf((Application) c.get().getApplicationContext()).setComponentNameAndServiceForBindService(component, c.get().onBind(intent));
        }
        c.withIntent(intent).startCommand(0, services.size());
    }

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
        return "title=\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" text=\"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"";
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println("  [" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
