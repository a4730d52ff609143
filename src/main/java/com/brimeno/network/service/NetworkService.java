/*
 * Runs as a foreground service that polls the device's byte counters, turns the change between
 * polls into per-second speeds, and shows them in ongoing notifications and an overlay. Almost all
 * state lives in static fields shared by the static helpers and the nested TrafficHandler, which
 * reschedules itself after each poll. Each poll reads readings through computeTrafficSnapshot,
 * adds the byte deltas to six usage counters, and calls updateTrafficNotifications, which builds
 * text with buildNotificationText and posts through showTrafficNotification and
 * updateForegroundNotification. The counters are saved to and reloaded from a per-day usage
 * record. EventBus events for network, date, preference and notification changes adjust this
 * state, and onCreate must set serviceInstance and prefs first because the static helpers read
 * them.
 */
package com.brimeno.network.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.database.DataLimit;
import com.brimeno.network.database.UsageRepository;
import com.brimeno.network.event.DatetimeEvent;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.event.NetworkStateChanged;
import com.brimeno.network.event.NotificationEvent;
import com.brimeno.network.event.PreferenceChangeEvent;
import com.brimeno.network.event.ResetDataEvent;
import com.brimeno.network.helper.SpeedIconDrawer;
import com.brimeno.network.helper.TrafficOverlay;
import com.brimeno.network.helper.TrafficOverlayView;
import com.brimeno.network.helper.UpDownSpeedIconDrawer;
import com.brimeno.network.model.Usage;
import com.brimeno.network.receiver.NetworkStateReceiver;
import com.brimeno.network.receiver.ScreenBroadcast;
import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.ConnectivityUtils;
import com.brimeno.network.util.CustomTrafficStats;
import com.brimeno.network.util.DeviceChecks;
import com.brimeno.network.util.OverlayPermission;
import com.brimeno.network.util.PermissionScreenLauncher;
import com.brimeno.network.util.PermissionUtils;
import com.brimeno.network.util.StringUtils;
import com.brimeno.network.util.TrafficUtils;
import com.brimeno.network.util.Utils;
import com.brimeno.network.view.MainActivity;
import com.brimeno.network.view.SettingsActivity;
import com.google.android.gms.internal.u15bd;
import com.google.android.gms.internal.wy0;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.requery.sql.EntityDataStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Each static field is shared by every instance of the service. onCreate and onDestroy put the
 * ones that drive first-run foreground handling back to fixed values, so a recreated service
 * starts from the same state.
 */
public class NetworkService extends Service {
    /**
     * Fixed id for the data-limit alert. Unlike the speed notifications it gets no random offset,
     * so the handler and onDestroy can cancel it by this constant.
     */
    private static final int NOTIFICATION_ID = 31118;
    /**
     * Base ids that onCreate offsets by randomStartupDelay. With a delay of 250, normal becomes
     * 19370 and alternative 181467. For any delay up to 10000 the normal id stays at or below
     * 29120, so the two ids cannot meet.
     */
    private static final int ID_NOTIFICATION_NORMAL = 19120;
    private static final int ID_NOTIFICATION_ALTERNATIVE = 181217;
    /**
     * The only message code pollHandler uses. Removing it stops the poll loop, and sending it
     * starts a poll at once.
     */
    private static final int REFRESH_NOTIFICATION_LIST = 1;

    /**
     * The snapshot fields hold readings taken by NotificationEvent actions 0 and 2, which
     * finalizeTrafficDelta later subtracts. pendingSnapshot marks a snapshot that is still open.
     */
    public static long snapshotMobileTx;
    public static String todayDate;
    public static boolean monitorEnabled;
    public static boolean foregroundFlag;
    public static int currentYear;
    public static long dayTxWifi;
    public static String mobileTypeFilter;
    public static boolean privacyMode;
    public static int dayOfMonth;
    public static long dayTxMobile;
    public static String wifiLabel;
    public static boolean notificationShown;
    /**
     * Counts up from -4 in updateTrafficNotifications. While it is negative, each update posts
     * even with no traffic. loadPreferences, network events and the idle path set it back to -4.
     */
    public static int stateCounter = -4;
    /**
     * monthRxWifi and monthTxWifi accumulate the mobile slot's deltas and are saved to the
     * record's mobile columns. dayRxWifi and dayTxWifi take the Wi-Fi slot's deltas and the Wi-Fi
     * columns. mobileRxDaily and dayTxMobile take the ethernet slot's deltas and the ethernet
     * columns.
     */
    public static long monthRxWifi;
    public static String notificationPriority;
    public static boolean idleNotificationShown;
    /**
     * Set by handleNetworkInfo to a ConnectivityManager type constant, or to -1 when disconnected.
     * buildNotificationText tests it against 0 and 1.
     */
    public static int lastNetworkType;
    /**
     * The prev fields hold the last reading per slot and direction. The poll subtracts them to get
     * deltas, and computeTrafficSnapshot falls back to them for slots it could not read.
     */
    public static long prevMobileRx;
    public static String networkDetail;
    public static boolean pendingSnapshot;
    public static long snapshotEthRx;
    public static boolean speedInBits;
    public static long snapshotEthTx;
    public static boolean useIconSet;
    public static int refreshCount;
    public static long monthTxWifi;
    public static String notificationTapAction;
    public static boolean alertEnabled;
    public static boolean networkConnected;
    public static boolean wifiDataFlag;
    public static int limitDays;
    public static long prevMobileTx;
    public static String refreshIntervalText;
    /**
     * While true, updateForegroundNotification counts its calls in refreshCount. Once the count
     * passes 4, a type-0 call goes through startForeground again and clears this flag.
     */
    public static boolean firstRun = true;
    public static String[] mobileRuleNames;
    public static int daysElapsed;
    public static long prevEthRx;
    public static String lastNotifType; //上次显示的通知类型
    public static boolean zeroTrafficFlag;
    /**
     * While this is above 0, each poll reports zero speed, adds nothing to the counters and
     * decrements it. Network events set it to 3 and finalizeTrafficDelta sets it to 1, so that
     * many polls pass before speeds are measured. Starting at 2, the first two polls of a process
     * report zero.
     */
    public static int trafficStatsState = 2;
    public static long usageFirst;
    public static Notification activeNotification;
    public static NotificationChannel foregroundChannel;
    public static NotificationManager notificationManager;
    public static PendingIntent contentIntent;
    public static ConnectivityManager connectivityManager;
    public static NetworkService serviceInstance;
    public static EntityDataStore<Object> database;
    public static SpeedIconDrawer iconProvider1;
    public static UpDownSpeedIconDrawer iconProvider2;
    public static SharedPreferences prefs;
    public static String speedUnitPref;
    /**
     * Static String-to-long methods found by reflection in onCreate. reflectParseMethod serves
     * upload reads and reflectParseMethod2 serves download reads. Both are null when the lookup
     * fails, and the parse helpers then return -9.
     */
    public static Method reflectParseMethod;
    public static String[] ruleNamesA;
    public static int uiModeNight;
    public static long mobileRxDaily;
    public static String mobileLabel;
    public static boolean notifyDataExceeded;
    public static int monthCounter;
    public static long dayRxWifi;
    public static String unitText;
    public static boolean idleWhenDisconnected;
    public static int refreshTicks;
    public static long prevEthTx;
    public static String notificationTheme;
    public static boolean idleWhenInactive;
    public static long snapshotMobileRx;
    public static boolean dataLimitEnabled;
    public static boolean ethernetDataFlag;
    public static boolean mobileDataFlag;
    public static int priorityLevel;
    public static long prevTotalTx;
    public static String tagDisplay;
    public static boolean channelsEnabled;
    public static int smallIconId;
    public static long mobileSecondaryTotal;
    public static String networkInfoText;
    public static Method reflectParseMethod2;
    public static boolean foregroundEnabled;
    public static String[] ruleNamesB;
    public static long snapshotTotalRx;
    public static boolean hasDayData;
    public static int normalNotificationId;
    public static long lastUpdateTime;
    public static String wifiMobileLabel;
    public static boolean usageCheckPending;
    public static int alternativeNotificationId;
    public static long snapshotTotalTx;
    public static String ethernetLabel;
    public static boolean usageAccessGranted;
    public static int loopCounter;
    public static long prevTotalRx;
    public static String notifTypeKey;
    public static boolean compactMode;
    public static boolean debugLogging;
    public static boolean hookAvailable;
    /**
     * Holds the latest data-limit check. The handler clears it before adding each new task, and
     * onDestroy clears it too.
     */
    public static CompositeDisposable statsCalculator = new CompositeDisposable();
    public static String speedText = wy0.ﾠ_͏(-22109975529402L);
    /**
     * Date text that the handler compares with the current date to detect a day change. It is set
     * when the class loads, not when the service starts.
     */
    public static String lastDate = new SimpleDateFormat(wy0.ﾠ_͏(-22114270496698L), Locale.getDefault()).format(new Date());
    /**
     * Offset added to both speed-notification ids. randomizeDelay sets it in onCreate before the
     * ids are computed.
     */
    public static int randomStartupDelay = 0;
    /**
     * Wall-clock milliseconds of the last network event that saved and reloaded usage.
     */
    public static long lastEventTime = 0L;

    public BroadcastReceiver screenReceiver;
    public TrafficOverlay overlayManager;
    public TrafficOverlayView overlayLayout;
    public BroadcastReceiver networkReceiver;

    /**
     * The handler is created on the thread that constructs the service, so handleMessage runs
     * there. Every poll goes through this one handler and its single message code.
     */
    public final Handler pollHandler = new TrafficHandler(this);

    /**
     * Makes startTrafficPolling seed the prev fields only on its first call for this instance.
     */
    public boolean trafficInitPending = true;

    public final IBinder binder = new LocalBinder();

    /**
     * Chooses the builder by API level. From Marshmallow on, showModernNotification can draw a
     * generated Icon. Below that, the small icon is a resource that Utils.getSpeedIconRes picks
     * from totalBytes. Both paths end in updateForegroundNotification with the same type, where 1
     * selects alternativeNotificationId.
     */
    public static void showTrafficNotification(long totalBytes, long downBytes, long upBytes, String dataUsage, String modernContent, String content, int type) {
        if (Utils.isAtLeastMarshmallow()) {
            showModernNotification(totalBytes, downBytes, upBytes, dataUsage, modernContent, content, type);
        } else {
            buildCompatNotification(Utils.getSpeedIconRes(serviceInstance, totalBytes, speedInBits), dataUsage, modernContent, content, type);
        }
    }

    /**
     * Builds the notification with NotificationCompat for older systems. Compact mode replaces the
     * title, text and sub text with a fixed layout: setCustomContentView on Nougat and later,
     * setContent before that. The result is stored in activeNotification before posting, because
     * updateForegroundNotification reads that field instead of taking an argument. Any exception
     * is printed and nothing is posted.
     */
    public static void buildCompatNotification(int iconResId, String dataUsage, String modernContent, String content, int type) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceInstance, wy0.ﾠ_͏(-18596692281274L));

            if (Utils.isAtLeastLollipop()) {
                // Privacy mode or compact mode hides the content on the lock screen.
                builder.setVisibility((!privacyMode && !compactMode) ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
            }

            builder.setCategory(wy0.ﾠ_͏(-18712656398266L))
                    .setSmallIcon(iconResId)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setColor(ContextCompat.getColor(serviceInstance, R.color.primary))
                    .setSortKey(Integer.toString(type))
                    .setContentIntent(contentIntent)
                    .setPriority(priorityLevel)
                    .setChannelId(wy0.ﾠ_͏(-18742721169338L));

            if (compactMode) {
                if (Utils.isAtLeastNougat()) {
                    builder.setCustomContentView(new RemoteViews(serviceInstance.getPackageName(), R.layout.dw));
                } else {
                    builder.setContent(new RemoteViews(serviceInstance.getPackageName(), R.layout.dx));
                }
            } else {
                builder.setContentTitle(dataUsage);
                builder.setContentText(modernContent);
                builder.setSubText(content);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(modernContent);
                builder.setStyle(bigTextStyle);
            }
            // Assigned to the shared field first, because the hook and the post below both work on
            // that field.
            Notification notification = activeNotification = builder.build();
            if (debugLogging) {
                applyNotificationHook(notification);
            }
            updateForegroundNotification(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getPrevEthRx() {
        return prevEthRx;
    }

    public static long setPrevEthRx(long value) {
        prevEthRx = value;
        return value;
    }

    public static String getRefreshIntervalText() {
        return refreshIntervalText;
    }

    public static String setLastDate(String date) {
        lastDate = date;
        return date;
    }

    /**
     * The handler calls this on a date change. It zeroes the counters, refreshes the date fields
     * and reloads today's record, without saving first.
     */
    public static void resetUsageAndDate() {
        resetUsageCounters();
    }

    public static boolean isDataLimitEnabled() {
        return dataLimitEnabled;
    }

    public static long getPrevTotalTx() {
        return prevTotalTx;
    }

    public static CompositeDisposable getStatsTracker() {
        return statsCalculator;
    }

    public static int getSmallIconId() {
        return smallIconId;
    }

    public static long setPrevTotalTx(long value) {
        prevTotalTx = value;
        return value;
    }

    public static boolean isNotificationShown() {
        return notificationShown;
    }

    /**
     * Post-increment: returns the count before adding one. The handler ignores the result.
     */
    public static int incrementRefreshTicks() {
        return refreshTicks++;
    }

    public static void refreshUsageRecord() {
        refreshUsageFromDb();
    }

    public static boolean setNotificationShown(boolean shown) {
        notificationShown = shown;
        return shown;
    }

    public static boolean isNotifyDataExceeded() {
        return notifyDataExceeded;
    }

    public static void reloadUsageStats() {
        loadUsageStats();
    }

    public static void updateUiMode() {
        updateUiModeNight();
    }

    /**
     * Platform builder path for Marshmallow and later. The single-speed icon draws maxValue, split
     * into two parts by formatSpeedParts. The up/down mode instead draws txBytes and rxBytes, each
     * formatted on its own. Outside compact mode a themed RemoteViews is used, unless the theme
     * equals one fixed key, in which case the custom content is cleared. The notification ends in
     * activeNotification and is posted through updateForegroundNotification. Exceptions are
     * printed and nothing is posted.
     */
    @TargetApi(23)
    public static void showModernNotification(long maxValue, long rxBytes, long txBytes, String dataUsage, String modernContent, String content, int type) {
        try {
            Notification.Builder builder;
            // The constructor that takes a channel id exists only from Oreo. The older constructor
            // has no channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(serviceInstance, wy0.ﾠ_͏(-16092726347706L));
            } else {
                builder = new Notification.Builder(serviceInstance);
            }
            if (Utils.isAtLeastLollipop()) {
                builder.setVisibility((!privacyMode && !compactMode) ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
            }

            String[] dataSize = TrafficUtils.formatSpeedParts(maxValue, false, speedInBits, wy0.ﾠ_͏(-16208690464698L));

            if (compactMode) {
                if (Utils.isAtLeastNougat()) {
                    builder.setCustomContentView(new RemoteViews(serviceInstance.getPackageName(), R.layout.dw));
                }
                else {
                    builder.setContent(new RemoteViews(serviceInstance.getPackageName(), R.layout.dx));
                }
            }
            else {
                if (!notificationTheme.equals(wy0.ﾠ_͏(-16260230072250L))) {
                    RemoteViews remoteViews = new RemoteViews(serviceInstance.getPackageName(), R.layout.c6);

                    Icon icon;

                    // The large icon here and the small icon below choose the same drawer for the
                    // same mode, so both show the same figures.
                    if(wy0.ﾠ_͏(-16324654581690L).equals(notifTypeKey)) {
                        icon = iconProvider2.createUpDownIcon(TrafficUtils.formatShortSpeed(txBytes, false), TrafficUtils.formatShortSpeed(rxBytes, false));
                    }
                    else {
                        icon = iconProvider1.createIcon(dataSize[0], dataSize[1]);
                    }

                    remoteViews.setImageViewIcon(R.id.nk, icon);
                    remoteViews.setTextViewText(R.id.nl, modernContent);
                    // Because && binds tighter than ||, each night-mode check applies only to its
                    // own theme key. Two theme keys always get the first color set, and two more
                    // get it only while uiModeNight is UI_MODE_NIGHT_YES. The next group gets the
                    // second set, and every other theme gets white for nn and black for nk.
                    if (notificationTheme.equals(wy0.ﾠ_͏(-16453503600570L)) || notificationTheme.equals(wy0.ﾠ_͏(-16509338175418L)) || notificationTheme.equals(wy0.ﾠ_͏(-16595237521338L)) && uiModeNight == Configuration.UI_MODE_NIGHT_YES || notificationTheme.equals(wy0.ﾠ_͏(-16681136867258L)) && uiModeNight == Configuration.UI_MODE_NIGHT_YES) {
                        remoteViews.setInt(R.id.nn, wy0.ﾠ_͏(-16736971442106L), Color.parseColor(wy0.ﾠ_͏(-16818575820730L)));
                        remoteViews.setInt(R.id.nk, wy0.ﾠ_͏(-16852935559098L), Color.WHITE);
                        remoteViews.setInt(R.id.nl, wy0.ﾠ_͏(-16917360068538L), Color.parseColor(wy0.ﾠ_͏(-16973194643386L)));
                    } else if (notificationTheme.equals(wy0.ﾠ_͏(-17007554381754L)) || notificationTheme.equals(wy0.ﾠ_͏(-17067683923898L)) || notificationTheme.equals(wy0.ﾠ_͏(-17157878237114L)) && uiModeNight == Configuration.UI_MODE_NIGHT_YES || notificationTheme.equals(wy0.ﾠ_͏(-17269547386810L)) && uiModeNight == Configuration.UI_MODE_NIGHT_YES) {
                        remoteViews.setInt(R.id.nn, wy0.ﾠ_͏(-17351151765434L), Color.parseColor(wy0.ﾠ_͏(-17432756144058L)));
                        remoteViews.setInt(R.id.nk, wy0.ﾠ_͏(-17467115882426L), Color.WHITE);
                        remoteViews.setInt(R.id.nl, wy0.ﾠ_͏(-17531540391866L), Color.parseColor(wy0.ﾠ_͏(-17587374966714L)));
                    } else {
                        remoteViews.setInt(R.id.nn, wy0.ﾠ_͏(-17621734705082L), Color.WHITE);
                        remoteViews.setInt(R.id.nk, wy0.ﾠ_͏(-17703339083706L), Color.BLACK);
                        remoteViews.setInt(R.id.nl, wy0.ﾠ_͏(-17767763593146L), Color.parseColor(wy0.ﾠ_͏(-17823598167994L)));
                    }
                    builder = builder.setContent(remoteViews);
                }
                else {
                    builder = builder.setContent(null);
                }

                // Each text is set only when it is non-null and non-empty, so an empty rule result
                // leaves that field unset rather than blank.
                if (dataUsage != null && !dataUsage.isEmpty()) {
                    builder = builder.setContentTitle(dataUsage);
                }
                if (modernContent != null && !modernContent.isEmpty()) {
                    builder = builder.setContentText(modernContent);
                }
                if (content != null && !content.isEmpty()) {
                    builder = builder.setSubText(content);
                }
            }


            Notification.Builder iconBuilder;
            // useIconSet uses drawable resources. Otherwise the small icon is drawn at runtime:
            // up/down figures in one mode and a single speed in the others.
            if (useIconSet) {
                iconBuilder = builder.setSmallIcon(Utils.getSpeedIconRes(serviceInstance, maxValue, speedInBits));
            }
            else if(wy0.ﾠ_͏(-17857957906362L).equals(notifTypeKey)) {
                iconBuilder = builder.setSmallIcon(iconProvider2.createUpDownIcon(TrafficUtils.formatShortSpeed(txBytes, false), TrafficUtils.formatShortSpeed(rxBytes, false)));
            }
            else {
                iconBuilder = builder.setSmallIcon(iconProvider1.createIcon(dataSize[0], dataSize[1]));
            }
            iconBuilder.setAutoCancel(false).setOngoing(true).setContentIntent(contentIntent).setPriority(priorityLevel);
            // The expanded text style is skipped in compact mode and for five theme keys, so their
            // custom view also serves as the expanded form.
            if (!compactMode && !notificationTheme.equals(wy0.ﾠ_͏(-17986806925242L)) && !notificationTheme.equals(wy0.ﾠ_͏(-18072706271162L)) && !notificationTheme.equals(wy0.ﾠ_͏(-18184375420858L)) && !notificationTheme.equals(wy0.ﾠ_͏(-18270274766778L)) && !notificationTheme.equals(wy0.ﾠ_͏(-18360469079994L))) {
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                bigTextStyle.bigText(modernContent);
                iconBuilder.setStyle(bigTextStyle);
            }
            if (Utils.isAtLeastOreo()) {
                iconBuilder.setChannelId(wy0.ﾠ_͏(-18450663393210L));
            }
            // Category, no timestamp, color and a sort key by type are applied last. The result is
            // stored in activeNotification for updateForegroundNotification.
            activeNotification = iconBuilder.setCategory(wy0.ﾠ_͏(-18566627510202L)).setShowWhen(false).setColor(ContextCompat.getColor(serviceInstance, R.color.primary)).setSortKey(Integer.toString(type)).build();
            updateForegroundNotification(type);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean setNotifyDataExceeded(boolean exceeded) {
        notifyDataExceeded = exceeded;
        return exceeded;
    }

    /**
     * Posts to the main looper, so callers on other threads, such as an Rx io thread, can show a
     * toast.
     */
    public static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show());
    }

    public static boolean isUsageCheckPending() {
        return usageCheckPending;
    }

    public static boolean isUsageAccessGranted() {
        return usageAccessGranted;
    }

    /**
     * Posts the data-limit alert under NOTIFICATION_ID, apart from the speed notifications.
     * Tapping it opens SettingsActivity with one fixed extra, and FLAG_UPDATE_CURRENT makes a
     * later alert reuse the same PendingIntent with that extra. Priority is IMPORTANCE_MAX on Oreo
     * and later and PRIORITY_MAX before, both passed to setPriority. DEFAULT_ALL asks for the
     * default sound, vibration and lights.
     */
    public static void showDataNotification(String title, String content, String modernContent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceInstance, wy0.ﾠ_͏(-19163627964346L));
        int importance = Utils.isAtLeastOreo() ? NotificationManager.IMPORTANCE_MAX : Notification.PRIORITY_MAX;
        Intent intent = new Intent(serviceInstance, SettingsActivity.class);
        intent.putExtra(wy0.ﾠ_͏(-19249527310266L), wy0.ﾠ_͏(-19271002146746L));
        PendingIntent pendingIntent = PendingIntent.getActivity(serviceInstance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setCategory(wy0.ﾠ_͏(-19296771950522L))
                .setContentTitle(title)
                .setSmallIcon(R.drawable.d9)
                .setAutoCancel(true)
                .setOngoing(true)
                .setShowWhen(true)
                .setColor(ContextCompat.getColor(serviceInstance, R.color.h6))
                .setContentText(content)
                .setSubText(modernContent)
                .setContentIntent(pendingIntent)
                .setPriority(importance)
                .setDefaults(Notification.DEFAULT_ALL)
                .setChannelId(wy0.ﾠ_͏(-19322541754298L));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);
        builder.setStyle(bigTextStyle);
        Notification notification = builder.build();
        if (debugLogging) {
            applyNotificationHook(notification);
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public static long getPrevTotalRx() {
        return prevTotalRx;
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static EntityDataStore getDatabase() {
        return database;
    }

    /**
     * Posts activeNotification under the id for type: 1 means alternative, anything else means
     * normal. When foregroundEnabled is false, as after onCreate or onDestroy, the call uses
     * startForeground and sets the flag. Later calls use notify, except the firstRun case traced
     * below. When notificationManager is null, the call only fetches it and posts nothing. The
     * method is synchronized on the class, as showIdleNotification is, so the two never post at
     * the same time.
     */
    public static synchronized void updateForegroundNotification(final int type) {
        try {
            if (debugLogging) {
                applyNotificationHook(activeNotification);
            }
            idleNotificationShown = false;

            final int id = type == 1 ? alternativeNotificationId : normalNotificationId;

            if (foregroundEnabled) {
                if (notificationManager != null) {
                    // Trace after onCreate: the first call starts the foreground and raises
                    // refreshCount to 1, then calls at counts 1 to 4 use notify. At count 5, a
                    // type-0 call runs startForeground and clears firstRun, and from then on every
                    // call uses notify. A type-1 call made while firstRun is still set and the
                    // count is past 4 posts nothing.
                    if (firstRun && refreshCount > 4) {
                        if (type == 0) {
                            serviceInstance.startForeground(id, activeNotification);

                            if (refreshCount > 4)
                                firstRun = false;
                        }
                    } else {
                        notificationManager.notify(id, activeNotification);
                    }

                } else {
                    notificationManager = (NotificationManager) serviceInstance.getApplicationContext().getSystemService(wy0.ﾠ_͏(-16036891772858L));
                }
            } else {
                foregroundEnabled = true;
                serviceInstance.startForeground(id, activeNotification);
            }
            if (firstRun)
                refreshCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新日期使用率
    public static void refreshUsageFromDb() {
        // Today's record is looked up with todayDate parsed as an integer key. A null or
        // non-numeric todayDate makes parseInt throw, which lands in the catch path that creates
        // the record.
        try {
            Usage usage = database.findByKey(Usage.class, Integer.parseInt(todayDate));
            if (usage != null) {
                // Overwrites the stored columns with the in-memory totals rather than adding to
                // them. This works only because loadUsageStats loaded today's stored values into
                // these counters first.
                usage.setMobileRx(monthRxWifi);
                usage.setMobileTx(monthTxWifi);
                usage.setWifiRx(dayRxWifi);
                usage.setWifiTx(dayTxWifi);
                usage.setEthRx(mobileRxDaily);
                usage.setEthTx(dayTxMobile);
                database.update(usage);
            }
            else {
                //不存在则保存新的今日数据
                UsageRepository.getOrCreateDayRecord(usageAccessGranted, database, dayOfMonth, monthCounter, currentYear, todayDate, hasDayData);
            }
        }
        catch (Exception e) {
            //捕获没有数据异常则保存新的今日使用率
            UsageRepository.getOrCreateDayRecord(usageAccessGranted, database, dayOfMonth, monthCounter, currentYear, todayDate, hasDayData);
        }
    }

    public static String getLastDate() {
        return lastDate;
    }

    /**
     * Calls reflectParseMethod statically with input and unboxes the result. -9 is the shared "no
     * reading" value: it comes back when the method was not found, when invoke throws, or when a
     * null result fails to unbox. computeTrafficSnapshot treats -9 as absent.
     */
    public static long parseLongViaReflection(String input) {
        try {
            if (reflectParseMethod == null) return -9;
            return (Long) reflectParseMethod.invoke(null, input);
        } catch (Exception ignore) {
            return -9;
        }
    }

    /**
     * Refreshes usageAccessGranted, then loads today's record into the six counters and this
     * month's totals into usageFirst and mobileSecondaryTotal. A null half of the pair leaves its
     * field unchanged. A RuntimeException from the repository is printed and keeps whatever was
     * assigned before it.
     */
    public static void loadUsageStats() {
        boolean isGranted = usageAccessGranted = PermissionUtils.hasNetworkStatsAccess(serviceInstance);
        try {
            Usage usage = UsageRepository.getOrCreateDayRecord(isGranted, database, dayOfMonth, monthCounter, currentYear, todayDate, hasDayData);
            if (usage != null) {
                monthTxWifi = usage.getMobileTx();
                monthRxWifi = usage.getMobileRx();
                dayTxWifi = usage.getWifiTx();
                dayRxWifi = usage.getWifiRx();
                dayTxMobile = usage.getEthTx();
                mobileRxDaily = usage.getEthRx();
            }

            Pair usageData = UsageRepository.getThisMonthTotals(usageAccessGranted, database, hasDayData);
            if (usageData.first != null) {
                usageFirst = (Long) usageData.first;
            }
            if (usageData.second != null) {
                mobileSecondaryTotal = (Long) usageData.second;
            }

            // Example: a month total of 10,000 with 3,000 in today's loaded counters leaves
            // usageFirst at 7,000. buildNotificationText later adds the live counters back.
            if (!usageAccessGranted) {
                usageFirst = usageFirst - (monthTxWifi + monthRxWifi + dayTxWifi + dayRxWifi + dayTxMobile + mobileRxDaily);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static NetworkService getInstance() {
        return serviceInstance;
    }

    public static int getLimitDays() {
        return limitDays;
    }

    //更新昼 夜间 模式
    public static void updateUiModeNight() {
        // uiMode packs several fields. Masking with UI_MODE_NIGHT_MASK keeps only the night bits,
        // which showModernNotification compares with UI_MODE_NIGHT_YES.
        int uiModeValue = serviceInstance.getResources().getConfiguration().uiMode;
        uiModeNight = uiModeValue & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * Appends one segment per rule key, in the order given, and trims leading and trailing
     * whitespace from the result. Keys that match no branch add nothing. Callers pass the upload
     * speed as avgRate and the download speed as totalByte, and ruleType decides which of the two
     * the speed rule shows. Most segments end with unitText, the separator chosen in
     * loadPreferences. Null or empty rules return a fixed string.
     */
    @NonNull
    public static String buildNotificationText(String[] rules, String ruleType, long avgRate, long totalByte) {
        // Sums per pair in the order the poll fills them: the monthly pair holds mobile bytes, the
        // day pair holds Wi-Fi bytes and the daily mobile pair holds ethernet bytes.
        long monthlyWifiTotal = (monthTxWifi + monthRxWifi);
        long dailyWifiTotal = (dayTxWifi + dayRxWifi);
        long dailyMobileTotal = (dayTxMobile + mobileRxDaily);
        if (rules == null || rules.length == 0) {
            return wy0.ﾠ_͏(-14632437467066L);
        }

        StringBuilder content = new StringBuilder();
        for (String rule : rules) {
            if (rule.equals(wy0.ﾠ_͏(-14636732434362L))) {
                content.append(serviceInstance.getString(R.string.mb))
                        .append(wy0.ﾠ_͏(-15066229163962L))
                        .append(TrafficUtils.formatSpeed(totalByte, false, speedInBits, speedUnitPref))
                        .append(unitText);
            } else if (rule.equals(wy0.ﾠ_͏(-14683977074618L))) {
                // Shows the first pair, then the second, then the third only when it is above
                // zero, each after its own label string.
                content.append(serviceInstance.getString(R.string.gk))
                        .append(wy0.ﾠ_͏(-15079114065850L))
                        .append(TrafficUtils.formatSize(monthlyWifiTotal, false))
                        .append(unitText)
                        .append(serviceInstance.getString(R.string.na))
                        .append(wy0.ﾠ_͏(-15091998967738L))
                        .append(TrafficUtils.formatSize(dailyWifiTotal, false));
                if (dailyMobileTotal > 0) {
                    content.append(unitText)
                            .append(serviceInstance.getString(R.string.d8))
                            .append(wy0.ﾠ_͏(-15104883869626L))
                            .append(TrafficUtils.formatSize(dailyMobileTotal, false));
                }
                content.append(unitText);
            } else if (rule.equals(wy0.ﾠ_͏(-14731221714874L))) {
                // The first check shows the download figure and the second shows the upload
                // figure. A ruleType that passes both checks shows both, download first. Each
                // direction tag is marked active when its figure is above zero.
                if (wy0.ﾠ_͏(-15117768771514L).equals(ruleType) || wy0.ﾠ_͏(-15139243607994L).equals(ruleType)) {
                    content.append(StringUtils.getDirectionTag(serviceInstance, wy0.ﾠ_͏(-15160718444474L), totalByte > 0, tagDisplay))
                            .append(TrafficUtils.formatSpeed(totalByte, false, speedInBits, speedUnitPref))
                            .append(unitText);
                }

                if (wy0.ﾠ_͏(-15182193280954L).equals(ruleType) || wy0.ﾠ_͏(-15203668117434L).equals(ruleType)) {
                    content.append(StringUtils.getDirectionTag(serviceInstance, wy0.ﾠ_͏(-15216553019322L), avgRate > 0, tagDisplay))
                            .append(TrafficUtils.formatSpeed(avgRate, false, speedInBits, speedUnitPref))
                            .append(unitText);
                }
            } else if (rule.equals(wy0.ﾠ_͏(-14761286485946L))) {
                // When dataLimitEnabled is set, or there is no networkDetail, only networkInfoText
                // and a fixed suffix are shown.
                if (dataLimitEnabled || (networkDetail == null || networkDetail.isEmpty())) {
                    content.append(networkInfoText).append(wy0.ﾠ_͏(-15229437921210L));
                } else {
                    content.append(networkInfoText).append(wy0.ﾠ_͏(-15242322823098L))
                            .append(networkDetail)
                            .append(wy0.ﾠ_͏(-15255207724986L))
                            .append(unitText);
                }
            } else if (rule.equals(wy0.ﾠ_͏(-14795646224314L))) {
                if (networkDetail != null && !networkDetail.isEmpty()) {
                    content.append(wy0.ﾠ_͏(-15263797659578L))
                            .append(networkDetail)
                            .append(wy0.ﾠ_͏(-15276682561466L))
                            .append(unitText);
                }
            } else if (rule.equals(wy0.ﾠ_͏(-14830005962682L))) {
                // The grand total of all three pairs: today's loaded bytes plus the bytes polled
                // since.
                content.append(serviceInstance.getString(R.string.m_))
                        .append(wy0.ﾠ_͏(-15285272496058L))
                        .append(TrafficUtils.formatSize(monthlyWifiTotal + dailyWifiTotal + dailyMobileTotal, false))
                        .append(unitText);
            } else if (rule.equals(wy0.ﾠ_͏(-14885840537530L))) {
                String totalStr2;
                if (usageAccessGranted) {
                    totalStr2 = TrafficUtils.formatSize(usageFirst, false);
                    if (mobileSecondaryTotal > 0) {
                        totalStr2 += wy0.ﾠ_͏(-15298157397946L) + TrafficUtils.formatSize(mobileSecondaryTotal, false);
                    }
                } else {
                    // Without usage access, loadUsageStats has already subtracted the stored
                    // counters from usageFirst. All six live counters are added back
                    // here.
                    totalStr2 = TrafficUtils.formatSize(usageFirst + (monthlyWifiTotal + dailyWifiTotal) + dailyMobileTotal, false);
                }
                content.append(serviceInstance.getString(R.string.gp))
                        .append(wy0.ﾠ_͏(-15315337267130L))
                        .append(totalStr2)
                        .append(unitText);
            } else if (rule.equals(wy0.ﾠ_͏(-14941675112378L))) {
                // With dataLimitEnabled set, speedText is rebuilt only when daysElapsed is 0 or over
                // 30 and reused otherwise. daysElapsed counts calls, not days: starting from 0,
                // the text is rebuilt on the first call and then on every 31st. loadPreferences
                // sets it back to 0 to force a rebuild.
                if (dataLimitEnabled) {
                    if (daysElapsed != 0 && daysElapsed <= 30) {
                        content.append(speedText).append(unitText);
                    } else {
                        // lastNetworkType values 1 and 0 are ConnectivityManager.TYPE_WIFI and
                        // TYPE_MOBILE. The limit text is rebuilt only when the current type is
                        // listed in mobileTypeFilter. Otherwise speedText becomes a fixed value,
                        // and nothing is appended on this call.
                        if (mobileTypeFilter.contains(wy0.ﾠ_͏(-15328222169018L)) && lastNetworkType == 1 || mobileTypeFilter.contains(wy0.ﾠ_͏(-15349697005498L)) && lastNetworkType == 0) {
                            long totalRate2 = DataLimit.getUsedBytes(prefs, usageAccessGranted, database, mobileTypeFilter, hasDayData);
                            long maxValue = AppSettings.getDataLimitBytes(prefs);
                            float usagePercent = DataLimit.getUsedPercent(prefs, totalRate2);
                            // Example: a used percentage of 150 is capped to 100 before it is
                            // formatted.
                            usagePercent = usagePercent > 100 ? 100 : usagePercent;
                            speedText = wy0.ﾠ_͏(-15379761776570L) + String.format(wy0.ﾠ_͏(-15388351711162L), String.format(Locale.getDefault(), wy0.ﾠ_͏(-15409826547642L), usagePercent)) + wy0.ﾠ_͏(-15431301384122L) + TrafficUtils.formatSize(totalRate2, true, false) + wy0.ﾠ_͏(-15444186286010L) + TrafficUtils.formatSize(maxValue, true, false) + wy0.ﾠ_͏(-15452776220602L);
                            content.append(speedText).append(unitText);
                        } else {
                            speedText = wy0.ﾠ_͏(-15461366155194L);
                        }
                        daysElapsed = 0;
                    }
                    daysElapsed++;
                }
            } else if (rule.equals(wy0.ﾠ_͏(-14988919752634L))) {
                // Counts the entries in the saved-items string, split by a fixed separator. A null
                // string shows a count of 0.
                String prefStr = BaseApplication.getSavedItems();
                if (prefStr != null) {
                    String[] strSplit = prefStr.split(wy0.ﾠ_͏(-15478546024378L));
                    content.append(String.format(serviceInstance.getString(R.string.iq), strSplit.length));
                    content.append(wy0.ﾠ_͏(-15491430926266L));
                } else {
                    content.append(String.format(serviceInstance.getString(R.string.iq), 0));
                    content.append(wy0.ﾠ_͏(-15504315828154L));
                }
            }
        }

        return content.toString().trim();
    }

    /**
     * Posts the speed notification for one poll, with rxBytes and txBytes already scaled by the
     * handler. Idle conditions switch to the idle notification. Otherwise stateCounter and
     * zeroTrafficFlag hold back repeated zero-traffic posts. notifTypeKey then picks the mode, and
     * ruleNamesA, ruleNamesB and mobileRuleNames become the title, text and sub text.
     */
    public static void updateTrafficNotifications(long rxBytes, long txBytes) {
        // This reads as (idleWhenDisconnected and disconnected) or (idleWhenInactive and more than
        // 10 idle polls). Either case shows the idle notification and resets stateCounter, so the next
        // four updates always post.
        if (idleWhenDisconnected && !networkConnected || idleWhenInactive && loopCounter > 10) {
            zeroTrafficFlag = false;
            stateCounter = -4;

            showIdleNotification();
            return;
        } else if (stateCounter < 0) {
            stateCounter++;
        } else {
            // Once stateCounter reaches 0, a second zero-traffic update in a row returns without
            // posting. Trace: speeds 0 and 0 post and set the flag, the next 0 and 0 return, and a
            // nonzero poll posts and clears the flag.
            if (zeroTrafficFlag && rxBytes + txBytes == 0) {
                return;
            }
        }
        zeroTrafficFlag = rxBytes + txBytes == 0;
        // In this mode two notifications appear: type 0 sized by rxBytes under the normal id, and
        // type 1 sized by txBytes under the alternative id. lastNotifType records the mode, so
        // leaving it later cancels the alternative one.
        if (wy0.ﾠ_͏(-15517200730042L).equals(notifTypeKey)) {
            lastNotifType = notifTypeKey;
            showTrafficNotification(rxBytes, rxBytes, txBytes, buildNotificationText(ruleNamesA, wy0.ﾠ_͏(-15603100075962L), txBytes, rxBytes), buildNotificationText(ruleNamesB, wy0.ﾠ_͏(-15624574912442L), txBytes, rxBytes), buildNotificationText(mobileRuleNames, wy0.ﾠ_͏(-15646049748922L), txBytes, rxBytes), 0);
            showTrafficNotification(txBytes, rxBytes, txBytes, buildNotificationText(ruleNamesA, wy0.ﾠ_͏(-15667524585402L), txBytes, rxBytes), buildNotificationText(ruleNamesB, wy0.ﾠ_͏(-15680409487290L), txBytes, rxBytes), buildNotificationText(mobileRuleNames, wy0.ﾠ_͏(-15693294389178L), txBytes, rxBytes), 1);
        } else {
            if (wy0.ﾠ_͏(-15706179291066L).equals(notifTypeKey)) {
                // Leaving the two-notification mode cancels the alternative notification.
                // lastNotifType is updated only when the manager exists, so without a manager the
                // cancel is tried again on the next poll.
                if (!notifTypeKey.equals(lastNotifType)) {
                    if (notificationManager != null) {
                        lastNotifType = notifTypeKey;
                        notificationManager.cancel(alternativeNotificationId);
                    }
                }
                showTrafficNotification(rxBytes, rxBytes, txBytes, buildNotificationText(ruleNamesA, wy0.ﾠ_͏(-15792078636986L), txBytes, rxBytes), buildNotificationText(ruleNamesB, wy0.ﾠ_͏(-15813553473466L), txBytes, rxBytes), buildNotificationText(mobileRuleNames, wy0.ﾠ_͏(-15835028309946L), txBytes, rxBytes), 0);
            } else if (wy0.ﾠ_͏(-15856503146426L).equals(notifTypeKey)) {
                if (!notifTypeKey.equals(lastNotifType)) {
                    if (notificationManager != null) {
                        lastNotifType = notifTypeKey;
                        notificationManager.cancel(alternativeNotificationId);
                    }
                }
                // Same as the branch above, but the notification is sized by txBytes instead of
                // rxBytes.
                showTrafficNotification(txBytes, rxBytes, txBytes, buildNotificationText(ruleNamesA, wy0.ﾠ_͏(-15933812557754L), txBytes, rxBytes), buildNotificationText(ruleNamesB, wy0.ﾠ_͏(-15946697459642L), txBytes, rxBytes), buildNotificationText(mobileRuleNames, wy0.ﾠ_͏(-15959582361530L), txBytes, rxBytes), 0);
            } else {
                if (!notifTypeKey.equals(lastNotifType)) {
                    if (notificationManager != null) {
                        lastNotifType = notifTypeKey;
                        notificationManager.cancel(alternativeNotificationId);
                    }
                }
                // Default mode: sized by download plus upload, so 3,000 and 1,000 give 4,000.
                showTrafficNotification(rxBytes + txBytes, rxBytes, txBytes, buildNotificationText(ruleNamesA, wy0.ﾠ_͏(-15972467263418L), txBytes, rxBytes), buildNotificationText(ruleNamesB, wy0.ﾠ_͏(-15993942099898L), txBytes, rxBytes), buildNotificationText(mobileRuleNames, wy0.ﾠ_͏(-16015416936378L), txBytes, rxBytes), 0);
            }
        }
    }

    public static long setPrevTotalRx(long value) {
        prevTotalRx = value;
        return value;
    }

    /**
     * Zeroes the six counters, refreshes the date fields and reloads the record for todayDate.
     * Callers that must keep the bytes already counted save them with refreshUsageFromDb before
     * calling this, as the day check in onEvent(NotificationEvent) does.
     */
    public static void resetUsageCounters() {
        monthTxWifi = 0;
        monthRxWifi = 0;
        dayTxWifi = 0;
        dayRxWifi = 0;
        dayTxMobile = 0;
        mobileRxDaily = 0;

        resetDateFields();

        loadUsageStats();

    }

    /**
     * todayDate is formatted with Locale.US whatever the device locale, and refreshUsageFromDb
     * parses it as the record key. Calendar.MONTH is zero-based, so March gives 2.
     */
    public static void resetDateFields() {
        todayDate = new SimpleDateFormat(wy0.ﾠ_͏(-14602372695994L), Locale.US).format(new Date());
        Calendar calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        monthCounter = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
    }

    public static boolean hasDayData() {
        return hasDayData;
    }

    public static long getPrevMobileTx() {
        return prevMobileTx;
    }

    //app启动时,设置,默认通知显示
    public static synchronized void showIdleNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceInstance, wy0.ﾠ_͏(-18858685286330L));
        builder.setCategory(wy0.ﾠ_͏(-18996124239802L))
                .setContentTitle(null)
                .setAutoCancel(false)
                .setOngoing(true)
                .setShowWhen(false)
                .setColor(ContextCompat.getColor(serviceInstance, R.color.ab))
                .setContentText(null)
                .setSubText(null)
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MIN)
                .setChannelId(wy0.ﾠ_͏(-19026189010874L))
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setStyle(null);

        if (Utils.isAtLeastNougat()) {
            builder.setCustomContentView(new RemoteViews(serviceInstance.getPackageName(), R.layout.dw));
        } else {
            builder.setContent(new RemoteViews(serviceInstance.getPackageName(), R.layout.dx));
        }

        // Small icon by API level: one drawable on Oreo and later, another from Lollipop to
        // Nougat, and below Lollipop a third drawable plus a title string.
        if (Utils.isAtLeastOreo()) {
            builder.setSmallIcon(R.drawable.ec);
        } else {
            if (Utils.isAtLeastLollipop()) {
                builder.setSmallIcon(R.drawable.ic_network_check);
            } else {
                builder.setContentTitle(serviceInstance.getString(R.string.ag))
                        .setSmallIcon(R.drawable.d7);
            }
        }

        activeNotification = builder.build();

        if (notificationManager != null) {
            notificationManager.cancel(alternativeNotificationId);
        }

        if (foregroundEnabled) {
            if (notificationManager != null) {
                notificationManager.notify(normalNotificationId, activeNotification);
            }
        } else {
            serviceInstance.startForeground(normalNotificationId, activeNotification);
        }

        if (alertEnabled) {
            idleNotificationShown = true;
        }
    }

    public static long setPrevMobileTx(long value) {
        prevMobileTx = value;
        return value;
    }

    /**
     * Same contract as parseLongViaReflection, but through reflectParseMethod2, which
     * computeTrafficSnapshot uses for download reads.
     */
    public static long parseLongViaReflection2(String input) {
        try {
            if (reflectParseMethod2 == null) return -9;
            return (Long) reflectParseMethod2.invoke(null, input);
        } catch (Exception ignore) {
            return -9;
        }
    }

    public static boolean setUsageCheckPending(boolean pending) {
        usageCheckPending = pending;
        return pending;
    }

    public static long getPrevMobileRx() {
        return prevMobileRx;
    }

    /**
     * Reads the slots using the live connection state. finalizeTrafficDelta calls
     * computeTrafficSnapshot directly with the flags saved at snapshot time instead.
     */
    public static long[] getTrafficSnapshot(final int type) {
        return computeTrafficSnapshot(type, ConnectivityUtils.isWifiConnected(connectivityManager), ConnectivityUtils.isMobileConnected(connectivityManager), ConnectivityUtils.isEthernetConnected(connectivityManager));
    }

    // type 为 0 时取发送字节, 否则取接收字节; 返回 {总计, 移动数据, 以太网}
    public static long[] computeTrafficSnapshot(final int type, boolean wifi, boolean mobile, boolean ethernet) {
        boolean forUpload = (type == 0);

        // Both flags give the combined label, one flag gives its own label, and no flag gives
        // null. Ethernet is added after a separator, or stands alone.
        if (wifi && mobile) {
            networkDetail = wifiMobileLabel;
        }
        else if (wifi) {
            networkDetail = wifiLabel;
        }
        else if (mobile) {
            networkDetail = mobileLabel;
        }
        else networkDetail = null;
        if (ethernet) {
            networkDetail = networkDetail == null ? ethernetLabel : (networkDetail + wy0.ﾠ_͏(-20748470896570L) + ethernetLabel);
        }

        long ethBytes = -9;
        long wifiBytes;
        if (wifi) {
            boolean fromTrafficStats;
            wifiBytes = forUpload ? TrafficStats.getTotalTxBytes() : TrafficStats.getTotalRxBytes();

            // When TrafficStats is unsupported, two interface readings are summed, skipping
            // negative ones. This path subtracts no overhead and does not seed the prev fields.
            if (wifiBytes == TrafficStats.UNSUPPORTED) {
                long staticWifiWan = TrafficUtils.readInterfaceBytes(wy0.ﾠ_͏(-20765650765754L), type);
                wifiBytes = staticWifiWan >= 0 ? staticWifiWan : 0;
                long staticWifiLan = TrafficUtils.readInterfaceBytes(wy0.ﾠ_͏(-20791420569530L), type);
                if (staticWifiLan >= 0) wifiBytes += staticWifiLan;
                fromTrafficStats = false;
            } else {
                fromTrafficStats = true;
            }

            if (fromTrafficStats) {
                long firstVal = forUpload ? parseLongViaReflection(wy0.ﾠ_͏(-20817190373306L)) : parseLongViaReflection2(wy0.ﾠ_͏(-20830075275194L));
                // The first overhead value counts whenever it is not -9, the other two only when
                // they are non-negative. Example: 500, -9 and 200 give an overhead of 700, taken
                // off the total. If the second and third are both -9, trafficStatsState becomes 1,
                // so the next poll reports zero speed.
                long overhead = firstVal != -9 ? firstVal : 0;
                long secondVal = forUpload ? parseLongViaReflection(wy0.ﾠ_͏(-20842960177082L)) : parseLongViaReflection2(wy0.ﾠ_͏(-20864435013562L));
                long thirdVal = forUpload ? parseLongViaReflection(wy0.ﾠ_͏(-20885909850042L)) : parseLongViaReflection2(wy0.ﾠ_͏(-20907384686522L));

                if (secondVal == -9 && thirdVal == -9) {
                    trafficStatsState = 1;
                } else {
                    if (secondVal >= 0) overhead += secondVal;
                    if (thirdVal >= 0) overhead += thirdVal;
                }
                wifiBytes -= overhead;
                // While either prev total is still 0, each read overwrites this direction's prev
                // value, so its first delta is 0 instead of the whole counter.
                if (prevTotalTx == 0 || prevTotalRx == 0) {
                    if (forUpload) {
                        prevTotalTx = wifiBytes;
                    }
                    else {
                        prevTotalRx = wifiBytes;
                    }
                }
            }
        } else {
            wifiBytes = -9;
        }

        long mobileBytes;
        if (mobile) {
            mobileBytes = forUpload ? TrafficStats.getMobileTxBytes() : TrafficStats.getMobileRxBytes();
            // The fallback runs when the mobile counter is unsupported, or reads 0 while the
            // device total is unsupported. It sums six interface readings, counting each only when
            // it is non-negative.
            if (mobileBytes == 0 && TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED || mobileBytes == TrafficStats.UNSUPPORTED) {
                long staticWan = TrafficUtils.readInterfaceBytes(wy0.ﾠ_͏(-20928859523002L), type);
                long staticWlan = TrafficUtils.readInterfaceBytes(wy0.ﾠ_͏(-20958924294074L), type);
                long staticWpan = TrafficUtils.readInterfaceBytes(wy0.ﾠ_͏(-21010463901626L), type);
                long staticBluetooth = TrafficUtils.readInterfaceBytes(wy0.ﾠ_͏(-21040528672698L), type);
                long staticEthernet = TrafficUtils.readInterfaceBytes(wy0.ﾠ_͏(-21092068280250L), type);
                long staticWimax = TrafficUtils.readInterfaceBytes(wy0.ﾠ_͏(-21122133051322L), type);

                long val = staticWan >= 0 ? staticWan : 0;
                if (staticWlan >= 0) val += staticWlan;
                if (staticWpan >= 0) val += staticWpan;
                if (staticBluetooth >= 0) val += staticBluetooth;
                if (staticEthernet >= 0) val += staticEthernet;
                if (staticWimax >= 0) val += staticWimax;

                mobileBytes = val;

                if (prevMobileTx == 0 || prevMobileRx == 0) {
                    if (forUpload) {
                        prevMobileTx = mobileBytes;
                    } else {
                        prevMobileRx = mobileBytes;
                    }
                }
            }
        } else {
            mobileBytes = -9;
        }

        if (ethernet) {
            long rawBytes = forUpload ? parseLongViaReflection(wy0.ﾠ_͏(-21152197822394L)) : parseLongViaReflection2(wy0.ﾠ_͏(-21173672658874L));

            // A -1 from the reflective read switches to an interface reading. A -9 with no
            // overhead stays negative and takes the fallback at the end.
            if (rawBytes == -1) {
                rawBytes = TrafficUtils.readInterfaceBytes(wy0.ﾠ_͏(-21195147495354L), type);
            }
            long micro = forUpload ? parseLongViaReflection(wy0.ﾠ_͏(-21216622331834L)) : parseLongViaReflection2(wy0.ﾠ_͏(-21229507233722L));
            long ethOverhead = micro != -9 ? micro : 0;

            long secondVal = forUpload ? parseLongViaReflection(wy0.ﾠ_͏(-21242392135610L)) : parseLongViaReflection2(wy0.ﾠ_͏(-21263866972090L));
            long thirdVal = forUpload ? parseLongViaReflection(wy0.ﾠ_͏(-21285341808570L)) : parseLongViaReflection2(wy0.ﾠ_͏(-21306816645050L));

            if (secondVal == -9 && thirdVal == -9) {
                trafficStatsState = 1;
            } else {
                if (secondVal >= 0) ethOverhead += secondVal;
                if (thirdVal >= 0) ethOverhead += thirdVal;
            }

            ethBytes = rawBytes - ethOverhead;
            if (prevEthTx == 0 || prevEthRx == 0) {
                if (forUpload) {
                    prevEthTx = ethBytes;
                } else {
                    prevEthRx = ethBytes;
                }
            }
        }
        // Any negative slot, including the -9 of a disconnected network, becomes the prev value
        // for the same direction, so the poll's delta for it is 0. Example: mobile off with
        // prevMobileTx 5,000 gives 5,000 and a delta of 0.
        if (wifiBytes < 0) wifiBytes = forUpload ? prevTotalTx : prevTotalRx;
        if (mobileBytes < 0) mobileBytes = forUpload ? prevMobileTx : prevMobileRx;
        if (ethBytes < 0) ethBytes = forUpload ? prevEthTx : prevEthRx;

        return new long[]{wifiBytes, mobileBytes, ethBytes};
    }

    public static void notifyUsageAlert(String title, String content, String modernContent) {
        showDataNotification(title, content, modernContent);
    }

    public static long setPrevMobileRx(long value) {
        prevMobileRx = value;
        return value;
    }

    public static long getPrevEthTx() {
        return prevEthTx;
    }

    public static long setPrevEthTx(long value) {
        prevEthTx = value;
        return value;
    }

    public static NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Acts only on a non-null notification, and only when checkHookAvailable succeeded in
     * onCreate. It creates an instance of a class named by a string, sets one of its declared
     * fields to true, and stores the instance in a public field of the notification. Every
     * Throwable is swallowed, so on failure the notification stays as built.
     */
    public static void applyNotificationHook(Notification notification) {
        try {
            if (notification == null) {
                return;
            }
            if (!hookAvailable) {
                return;
            }
            Class<?> hookClass = Class.forName(wy0.ﾠ_͏(-21654708996026L));
            Object hookInstance = hookClass.newInstance();
            Field flagField = hookInstance.getClass().getDeclaredField(wy0.ﾠ_͏(-21779263047610L));
            flagField.setAccessible(true);
            flagField.set(hookInstance, true);
            Field targetField = notification.getClass().getField(wy0.ﾠ_͏(-21843687557050L));
            targetField.setAccessible(true);
            targetField.set(notification, hookInstance);
        } catch (Throwable ignore) {
        }
    }

    public static int getLoopCounter() {
        return loopCounter;
    }

    public static boolean isForegroundFlag() {
        return foregroundFlag;
    }

    public static long setMonthRxWifi(long value) {
        monthRxWifi = value;
        return value;
    }

    public static long setDayTxMobile(long value) {
        dayTxMobile = value;
        return value;
    }

    public static long getMonthRxWifi() {
        return monthRxWifi;
    }

    public static long setDayTxWifi(long value) {
        dayTxWifi = value;
        return value;
    }

    public static boolean isChannelsEnabled() {
        return channelsEnabled;
    }

    /**
     * Post-increment: returns the count before adding one. The handler ignores the result.
     */
    public static int incrementLoopCounter() {
        return loopCounter++;
    }

    public static long setMonthTxWifi(long value) {
        monthTxWifi = value;
        return value;
    }

    public static int getTrafficStatsState() {
        return trafficStatsState;
    }

    //刷新通知
    public static void refreshTrafficNotice(long rxSpeed, long txSpeed) {
        updateTrafficNotifications(rxSpeed, txSpeed);
    }

    public static long getDayTxWifi() {
        return dayTxWifi;
    }

    public static long getMonthTxWifi() {
        return monthTxWifi;
    }

    public static long[] readTrafficSnapshot(int type) {
        return getTrafficSnapshot(type);
    }

    public static long getMobileRxDaily() {
        return mobileRxDaily;
    }

    public static long getDayTxMobile() {
        return dayTxMobile;
    }

    public static long setDayRxWifi(long value) {
        dayRxWifi = value;
        return value;
    }

    public static int setLoopCounter(int value) {
        loopCounter = value;
        return value;
    }

    public static int setRefreshTicks(int value) {
        refreshTicks = value;
        return value;
    }

    public static int getRefreshTicks() {
        return refreshTicks;
    }

    public static long setLastUpdateTime(long value) {
        lastUpdateTime = value;
        return value;
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public static boolean isIdleWhenInactive() {
        return idleWhenInactive;
    }

    public static long setMobileRxDaily(long value) {
        mobileRxDaily = value;
        return value;
    }

    public static boolean isIdleNotificationShown() {
        return idleNotificationShown;
    }

    public static long getDayRxWifi() {
        return dayRxWifi;
    }

    public static boolean setForegroundMode(boolean flag) {
        foregroundFlag = flag;
        return flag;
    }

    /**
     * Returns the value before decrementing, which the handler ignores. Repeated skipped polls can
     * take it below 0, and any value of 0 or less lets speeds be measured.
     */
    public static int decrementTrafficStatsState() {
        return trafficStatsState--;
    }

    /**
     * Binding returns LocalBinder. Setup still happens only in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = BaseApplication.getPreferences();
        // Set before anything else, because the static helpers called below build notifications
        // and read resources through serviceInstance.
        serviceInstance = this;

        // When BaseApplication.version() or the u15bd check returns 1, a flag is saved, the
        // service stops itself and onCreate returns. No fields, receivers or polling are set up in
        // that case.
        if (BaseApplication.version() == 1 || u15bd.ﾠ_͏_8(this) == 1) {
            prefs.edit().putBoolean(wy0.ﾠ_͏(-12377579636666L), true).apply();
            stopSelf();
            stopForeground(true);
            u15bd.ﾠ__3(this, false);

            return;
        }
        // Preferences load before the notification manager and the channels exist. The
        // notification building below depends on values read here, such as notifTypeKey and
        // notificationTheme.
        loadPreferences(prefs);
        database = ((BaseApplication) getApplication()).getDataSource();

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(wy0.ﾠ_͏(-12420529309626L));
        // Clears notifications left by an earlier process before the first post.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        // The date fields must be set before loadUsageStats below, which keys today's record by
        // todayDate.
        resetDateFields();
        randomizeDelay();

        // Reset so the first updateForegroundNotification takes the startForeground path,
        // first-run counting starts over and no snapshot of an earlier run is closed.
        foregroundEnabled = false;
        firstRun = true;
        pendingSnapshot = false;
        refreshCount = 0;
        stateCounter = -4;

        normalNotificationId = randomStartupDelay + ID_NOTIFICATION_NORMAL;
        alternativeNotificationId = randomStartupDelay + ID_NOTIFICATION_ALTERNATIVE;
        wifiLabel = getString(R.string.na);
        mobileLabel = getString(R.string.gk);
        ethernetLabel = getString(R.string.d8);
        wifiMobileLabel = getString(R.string.gl);
        // The channels are created after notificationManager is fetched. Each create call is
        // skipped when the manager is null.
        createForegroundChannel();

        createWifiChannel();
        createMobileChannel();
        // Gives activeNotification a value before the first real build.
        activeNotification = new NotificationCompat.Builder(serviceInstance, wy0.ﾠ_͏(-12476363884474L)).build();

        // The hook check runs only on debug system builds. Otherwise hookAvailable keeps its
        // current value.
        debugLogging = DeviceChecks.isDebugSystemBuild();
        if (debugLogging) {
            hookAvailable = checkHookAvailable();
        }

        Intent clickIntent = new Intent(this, NetworkService.class);
        clickIntent.setAction(wy0.ﾠ_͏(-12592328001466L));
        // Tapping a speed notification delivers this intent to onStartCommand, which compares its
        // action with two fixed values.
        contentIntent = PendingIntent.getService(this, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Posts the idle notification through startForeground early, before usage loading and
        // polling.
        showIdleNotification();

        loadUsageStats();

        connectivityManager = (ConnectivityManager) getSystemService(wy0.ﾠ_͏(-12785601529786L));
        if (connectivityManager != null) {
            // The initial network state sets the flags and labels that the first snapshot in
            // startTrafficPolling reads.
            handleNetworkInfo(connectivityManager.getActiveNetworkInfo());
        }

        startTrafficPolling();

        screenReceiver = new ScreenBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(wy0.ﾠ_͏(-12841436104634L));
        filter.addAction(wy0.ﾠ_͏(-12983170025402L));

        if (AppSettings.isPrivacyMode(prefs)) {
            filter.addAction(wy0.ﾠ_͏(-13120608978874L));
            filter.setPriority(1000);
        }

        registerReceiver(screenReceiver, filter);

        // On Nougat and later, a receiver for three network actions is registered in code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkReceiver = new NetworkStateReceiver();
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(wy0.ﾠ_͏(-13270932834234L));
            networkFilter.addAction(wy0.ﾠ_͏(-13399781853114L));
            networkFilter.addAction(wy0.ﾠ_͏(-13554400675770L));

            registerReceiver(networkReceiver, networkFilter);
        }

        EventBus.getDefault().register(this);

        // The reflective lookup runs after startTrafficPolling. Snapshots taken before it, such as
        // the seeding snapshot, see whatever these static fields held already: null on a fresh
        // process, giving -9 from both parse helpers.
        try {
            Class<?>[] paramTypes = new Class[]{String.class};
            Class<?> reflectClass = Class.forName(wy0.ﾠ_͏(-13713314465722L));
            reflectParseMethod = reflectClass.getMethod(wy0.ﾠ_͏(-13820688648122L), paramTypes);
            reflectParseMethod2 = reflectClass.getMethod(wy0.ﾠ_͏(-13867933288378L), paramTypes);
        } catch (Exception ignored) {
            reflectParseMethod = null;
            reflectParseMethod2 = null;
        }

        // The overlay objects are created here but shown only through refreshOverlay.
        initOverlay();
        Utils.startFloatingWindowIfEnabled(prefs);
    }

    @Override
    public void onDestroy() {
        // Stops the poll loop and event delivery first. Today's counters are then saved with
        // refreshUsageFromDb before any state is reset, so bytes counted since the last save are
        // kept. The static flags go back to their onCreate values because they outlive this
        // instance. Errors while unregistering receivers are ignored.
        super.onDestroy();
        pollHandler.removeMessages(REFRESH_NOTIFICATION_LIST);
        EventBus.getDefault().unregister(this);
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (Exception ignored) {
        }

        refreshUsageFromDb();
        if (monitorEnabled) {
            stopMonitorService();
        }

        if (overlayLayout != null) overlayLayout.removeAllViews();
        if (overlayManager != null) overlayManager.remove();
        if (statsCalculator != null) statsCalculator.clear();

        foregroundEnabled = false;
        firstRun = true;
        refreshCount = 0;
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager.cancel(normalNotificationId);
            notificationManager.cancel(alternativeNotificationId);
            notificationManager.cancelAll();
        }
        if (iconProvider1 != null) iconProvider1.release();
        if (iconProvider2 != null) iconProvider2.release();
        try {
            Utils.startNetworkService(false);
        } catch (Exception ignored) {
        }
    }

    @Subscribe
    public void onEvent(ResetDataEvent event) {
        // Acts only when the event's flag is set. resetUsageCounters then reloads today's record
        // into the counters.
        if (event.isDataReset()) {
            resetUsageCounters();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enables WatchDogService and stops the monitor if it is on, then handles the two
        // notification-tap actions. One tap setting opens MainActivity. Otherwise the overlay is
        // shown when traffic stats can be read, or a permission screen opens. START_STICKY asks
        // the system to recreate the service after it is killed.
        getPackageManager().setComponentEnabledSetting(
                new ComponentName(getPackageName(), WatchDogService.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        stopMonitorService();
        if (intent != null && (wy0.ﾠ_͏(-13915177928634L).equals(intent.getAction()) || wy0.ﾠ_͏(-14108451456954L).equals(intent.getAction()))) {
            if (notificationTapAction.equals(wy0.ﾠ_͏(-14336084723642L))) {
                openMainActivity();
            } else {
                if (Utils.isAtLeastMarshmallow()) {
                    // UID 1000 is the Android system UID. Usage access is checked when
                    // TrafficStats and CustomTrafficStats both report no sent bytes for it, or
                    // when TrafficStats reports exactly 0 while CustomTrafficStats reports some.
                    // Otherwise the overlay is shown directly.
                    if (TrafficStats.getUidTxBytes(1000) <= 0 && CustomTrafficStats.getUidTxBytes(1000) <= 0) {
                        checkPermissionAndRefresh();
                    }
                    else if(TrafficStats.getUidTxBytes(1000) == 0 && CustomTrafficStats.getUidTxBytes(1000) > 0) {
                        checkPermissionAndRefresh();
                    }
                    else {
                        refreshOverlay();
                    }
                } else {
                    // Below Marshmallow, when both sources are unsupported for this app's UID, the
                    // overlay is not shown. MainActivity opens instead, and one of the two actions
                    // also shows a toast.
                    if (TrafficStats.getUidTxBytes(android.os.Process.myUid()) == TrafficStats.UNSUPPORTED) {
                        if (CustomTrafficStats.getUidTxBytes(android.os.Process.myUid())  == TrafficStats.UNSUPPORTED) {
                            if (wy0.ﾠ_͏(-14374739429306L).equals(intent.getAction())) {
                                showToast(getString(R.string.mk));
                            }
                            openMainActivity();
                            return START_STICKY;
                        }
                    }

                    refreshOverlay();
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Repeats the reflective steps of applyNotificationHook without touching a notification. It
     * returns true only if all of them succeed.
     */
    public final boolean checkHookAvailable() {
        try {
            Class<?> hookClass = Class.forName(wy0.ﾠ_͏(-21920996968378L));
            Object hookInstance = hookClass.newInstance();
            Field field = hookInstance.getClass().getDeclaredField(wy0.ﾠ_͏(-22045551019962L));
            field.setAccessible(true);
            field.set(hookInstance, true);
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Closes a snapshot opened by NotificationEvent action 0 or 2, using the connection flags
     * saved then. Each pair of deltas is added to its counters, the snapshot is cleared, and
     * trafficStatsState is set to 1 so the next poll reports zero speed instead of a delta across
     * the gap. Does nothing when no snapshot is pending.
     */
    public final void finalizeTrafficDelta() {
        if (!pendingSnapshot) return;
        long[] txStats = computeTrafficSnapshot(0, wifiDataFlag, mobileDataFlag, ethernetDataFlag);
        long[] rxStats = computeTrafficSnapshot(1, wifiDataFlag, mobileDataFlag, ethernetDataFlag);
        long totalTxDelta = txStats[0] - snapshotTotalTx;
        long totalRxDelta = rxStats[0] - snapshotTotalRx;
        long mobileTxDelta = txStats[1] - snapshotMobileTx;
        long mobileRxDelta = rxStats[1] - snapshotMobileRx;
        long ethTxDelta = txStats[2] - snapshotEthTx;
        long ethRxDelta = rxStats[2] - snapshotEthRx;

        // A negative delta in either direction drops both. Example: snapshots of 10,000 sent and
        // 40,000 received, with current readings of 15,000 and 38,000, add nothing to the Wi-Fi
        // pair.
        if (totalTxDelta < 0 || totalRxDelta < 0) {
            totalTxDelta = 0;
            totalRxDelta = 0;
        }
        if (mobileTxDelta < 0 || mobileRxDelta < 0) {
            mobileTxDelta = 0;
            mobileRxDelta = 0;
        }
        if (ethTxDelta < 0 || ethRxDelta < 0) {
            ethRxDelta = 0;
            ethTxDelta = 0;
        }

        // Only networks flagged at snapshot time get their deltas. The slot-to-counter mapping
        // matches the poll.
        if (mobileDataFlag) {
            monthTxWifi += mobileTxDelta;
            monthRxWifi += mobileRxDelta;
        }
        if (wifiDataFlag) {
            dayTxWifi += totalTxDelta;
            dayRxWifi += totalRxDelta;
        }
        if (ethernetDataFlag) {
            dayTxMobile += ethTxDelta;
            mobileRxDaily += ethRxDelta;
        }

        snapshotTotalTx = 0;
        snapshotTotalRx = 0;
        snapshotMobileTx = 0;
        snapshotMobileRx = 0;
        snapshotEthTx = 0;
        snapshotEthRx = 0;
        pendingSnapshot = false;
        trafficStatsState = 1;

        // Refreshes the date fields but leaves the counters as they are.
        resetDateFields();
    }

    /**
     * With network-stats access the overlay is shown. Without it, the permission screen opens.
     */
    public final void checkPermissionAndRefresh() {
        if (PermissionUtils.hasNetworkStatsAccess(serviceInstance)) {
            refreshOverlay();
        } else {
            PermissionScreenLauncher.open(serviceInstance);
        }
    }

    /**
     * Creates a high-importance channel with lights and a badge that bypasses Do Not Disturb. Its
     * lock-screen visibility follows privacyMode at the time of creation.
     */
    public final synchronized void createMobileChannel() {
        if (Utils.isAtLeastOreo()) {
            NotificationChannel channel = new NotificationChannel(wy0.ﾠ_͏(-20555197368250L), wy0.ﾠ_͏(-20641096714170L), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getString(R.string.mv));
            channel.enableLights(true);
            channel.setBypassDnd(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(privacyMode ? Notification.VISIBILITY_SECRET : Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Creates a minimum-importance channel with no sound, vibration, lights or badge, hidden on
     * the lock screen.
     */
    public final synchronized void createWifiChannel() {
        if (Utils.isAtLeastOreo()) {
            NotificationChannel channel = new NotificationChannel(wy0.ﾠ_͏(-20117110704058L), wy0.ﾠ_͏(-20254549657530L), NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(wy0.ﾠ_͏(-20344743970746L));
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setBypassDnd(false);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Does nothing unless monitorEnabled is set. Errors from Utils.onStopMonitor are printed.
     */
    public final void stopMonitorService() {
        if (!monitorEnabled) {
            return;
        }
        try {
            Utils.onStopMonitor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a silent channel of default importance and keeps it in foregroundChannel, where
     * setChannelImportance later changes its importance. Lock-screen visibility is hidden in
     * privacy or compact mode.
     */
    public final synchronized void createForegroundChannel() {
        if (Utils.isAtLeastOreo()) {
            foregroundChannel = new NotificationChannel(wy0.ﾠ_͏(-19408441100218L), wy0.ﾠ_͏(-19524405217210L), NotificationManager.IMPORTANCE_DEFAULT);
            foregroundChannel.setDescription(wy0.ﾠ_͏(-19627484432314L));
            foregroundChannel.enableLights(false);
            foregroundChannel.enableVibration(false);
            foregroundChannel.setBypassDnd(false);
            foregroundChannel.setShowBadge(false);
            foregroundChannel.setSound(null, null);
            foregroundChannel.setLockscreenVisibility(!privacyMode && !compactMode ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(foregroundChannel);
            }
        }
    }

    //初始化悬浮图
    public final void initOverlay() {
        overlayLayout = new TrafficOverlayView(this);
        overlayManager = new TrafficOverlay(this, overlayLayout);
    }

    /**
     * Shows the overlay only with draw-over permission, and otherwise opens the permission screen.
     * Errors while showing are printed.
     */
    public void refreshOverlay() {
        if (OverlayPermission.getInstance().canDrawOverlays(serviceInstance)) {
            try {
                overlayManager.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            PermissionScreenLauncher.open(serviceInstance);
        }
    }

    /**
     * Picks the offset through StringUtils.randomBetween with bounds 1 and 10000. onCreate calls
     * this before computing the notification ids.
     */
    public void randomizeDelay() {
        randomStartupDelay = StringUtils.randomBetween(1, 10000);
    }

    /**
     * The first call records the time and takes upload and download readings as the prev values,
     * so the first poll measures from here. Every call sends a poll message at once.
     * NotificationEvent action 1 uses this to resume after action 0 removed the message.
     */
    public final void startTrafficPolling() {
        if (trafficInitPending) {
            lastUpdateTime = SystemClock.elapsedRealtime();
            long[] txStats = getTrafficSnapshot(0);
            long[] rxStats = getTrafficSnapshot(1);

            prevTotalTx = txStats[0];
            prevTotalRx = rxStats[0];
            prevMobileTx = txStats[1];
            prevMobileRx = rxStats[1];
            prevEthTx = txStats[2];
            prevEthRx = rxStats[2];

            trafficInitPending = false;
        }
        pollHandler.sendEmptyMessage(REFRESH_NOTIFICATION_LIST);
    }

    /**
     * Copies every notification and limit setting into static fields. It also resets the counters
     * that pace notification updates, so a changed preference takes effect from the next poll.
     * Called from onCreate and on PreferenceChangeEvent.
     */
    public final void loadPreferences(SharedPreferences prefs) {
        tagDisplay = AppSettings.getNotificationTagDisplay(prefs);
        notifTypeKey = AppSettings.getNotificationMode(prefs);
        notificationTheme = AppSettings.getNotificationTheme(prefs);
        notificationTapAction = AppSettings.getNotificationTapAction(prefs);
        notificationPriority = AppSettings.getNotificationPriority(prefs);
        String notificationType = AppSettings.getNotificationUnitType(prefs);
        channelsEnabled = AppSettings.isSpeedNotificationEnabled(prefs);
        compactMode = AppSettings.isCompactNotification(prefs);
        alertEnabled = AppSettings.isSnoozeEnabled(prefs);
        useIconSet = AppSettings.isIconSetEnabled(prefs);
        speedUnitPref = AppSettings.getSpeedUnit(prefs);
        idleWhenInactive = AppSettings.isIdleNotificationWhenInactive(prefs);
        privacyMode = AppSettings.isPrivacyMode(prefs);
        refreshIntervalText = AppSettings.getRefreshInterval(prefs);
        idleWhenDisconnected = AppSettings.isIdleNotificationWhenDisconnected(prefs);
        speedInBits = AppSettings.isSpeedInBits(prefs);
        mobileTypeFilter = AppSettings.getDataLimitNetwork(prefs);
        dataLimitEnabled = AppSettings.isDataLimitEnabled(prefs);
        limitDays = AppSettings.getDataLimitDays(prefs);
        monitorEnabled = AppSettings.isMonitorServiceEnabled(prefs);
        ruleNamesA = AppSettings.getNotificationContentTitle(prefs).split(wy0.ﾠ_͏(-11771989247930L));
        ruleNamesB = AppSettings.getNotificationContentText(prefs).split(wy0.ﾠ_͏(-11784874149818L));
        mobileRuleNames = AppSettings.getNotificationContentSubtext(prefs).split(wy0.ﾠ_͏(-11797759051706L));

        // When a list's first key equals a fixed marker, a default list replaces it: one key for
        // the title, three for the text and one for the sub text.
        if (ruleNamesA[0].equals(wy0.ﾠ_͏(-11810643953594L))) {
            ruleNamesA = new String[]{wy0.ﾠ_͏(-11845003691962L)};
        }

        if (ruleNamesB[0].equals(wy0.ﾠ_͏(-11875068463034L))) {
            ruleNamesB = new String[]{wy0.ﾠ_͏(-11909428201402L), wy0.ﾠ_͏(-11956672841658L), wy0.ﾠ_͏(-11991032580026L)};
        }

        if (mobileRuleNames[0].equals(wy0.ﾠ_͏(-12038277220282L))) {
            mobileRuleNames = new String[]{wy0.ﾠ_͏(-12072636958650L)};
        }

        // Picks the separator appended after the segments in buildNotificationText. For one unit
        // type, a theme containing a fixed substring leaves unitText as it was.
        if (notificationType.equals(wy0.ﾠ_͏(-12128471533498L)) || notificationType.equals(wy0.ﾠ_͏(-12162831271866L))) {
            unitText = wy0.ﾠ_͏(-12248730617786L);
        } else if (notificationType.equals(wy0.ﾠ_͏(-12188601075642L))) {
            if (!notificationTheme.contains(wy0.ﾠ_͏(-12261615519674L))) {
                unitText = wy0.ﾠ_͏(-12295975258042L);
            }
        } else if (notificationType.equals(wy0.ﾠ_͏(-12231550748602L))) {
            unitText = wy0.ﾠ_͏(-12308860159930L);
        } else {
            unitText = wy0.ﾠ_͏(-12326040029114L);
        }

        // Recomputed from the current connection state, so a change to the idle settings applies
        // at once.
        idleNotificationShown = alertEnabled && idleWhenDisconnected && !networkConnected;
        // hasDayData holds the result of Utils.hasWorkProfile and is passed to every repository
        // call.
        hasDayData = Utils.hasWorkProfile(serviceInstance);

        // The drawers are made only on Marshmallow and later, which is the only path that draws
        // icons at runtime.
        if (Utils.isAtLeastMarshmallow()) {
            iconProvider1 = new SpeedIconDrawer(AppSettings.isIconBoldText(prefs));
            iconProvider2 = new UpDownSpeedIconDrawer(AppSettings.isIconBoldText(prefs));
        }

        // On Oreo and later one priority key is replaced by another fixed key before the lookup.
        if (notificationPriority.equals(wy0.ﾠ_͏(-12338924931002L)) && DeviceChecks.isAtLeastOreo()) {
            setChannelImportance(wy0.ﾠ_͏(-12360399767482L));
        } else {
            setChannelImportance(notificationPriority);
        }

        // The poll multiplies speeds by this factor: 8 turns bytes per second into bits per
        // second.
        if (speedInBits) {
            smallIconId = 8;
        } else {
            smallIconId = 1;
        }

        // usageCheckPending forces a data-limit check on the next poll, daysElapsed 0 makes the
        // limit text rebuild, and stateCounter -4 makes the next four updates post.
        usageCheckPending = true;
        daysElapsed = 0;
        stateCounter = -4;
        BaseApplication.setPreferenceValue(AppSettings.getSavedItems(prefs));
        updateUiModeNight();
    }

    /**
     * NEW_TASK is required to start an activity from a service context. SINGLE_TOP together with
     * CLEAR_TOP reuses an existing MainActivity.
     */
    public final void openMainActivity() {
        Intent intent = new Intent(serviceInstance, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public Notification getActiveNotification() {
        return activeNotification;
    }

    /**
     * Updates networkConnected, the three connection flags, lastNetworkType and networkInfoText
     * from the active network. When several networks are connected, later checks overwrite
     * lastNetworkType, so ethernet wins over mobile and mobile over Wi-Fi. The mobile and ethernet
     * names both come from the same NetworkInfo extra info.
     */
    public final void handleNetworkInfo(NetworkInfo networkInfo) {
        if (networkInfo != null && networkInfo.isConnected()) {
            networkConnected = true;
            wifiDataFlag = false;
            mobileDataFlag = false;
            ethernetDataFlag = false;
            networkInfoText = wy0.ﾠ_͏(-21332586448826L);

            String wifiName = null;
            if (ConnectivityUtils.isWifiConnected(connectivityManager)) {
                lastNetworkType = ConnectivityManager.TYPE_WIFI;
                wifiName = TrafficUtils.getWifiName(serviceInstance);
                wifiDataFlag = true;
            }

            String mobileName = null;
            if (ConnectivityUtils.isMobileConnected(connectivityManager)) {
                lastNetworkType = ConnectivityManager.TYPE_MOBILE;
                mobileName = networkInfo.getExtraInfo();
                mobileDataFlag = true;
            }

            String ethernetName = null;
            if (ConnectivityUtils.isEthernetConnected(connectivityManager)) {
                // 9 is ConnectivityManager.TYPE_ETHERNET.
                lastNetworkType = 9;
                ethernetName = networkInfo.getExtraInfo();
                ethernetDataFlag = true;
            }

            if (!StringUtils.isBlank(wifiName)) {
                networkInfoText += wifiName;
            }
            if (!StringUtils.isBlank(mobileName)) {
                networkInfoText += wy0.ﾠ_͏(-21336881416122L) + mobileName;
            }
            if (!StringUtils.isBlank(ethernetName)) {
                networkInfoText += wy0.ﾠ_͏(-21345471350714L) + ethernetName;
            }

            if (Utils.isAtLeastJellyBean()) {
                // Posts action 4, so onEvent(NotificationEvent) applies a priority and reposts the
                // normal notification after a connection.
                EventBus.getDefault().post(new NotificationEvent(4, wy0.ﾠ_͏(-21354061285306L)));
            }
        } else {
            networkConnected = false;
            lastNetworkType = -1;
            networkDetail = wy0.ﾠ_͏(-21328291481530L);
            wifiDataFlag = false;
            mobileDataFlag = false;
            ethernetDataFlag = false;
            networkInfoText = getString(R.string.hz);
        }

        // With idleWhenDisconnected on, a lost connection posts action 4 from Jelly Bean on.
        // Before Jelly Bean, the foreground state and its notification are removed instead.
        if (idleWhenDisconnected) {
            if (!networkConnected) {
                if (Utils.isAtLeastJellyBean()) {
                    EventBus.getDefault().post(new NotificationEvent(4, wy0.ﾠ_͏(-21388421023674L)));
                } else if (serviceInstance != null) {
                    serviceInstance.stopForeground(true);
                }

            }
        }
    }

    @TargetApi(26)
    public final void setChannelImportance(String priorityType) {
        if (!Utils.isAtLeastJellyBean() || !channelsEnabled) {
            return;
        }
        if (Utils.isAtLeastOreo()) {
            if (priorityType.equals(wy0.ﾠ_͏(-21439960631226L))) {
                priorityLevel = NotificationManager.IMPORTANCE_MAX;
            } else if (priorityType.equals(wy0.ﾠ_͏(-21457140500410L))) {
                priorityLevel = NotificationManager.IMPORTANCE_HIGH;
            } else if (priorityType.equals(wy0.ﾠ_͏(-21478615336890L))) {
                priorityLevel = NotificationManager.IMPORTANCE_DEFAULT;
            } else if (priorityType.equals(wy0.ﾠ_͏(-21512975075258L))) {
                priorityLevel = NotificationManager.IMPORTANCE_LOW;
            } else if (priorityType.equals(wy0.ﾠ_͏(-21530154944442L))) {
                priorityLevel = NotificationManager.IMPORTANCE_MIN;
            } else {
                priorityLevel = NotificationManager.IMPORTANCE_HIGH;
            }

            if (foregroundChannel != null) {
                foregroundChannel.setImportance(priorityLevel);
            }
        } else {
            if (priorityType.equals(wy0.ﾠ_͏(-21547334813626L))) {
                priorityLevel = Notification.PRIORITY_MAX;
            } else if (priorityType.equals(wy0.ﾠ_͏(-21564514682810L))) {
                priorityLevel = Notification.PRIORITY_HIGH;
            } else if (priorityType.equals(wy0.ﾠ_͏(-21585989519290L))) {
                priorityLevel = Notification.PRIORITY_DEFAULT;
            } else if (priorityType.equals(wy0.ﾠ_͏(-21620349257658L))) {
                priorityLevel = Notification.PRIORITY_LOW;
            } else if (priorityType.equals(wy0.ﾠ_͏(-21637529126842L))) {
                priorityLevel = Notification.PRIORITY_MIN;
            } else {
                priorityLevel = Notification.PRIORITY_HIGH;
            }

            if (activeNotification != null) {
                activeNotification.priority = priorityLevel;
            }
        }
    }

    public int getStartupDelay() {
        return randomStartupDelay;
    }

    @Subscribe
    public void onEvent(PreferenceChangeEvent event) {
        if (event.isPrefChanged()) {
            loadPreferences(prefs);
            // The polls no longer update a speed notification that is switched off.
            if (!channelsEnabled) showIdleNotification();
        }
    }

    @Subscribe
    public void onEvent(DatetimeEvent event) {
        if (event.isDateChanged()) {
            resetUsageCounters();
            refreshUsageFromDb();
        }
    }

    @Subscribe
    public void onEvent(NetworkStateChanged changed) {
        handleNetworkInfo(changed.getNetworkInfo());
        // handleNetworkInfo has just set lastNetworkType. When it differs from the event's type, a
        // pending snapshot, if any, is closed.
        if (changed.getNetworkInfo() != null && lastNetworkType != changed.getNetworkInfo().getType()) {
            finalizeTrafficDelta();
        }
        long currentTime = System.currentTimeMillis();
        // Saves and reloads usage at most once per second of wall-clock time when events arrive in
        // quick succession.
        if (currentTime - lastEventTime > 1000L) {
            lastEventTime = currentTime;
            refreshUsageFromDb();
            loadUsageStats();
        }
        // 3 makes the next three polls report zero speed and add nothing to the counters.
        trafficStatsState = 3;
        // The next four updates post even without traffic, so the notification shows the change.
        stateCounter = -4;
    }

    @Subscribe
    public void onEvent(NotificationEvent event) {
        // Action 0 snapshots all three slots with the live connection flags and stops polling.
        // Action 1 restarts polling. Action 2 handles a day change, then either takes a snapshot
        // or closes a pending one, and restarts polling. Action 4 applies a priority and reposts
        // the normal notification. Every action, including unknown ones, ends with
        // refreshUsageFromDb.
        int actionType = event.getActionType();
        if (actionType == 0) {
            long[] txStats = getTrafficSnapshot(0);
            long[] rxStats = getTrafficSnapshot(1);

            snapshotTotalTx = txStats[0];
            snapshotTotalRx = rxStats[0];
            snapshotMobileTx = txStats[1];
            snapshotMobileRx = rxStats[1];
            snapshotEthTx = txStats[2];
            snapshotEthRx = rxStats[2];
            wifiDataFlag = false;
            mobileDataFlag = false;
            ethernetDataFlag = false;
            if (ConnectivityUtils.isWifiConnected(connectivityManager)) {
                wifiDataFlag = true;
            }
            if (ConnectivityUtils.isMobileConnected(connectivityManager)) {
                mobileDataFlag = true;
            }
            if (ConnectivityUtils.isEthernetConnected(connectivityManager)) {
                ethernetDataFlag = true;
            }
            pendingSnapshot = true;
            pollHandler.removeMessages(REFRESH_NOTIFICATION_LIST);
        } else if (event.getActionType() == 1) {
            startTrafficPolling();
        } else if (event.getActionType() == 2) {
            Calendar now = Calendar.getInstance();
            // Any change of day, month or year from the stored fields counts as a new day.
            if (dayOfMonth != now.get(Calendar.DAY_OF_MONTH) || monthCounter != now.get(Calendar.MONTH) || currentYear != now.get(Calendar.YEAR)) {
                // The counters go to the record of the day they were counted on before the reset.
                refreshUsageFromDb();
                resetUsageCounters();
                UsageRepository.getOrCreateDayRecord(usageAccessGranted, database, dayOfMonth, monthCounter, currentYear, todayDate, hasDayData);
            }
            // Without a pending snapshot, one is taken here but pendingSnapshot stays false. With
            // a pending one, finalizeTrafficDelta adds the gap's bytes.
            if (!pendingSnapshot) {
                long[] txStats = getTrafficSnapshot(0);
                long[] rxStats = getTrafficSnapshot(1);

                snapshotTotalTx = txStats[0];
                snapshotTotalRx = rxStats[0];
                snapshotMobileTx = txStats[1];
                snapshotMobileRx = rxStats[1];
                snapshotEthTx = txStats[2];
                snapshotEthRx = rxStats[2];
            } else {
                finalizeTrafficDelta();
            }
            pollHandler.removeMessages(REFRESH_NOTIFICATION_LIST);
            pollHandler.sendEmptyMessage(REFRESH_NOTIFICATION_LIST);
        } else if (event.getActionType() == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && event.getNotificationPriority() != null) {
                String priority = event.getNotificationPriority();
                // When the event's value equals a fixed key, the saved notificationPriority is
                // applied instead of the event's value.
                if (priority.equals(wy0.ﾠ_͏(-21405600892858L))) {
                    setChannelImportance(notificationPriority);
                } else {
                    setChannelImportance(event.getNotificationPriority());
                }
                if (notificationManager != null) {
                    notificationManager.notify(normalNotificationId, activeNotification);
                }

            }
        } else {
            event.getActionType();
        }
        refreshUsageFromDb();
    }

    /**
     * Runs one poll per message and reschedules itself. It holds the service weakly, so a
     * collected service ends the loop. Any exception is printed, and since the reschedule sits
     * inside the try, it also ends the loop until startTrafficPolling sends a new message.
     */
    public static class TrafficHandler extends Handler {
        public final WeakReference<NetworkService> serviceRef;

        public TrafficHandler(NetworkService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            NetworkService service = serviceRef.get();
            if (service == null) return;
            try {
                long currentTime = SystemClock.elapsedRealtime();

                long[] txStats = NetworkService.readTrafficSnapshot(0);
                long[] rxStats = NetworkService.readTrafficSnapshot(1);

                long totalTx = txStats[0];
                long totalRx = rxStats[0];
                long mobileTx = txStats[1];
                long mobileRx = rxStats[1];
                long ethTx = txStats[2];
                long ethRx = rxStats[2];

                // Seconds since the last poll, measured with elapsedRealtime so changes to the
                // wall clock do not affect it.
                float elapsed = (currentTime - NetworkService.getLastUpdateTime()) / 1000f;

                long totalTxSpeed, totalRxSpeed, mobileTxSpeed, mobileRxSpeed, ethTxSpeed, ethRxSpeed;

                // Polls less than half a second apart, or taken while trafficStatsState is above
                // 0, report zero and skip the counters. The prev values are still overwritten
                // below, so bytes in that interval count as neither speed nor usage.
                if (elapsed < 0.5 || NetworkService.getTrafficStatsState() > 0) {
                    NetworkService.decrementTrafficStatsState();
                    totalTxSpeed = 0;
                    totalRxSpeed = 0;
                    mobileTxSpeed = 0;
                    mobileRxSpeed = 0;
                    ethTxSpeed = 0;
                    ethRxSpeed = 0;
                } else {
                    long totalTxDelta = totalTx - NetworkService.getPrevTotalTx();
                    long totalRxDelta = totalRx - NetworkService.getPrevTotalRx();
                    long mobileTxDelta = mobileTx - NetworkService.getPrevMobileTx();
                    long mobileRxDelta = mobileRx - NetworkService.getPrevMobileRx();
                    long ethTxDelta = ethTx - NetworkService.getPrevEthTx();
                    long ethRxDelta = ethRx - NetworkService.getPrevEthRx();

                    // A negative delta in either direction, as when a counter restarts, zeroes
                    // both directions of that pair.
                    if (totalTxDelta < 0 || totalRxDelta < 0) {
                        totalRxDelta = 0;
                        totalTxDelta = 0;
                    }
                    if (mobileTxDelta < 0 || mobileRxDelta < 0) {
                        mobileTxDelta = 0;
                        mobileRxDelta = 0;
                    }
                    if (ethTxDelta < 0 || ethRxDelta < 0) {
                        ethRxDelta = 0;
                        ethTxDelta = 0;
                    }

                    // The byte delta is divided by elapsed seconds and cast to long before it is
                    // scaled by getSmallIconId(). loadPreferences sets that factor to 8 when
                    // speedInBits is on and to 1 otherwise. Example: 4096 bytes over 2.0 s gives
                    // 2048, and times 8 gives 16384.
                    totalTxSpeed = (long) (totalTxDelta / elapsed) * NetworkService.getSmallIconId();
                    totalRxSpeed = (long) (totalRxDelta / elapsed) * NetworkService.getSmallIconId();
                    mobileTxSpeed = (long) (mobileTxDelta / elapsed) * NetworkService.getSmallIconId();
                    mobileRxSpeed = (long) (mobileRxDelta / elapsed) * NetworkService.getSmallIconId();
                    ethTxSpeed = (long) (ethTxDelta / elapsed) * NetworkService.getSmallIconId();
                    ethRxSpeed = (long) (ethRxDelta / elapsed) * NetworkService.getSmallIconId();

                    // Deltas, not speeds, are added: slot 0 to the day Wi-Fi pair, slot 1 to the
                    // monthly pair and slot 2 to the day mobile pair.
                    NetworkService.setDayTxWifi(NetworkService.getDayTxWifi() + totalTxDelta);
                    NetworkService.setDayRxWifi(NetworkService.getDayRxWifi() + totalRxDelta);
                    NetworkService.setMonthTxWifi(NetworkService.getMonthTxWifi() + mobileTxDelta);
                    NetworkService.setMonthRxWifi(NetworkService.getMonthRxWifi() + mobileRxDelta);
                    NetworkService.setDayTxMobile(NetworkService.getDayTxMobile() + ethTxDelta);
                    NetworkService.setMobileRxDaily(NetworkService.getMobileRxDaily() + ethRxDelta);
                }

                // Only totalSpeed is checked against the 1024 threshold below.
                long totalSpeed = totalTxSpeed + totalRxSpeed + mobileTxSpeed + mobileRxSpeed + ethTxSpeed + ethRxSpeed;
                // rxSpeed and txSpeed sum the three slots for each direction. With speedInBits on
                // they are in bits per second.
                long rxSpeed = totalRxSpeed + mobileRxSpeed + ethRxSpeed;
                long txSpeed = totalTxSpeed + mobileTxSpeed + ethTxSpeed;

                EventBus.getDefault().post(new NetworkDataEvent(rxSpeed, txSpeed, totalSpeed, NetworkService.isIdleNotificationShown()));
                // The current readings become the prev values for the next poll, in both branches.
                NetworkService.setPrevTotalTx(totalTx);
                NetworkService.setPrevTotalRx(totalRx);
                NetworkService.setPrevMobileTx(mobileTx);
                NetworkService.setPrevMobileRx(mobileRx);
                NetworkService.setPrevEthTx(ethTx);
                NetworkService.setPrevEthRx(ethRx);
                NetworkService.setLastUpdateTime(currentTime);

                // loopCounter counts consecutive polls with no traffic, and only while
                // idleWhenInactive is set. Any traffic resets it to 0. Once it passes 10,
                // updateTrafficNotifications switches to the idle notification.
                if (NetworkService.isIdleWhenInactive() && rxSpeed == 0 && txSpeed == 0) {
                    NetworkService.incrementLoopCounter();
                } else {
                    NetworkService.setLoopCounter(0);
                }

                // Speed notifications are updated only when enabled. Reaching 10 idle polls posts
                // action 4 with one priority key, and dropping back posts another, while
                // foregroundFlag keeps either from repeating.
                if (NetworkService.isChannelsEnabled()) {
                    if (NetworkService.getLoopCounter() < 10) {
                        if (NetworkService.isForegroundFlag()) {
                            NetworkService.setForegroundMode(false);
                            EventBus.getDefault().post(new NotificationEvent(4, wy0.ﾠ_͏(-11690384869306L)));
                        }
                    } else {
                        if (!NetworkService.isForegroundFlag()) {
                            NetworkService.setForegroundMode(true);
                            EventBus.getDefault().post(new NotificationEvent(4, wy0.ﾠ_͏(-11724744607674L)));
                        }
                    }
                    NetworkService.refreshTrafficNotice(rxSpeed, txSpeed);
                }

                NetworkService.incrementRefreshTicks();

                // Runs on tick 31 or later, and only while total speed exceeds 1024. It saves and
                // reloads the counters, refreshes night mode and checks the date, and a new date
                // resets the counters and loads the new day's record. Without traffic the ticks
                // keep counting and the save waits.
                if (NetworkService.getRefreshTicks() > 30 && totalSpeed > 1024) {
                    NetworkService.setRefreshTicks(0);
                    NetworkService.refreshUsageRecord();
                    NetworkService.reloadUsageStats();
                    NetworkService.updateUiMode();

                    String currentDate = new SimpleDateFormat(wy0.ﾠ_͏(-11741924476858L), Locale.getDefault()).format(new Date());
                    if (!NetworkService.getLastDate().equals(currentDate)) {
                        NetworkService.setLastDate(currentDate);
                        NetworkService.resetUsageAndDate();
                    }
                }

                if (NetworkService.isDataLimitEnabled()) {
                    // The limit is checked off the main thread every 16 ticks, or when a check is
                    // pending. The result reaches notifyDataExceeded on the main thread, so the
                    // alert logic below still sees the previous result.
                    if (NetworkService.getRefreshTicks() % 16 == 0 || NetworkService.isUsageCheckPending()) {
                        Disposable task = Single.fromCallable(() ->
                                        DataLimit.isLimitExceeded(NetworkService.getPrefs(), NetworkService.isUsageAccessGranted(), NetworkService.getDatabase(), NetworkService.getLimitDays(), NetworkService.hasDayData()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(exceeded -> NetworkService.setNotifyDataExceeded(exceeded), Throwable::printStackTrace);
                        NetworkService.setUsageCheckPending(false);
                        // Drops the earlier checks, so the set does not grow while the service runs.
                        NetworkService.getStatsTracker().clear();
                        NetworkService.getStatsTracker().add(task);
                    }

                    // Shows the alert once when the limit is exceeded and cancels it when it no
                    // longer is. notificationShown keeps it from being reposted every poll.
                    // Turning the limit off also cancels a shown alert.
                    if (!NetworkService.isNotificationShown() && NetworkService.isNotifyDataExceeded()) {
                        long maxValue = AppSettings.getDataLimitBytes(NetworkService.getPrefs());
                        String title = String.format(NetworkService.getInstance().getString(R.string.a6),
                                wy0.ﾠ_͏(-11754809378746L) + NetworkService.getLimitDays(), TrafficUtils.formatDataLimit(maxValue));
                        NetworkService.setNotificationShown(true);
                        NetworkService.notifyUsageAlert(NetworkService.getInstance().getString(R.string.mr)
                                + wy0.ﾠ_͏(-11759104346042L), title, null);
                    } else if (NetworkService.isNotificationShown() && !NetworkService.isNotifyDataExceeded()) {
                        NetworkService.setNotificationShown(false);
                        NetworkService.getNotificationManager().cancel(NOTIFICATION_ID);
                    }
                } else if (NetworkService.isNotificationShown()) {
                    NetworkService.setNotificationShown(false);
                    NetworkService.getNotificationManager().cancel(NOTIFICATION_ID);
                }

                // refreshIntervalText is the delay in milliseconds. A value that is not an integer
                // throws here, so the exception is printed and no next poll is scheduled.
                sendEmptyMessageDelayed(REFRESH_NOTIFICATION_LIST, Integer.parseInt(NetworkService.getRefreshIntervalText()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives a client in the same process the service object through the binder that onBind
     * returns.
     */
    public class LocalBinder extends Binder {
        public NetworkService getService() {
            return NetworkService.this;
        }
    }
}
