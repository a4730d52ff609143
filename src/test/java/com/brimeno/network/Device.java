package com.brimeno.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Activity;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkTemplate;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Proxy;

/** The device's part shared by the tests and the start command. */
public final class Device {
    /** The app's own package as a genuine install of this build: signed, its certificate recorded on first use. */
    public static void genuineInstall() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

    /** Usage access (the app-op a user grants in the system settings); a new phone has it off. */
    public static void usageAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Background Rx work runs at once on the calling thread, so a test sees its result without waiting. */
    public static void rxInline() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
    }

    /**
     * The system's network statistics (read with usage access): a NetworkStatsManager, for the app and each activity it
     * creates, whose service answers from the records given, each {uid, ConnectivityManager.TYPE_WIFI or TYPE_MOBILE,
     * NetworkStats.Bucket.STATE_FOREGROUND or STATE_DEFAULT, rx bytes, tx bytes, time}: a query of [start, end) gets
     * the records timed inside it. As on a phone, it refuses (SecurityException) while usage access is off.
     */
    public static void networkStats(long[]... records) {
        Application app = RuntimeEnvironment.getApplication();
        INetworkStatsSession session = proxy(INetworkStatsSession.class, (name, a) -> {
            if (!name.startsWith("getDeviceSummary") && !name.equals("getSummaryForAllUid")) return null;
            int type = ((NetworkTemplate) a[0]).getMatchRule() == NetworkTemplate.MATCH_WIFI ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
            android.net.NetworkStats stats = new android.net.NetworkStats(0, records.length);
            for (long[] r : records) {
                if (r[1] == type && r[5] >= (long) a[1] && r[5] < (long) a[2]) stats.insertEntry(type == ConnectivityManager.TYPE_WIFI ? "wlan0" : "rmnet0", (int) r[0],
                        r[2] == NetworkStats.Bucket.STATE_FOREGROUND ? android.net.NetworkStats.SET_FOREGROUND : android.net.NetworkStats.SET_DEFAULT,
                        android.net.NetworkStats.TAG_NONE, r[3], 0, r[4], 0, 0);
            }
            return stats;
        });
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        NetworkStatsManager manager = new NetworkStatsManager(app, proxy(INetworkStatsService.class, (name, a) -> {
            if (!name.startsWith("openSession")) return null;
            if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName()) != AppOpsManager.MODE_ALLOWED)
                throw new SecurityException("no usage access");
            return session;
        }));
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.NETWORK_STATS_SERVICE, manager);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(Activity activity, Bundle state) {
                ((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService(Context.NETWORK_STATS_SERVICE, manager);
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    private interface Answer {
        Object answer(String method, Object[] args);
    }

    /** A binder interface whose calls the answer takes; calls it leaves (null) return nothing / zero. */
    private static <T> T proxy(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            Object r = m.getDeclaringClass() == Object.class ? m.invoke(answer, a) : answer.answer(m.getName(), a);
            if (r != null || !m.getReturnType().isPrimitive() || m.getReturnType() == void.class) return r;
            return m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == long.class ? (Object) 0L : (Object) 0;
        }));
    }
}
