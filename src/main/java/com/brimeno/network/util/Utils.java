package com.brimeno.network.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.text.Html;
import android.widget.Toast;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.service.FloatingService;
import com.brimeno.network.service.NetStatService;
import com.brimeno.network.service.NetworkService;
import com.google.android.gms.internal.u15bd;

/**
 * General utilities: SDK levels, starting and stopping the app's services, components, links.
 */
public final class Utils {
    /** Status-bar speed icons, blank first, then one per speed step (KiB/s, or Kibit/s with bits). */
    private static final int[] SPEED_ICONS = {R.drawable.byte_kb000, R.drawable.byte_kb001, R.drawable.byte_kb010,
            R.drawable.byte_kb050, R.drawable.byte_kb100, R.drawable.byte_kb250, R.drawable.byte_kb500,
            R.drawable.byte_mb001, R.drawable.byte_mb002, R.drawable.byte_mb005, R.drawable.byte_mb010, R.drawable.byte_mb050};
    private static final long[] SPEED_STEPS = {10L << 10, 50L << 10, 100L << 10, 250L << 10, 500L << 10,
            1L << 20, 2L << 20, 5L << 20, 10L << 20, 50L << 20};

    /** Set when the services are stopped for good: the monitor is not restarted on its own until the app starts it again. */
    private static boolean stopped;

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** From Android 8.1 the Wi-Fi name is given only with location permission. */
    public static boolean needsLocationForWifiInfo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /** Small icon for a speed as NetworkService gives it (already in bits with the bits setting on). */
    public static int getSpeedIconRes(Context context, long speed, boolean bits) {
        long value = speed;
        int index = 0;
        if (value > 0) {
            index = 1;
            for (long step : SPEED_STEPS) {
                if (value >= step) {
                    index++;
                }
            }
        }
        return SPEED_ICONS[index];
    }

    /** The user has a work profile besides the own one. */
    public static boolean hasWorkProfile(Context context) {
        UserManager users = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return isAtLeastLollipop() && users != null && users.getUserProfiles().size() > 1;
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
                if (service.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the monitor. Without force it stays off after a stop for good; a flagged install (u15bd) never
     * starts it.
     */
    public static void startNetworkService(boolean force) {
        Context context = BaseApplication.getContext();
        if (context == null || u15bd.flagged(context) || (stopped && !force)) {
            return;
        }
        stopped = false;
        startServiceCompat(context, new Intent(context, NetworkService.class));
    }

    /** Stops the app's services until the app starts them again. */
    public static void stopAllServices() {
        stopped = true;
        Context context = BaseApplication.getContext();
        if (context != null) {
            for (Class<?> service : new Class<?>[]{NetworkService.class, FloatingService.class, NetStatService.class}) {
                context.stopService(new Intent(context, service));
            }
        }
    }

    /** (Re)starts the monitor, also after a stop for good. */
    public static void restartServices(SharedPreferences preferences) {
        stopped = false;
        startNetworkService(false);
    }

    /** Starts the floating window when the settings ask for it. */
    public static void startFloatingWindowIfEnabled(SharedPreferences preferences) {
        Context context = BaseApplication.getContext();
        if (context != null && AppSettings.isFloatingWindowEnabled(preferences)) {
            setFloatingWindowShown(context, true);
        }
    }

    /** Not visible in the code; nothing to do. */
    public static void onStopMonitor() {
    }

    public static void startServiceCompat(Context context, Intent intent) {
        if (isAtLeastOreo()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /** Not visible in the code; nothing to do. */
    public static void onMainScreenStart(Context context) {
    }

    /** Shows (when the overlay is allowed) or removes the floating window. */
    public static void setFloatingWindowShown(Context context, boolean show) {
        Intent intent = new Intent(context, FloatingService.class);
        if (!show) {
            context.stopService(intent);
        } else if (OverlayPermission.getInstance().canDrawOverlays(context)) {
            startServiceCompat(context, intent);
        }
    }

    /** Not visible in the code; the monitor restarts by itself after the reset. */
    public static void onDataReset() {
    }

    public static int getComponentEnabledState(Context context, Class<?> component) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, component));
    }

    public static void setComponentEnabled(Context context, Class<?> component, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** The app's page in the store (the store's web page when no store app is there). */
    public static void openStorePage(Context context) {
        String id = context.getPackageName();
        if (!open(context, "market://details?id=" + id)) {
            open(context, "https://play.google.com/store/apps/details?id=" + id);
        }
    }

    public static void openUrl(Context context, String url) {
        open(context, url);
    }

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        return isAtLeastNougat() ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    /** Installed by Google Play. */
    @SuppressWarnings("deprecation")
    public static boolean isInstalledFromPlayStore(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String installer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName()
                    : pm.getInstallerPackageName(context.getPackageName());
            return "com.android.vending".equals(installer);
        } catch (Exception e) {
            return false;
        }
    }

    /** HMS Core is not on the device, so the Huawei purchase channel cannot work. */
    public static boolean isHmsCoreMissing(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Not visible in the code (called before opening a settings page); nothing to do. */
    public static void onBeforeOpenSettings(Context context) {
    }

    private static boolean open(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
