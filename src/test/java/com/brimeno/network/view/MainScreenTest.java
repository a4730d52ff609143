/*
 * Robolectric tests of the dashboard activity, the NetworkService monitor it starts, and the
 * actions of its navigation drawer, each run on a phone that newPhone resets to a mobile
 * connection named internet. connect and connectivityBroadcast fake the connectivity state and its
 * change broadcast. usage stores day records through the application's data source, and idle
 * drains or advances the main looper. launch and startMonitor push each controller's teardown onto
 * the front of the static CLEANUP list, and close runs that list after every test, so objects are
 * torn down newest first.
 */
package com.brimeno.network.view;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.model.Usage;
import com.brimeno.network.service.NetworkService;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard launched from the manifest, the monitor it starts, its drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Teardown steps, newest first. The static helpers add to this list, and close empties it.
     */
    static final List<Runnable> CLEANUP = new ArrayList<>();
    static final String STORE = "market://details?id=com.brimeno.network";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newPhone() {
        Device.genuineInstall();
        Device.usageAccess(false);
        Device.rxInline();
        connect(TYPE_MOBILE, "internet");
    }

    @After
    public void close() {
        for (Runnable r : CLEANUP) r.run();
        CLEANUP.clear();
    }

    /** The phone's connection: TYPE_MOBILE, TYPE_WIFI, or -1 for none. */
    public static void connect(int type, String extra) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A negative type leaves no active network at all.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, State.CONNECTED);
        if (info != null) shadowOf(info).setExtraInfo(extra);
        shadowOf(cm).setActiveNetworkInfo(info);
        // Both per-type slots are set: the requested type gets the same info as the active
        // network, and the other type a DISCONNECTED one. connect(-1, null) therefore marks both
        // types disconnected.
        for (int t : new int[] {TYPE_MOBILE, TYPE_WIFI}) shadowOf(cm).setNetworkInfo(t, t == type ? info
                : ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, t, 0, true, State.DISCONNECTED));
    }

    /** The system's broadcast after a connectivity change. */
    public static void connectivityBroadcast() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        // Receivers run on the main looper, so it is drained before anything is checked.
        idle(0);
    }

    public static void idle(long millis) {
        // 0 runs only what is already due. Any other value moves the looper's clock forward by
        // that many milliseconds and runs whatever becomes due.
        if (millis == 0) shadowOf(Looper.getMainLooper()).idle();
        else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A stored day {@code back} days before today: wifi rx, wifi tx, mobile rx, mobile tx, ethernet rx. */
    static void usage(int back, long... b) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -back);
        Usage u = new Usage();
        // The id packs the day as decimal YYMMDD: the two-digit year times 10000, plus the month
        // times 100, plus the day. Calendar months count from 0, hence the +1.
        u.setId(c.get(Calendar.YEAR) % 100 * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH));
        u.setWifiRx(b[0]);
        u.setWifiTx(b[1]);
        u.setMobileRx(b[2]);
        u.setMobileTx(b[3]);
        u.setEthRx(b[4]);
        ((BaseApplication) RuntimeEnvironment.getApplication()).getDataSource().insert(u);
    }

    int rows() {
        // Counts the stored Usage rows through the same data source that usage writes to.
        return ((BaseApplication) app).getDataSource().count(Usage.class).get().value();
    }

    public static ServiceController<NetworkService> startMonitor(Intent intent) {
        // The service is created, then given one start command with flags 0 and start id 1.
        ServiceController<NetworkService> c = Robolectric.buildService(NetworkService.class, intent).create().startCommand(0, 1);
        CLEANUP.add(0, c::destroy);
        return c;
    }

    public static ActivityController<MainActivity> launch() {
        return launch(null);
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // At close the activity goes through pause, stop and destroy. The idle afterwards runs
        // what its startup posted to the main looper.
        CLEANUP.add(0, () -> c.pause().stop().destroy());
        idle(0);
        return c;
    }

    static String text(MainActivity a, int card, int id) {
        // card 0 means the id is looked up in the whole activity. Otherwise the lookup stays
        // inside the view card, so an id that appears in several cards reads the right one.
        return ((TextView) (card == 0 ? a.findViewById(id) : a.findViewById(card).findViewById(id))).getText().toString();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static AlertDialog pick(MainActivity a, int item) {
        // Resetting first makes getLatestDialog return only a dialog this item opened, or null if
        // it opened none.
        ShadowDialog.reset();
        // The item is fired through the drawer's menu rather than by a tap on a view.
        a.navigationView.getMenu().performIdentifierAction(item, 0);
        idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dashboardOpensBehindTheTamperGate() {
        MainActivity a = launch().get();
        assertFalse(a.isFinishing());
        assertNotNull(a.getSupportActionBar());
        // The first launch starts the monitor service.
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme()); // expiry notice: store page
        // the same phone later finds the app signed with another certificate
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Signature[] genuine = info.signatures;
        // The shadow's package info is changed in place, so later signature checks read this other
        // certificate.
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        // Created with the foreign certificate, the activity is finishing at once, a toast is
        // shown and no service is started.
        assertEquals(app.getString(R.string.am), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        // A monitor started directly also stops itself.
        assertTrue(shadowOf(startMonitor(new Intent(app, NetworkService.class)).get()).isStoppedBySelf());
        info.signatures = genuine; // the install stays flagged: no dashboard, no monitor at boot
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        // The boot broadcast starts no monitor either.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cardsShowTheStoredDays() {
        usage(0, 1048576, 524288, 2097152, 0, 0); // today 3.5 MB
        usage(2, 0, 0, 0, 1048576, 524288); // two days ago 1.5 MB, Ethernet included
        Calendar c = Calendar.getInstance();
        // Two days ago falls in this month unless today is the 1st or the 2nd.
        boolean sameMonth = c.get(Calendar.DAY_OF_MONTH) > 2;
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 15);
        // Counts the days back to the 15th of last month, rounded because a daylight-saving change
        // can leave a fraction. 864e5 is the number of milliseconds in a day.
        usage((int) Math.round((Calendar.getInstance().getTimeInMillis() - c.getTimeInMillis()) / 864e5), 5242880, 0, 0, 0, 0); // last month 5 MB
        MainActivity a = launch().get();
        // 1048576 + 524288 + 2097152 = 3670016 bytes = 3.5 × 1048576, shown as 3.5 MB.
        assertEquals("3.5 MB", text(a, R.id.l6, R.id.dd));
        // When two days ago is in this month, its 1.5 MB joins today's 3.5 MB. Otherwise only
        // today's 3.5 MB counts.
        assertEquals(sameMonth ? "5.0 MB" : "3.5 MB", text(a, R.id.l7, R.id.dd));
        assertEquals(app.getString(R.string.gn), text(a, R.id.l8, R.id.dg));
        assertEquals("0 B", text(a, R.id.l8, R.id.dd)); // yesterday: an empty day
        // When two days ago is in last month, 1.5 MB + 5 MB = 6.5 MB. In the other case only the 5
        // MB day counts.
        assertEquals(sameMonth ? "5.0 MB" : "6.5 MB", text(a, R.id.l9, R.id.dd));
    }

    @Test
    public void speedPeakAndChartFollowTheEvents() {
        MainActivity a = launch().get();
        EventBus.getDefault().post(new NetworkDataEvent(2048, 1024, 3072, false));
        EventBus.getDefault().post(new NetworkDataEvent(512, 256, 768, false)); // below the peak: the peak stays
        idle(0);
        // 768 is the latest event's third value. 3072 / 1024 = 3.0 KB/s is the highest third value
        // seen.
        assertEquals("768 B/s", text(a, 0, R.id.qr));
        assertEquals("3.0 KB/s", text(a, 0, R.id.hs));
        // Each event's second value feeds data set 0 and its first value feeds data set 1, one
        // entry per event.
        ILineDataSet upload = ((LineData) a.speedChart.getData()).getDataSetByIndex(0), download = ((LineData) a.speedChart.getData()).getDataSetByIndex(1);
        assertEquals(2, download.getEntryCount());
        assertArrayEquals(new float[] {1024, 256, 2048, 512},
                new float[] {upload.entry(0).y, upload.entry(1).y, download.entry(0).y, download.entry(1).y}, 0);
    }

    @Test
    public void networkNameAndItsTap() {
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        // internet is the extra info newPhone gave the mobile connection.
        assertEquals("internet", text(a, 0, R.id.n5));
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(R.id.n5).performClick(); // no location permission: the tap asks for it
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // This intent carries no extras, unlike the one the permission card sends.
        assertNull(next.getExtras());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        // The Wi-Fi name comes from WifiManager's connection info, while the Wi-Fi link itself has
        // no extra info.
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        connect(TYPE_WIFI, null);
        connectivityBroadcast();
        assertEquals("HomeNet", text(a, 0, R.id.n5));
        connect(-1, null);
        connectivityBroadcast();
        assertEquals(app.getString(R.string.hz), text(a, 0, R.id.n5));
        // a change while the dashboard is stopped shows when it comes back
        c.pause().stop();
        connect(TYPE_MOBILE, "internet");
        connectivityBroadcast();
        // restart and resume bring the stopped activity back, and the name is read again at that
        // point.
        c.restart().resume();
        assertEquals("internet", text(a, 0, R.id.n5));
    }

    /** The activities (class or data) a launch with this action starts. */
    List<String> startedBy(String action) {
        // Every activity this launch started is drained, so the next call begins with an empty
        // queue. Implicit intents are listed by their data string.
        launch(new Intent(app, MainActivity.class).setAction(action));
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString());
        return started;
    }

    @Test
    public void deepLinkOpensAppStats() {
        List<String> plain = startedBy(null);
        // An unknown action starts the same activities in the same order.
        assertEquals(plain, startedBy("x"));
        plain.add(AppStatsActivity.class.getName()); // started first, listed last
        assertEquals(plain, startedBy("-45508957358010")); // stops at MA:204, the action is an id-text
    }

    @Test
    public void permissionCardOpensThePermissionScreen() {
        ActivityController<MainActivity> c = launch();
        View card = c.get().findViewById(R.id.dk);
        assertEquals(View.VISIBLE, card.getVisibility());
        shadowOf(app).clearNextStartedActivities();
        card.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The extra's key and value are compared verbatim.
        assertEquals("-48639988516794", next.getStringExtra("-48618513680314"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Device.usageAccess(true);
        // With the phone-state permission and usage access both granted, the card hides on the
        // next resume.
        c.pause().resume();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void resetAsksThenClearsTheData() {
        usage(0, 1000, 0, 0, 3000, 0); // today: Wi-Fi rx 1 000, mobile tx 3 000
        // Days 1 and 2 back each hold Wi-Fi rx 1000, so three rows exist before the reset.
        for (int back = 1; back < 3; back++) usage(back, 1000, 0, 0, 0, 0);
        MainActivity a = launch().get();
        // The monitor is started from the intent the launch queued. The month counter checked next
        // reads 3000 from it.
        startMonitor(shadowOf(app).getNextStartedService());
        assertEquals(3000, NetworkService.getMonthTxWifi());
        assertTrue(a.navigationView.getMenu().findItem(R.id.mx).isVisible());
        AlertDialog d = pick(a, R.id.mx);
        assertEquals(app.getString(R.string.kc), message(d));
        d.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(3, rows());
        assertEquals(3000, NetworkService.getMonthTxWifi());
        // The dialog is opened again, and this time it is confirmed.
        pick(a, R.id.mx).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, rows()); // only today's, made again empty by the monitor's reset
        // The confirmed reset asks the monitor service to stop.
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("0 B", text(a, R.id.l6, R.id.dd));
        // a monitor that stays (bound by the floating window) holds zero too, so no later save brings the data back
        assertEquals(0, NetworkService.getMonthTxWifi() + NetworkService.getDayRxWifi());
        startMonitor(new Intent(app, NetworkService.class)); // the monitor started again starts from zero
        assertEquals(0, NetworkService.getMonthTxWifi() + NetworkService.getDayRxWifi());
        assertEquals(1, rows()); // today's record written again
    }

    @Test
    public void shareAndWebLinkCarryIdTexts() {
        MainActivity a = launch().get();
        shadowOf(app).clearNextStartedActivities();
        // The dialog that pick returns is not used here. The item itself starts the share intent.
        pick(a, R.id.mz); // stops at MA:644-648
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("-49288528578490", share.getAction());
        assertEquals(app.getString(R.string.ky, "-49516161845178"), share.getStringExtra("-49404492695482"));
        assertEquals("-49791039752122", share.getType());
        pick(a, R.id.mq); // stops at MA:633
        assertEquals("-49181154396090", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity a = launch().get();
        shadowOf(app).clearNextStartedActivities();
        a.navigationView.getMenu().performIdentifierAction(R.id.mw, 0);
        // While activities are not checked, the store URI is started as is.
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
        // a phone without a store app, only a browser: the store's web page
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "org.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        a.navigationView.getMenu().performIdentifierAction(R.id.mw, 0);
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void promptOnTheTenthLaunchOnly() {
        // Eleven launches, each torn down by close before the next, so both the tenth launch and
        // the one after it are checked.
        for (int i = 1; i <= 11; i++) {
            ShadowDialog.reset();
            launch();
            Dialog d = ShadowDialog.getLatestDialog();
            if (i == 10) {
                assertEquals(app.getString(R.string.launch_prompt_message), message(d));
                shadowOf(app).clearNextStartedActivities();
                ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
                idle(0);
                assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
            } else {
                // No dialog appears on any other launch, and the message names the launch that
                // failed.
                assertNull(i + ". launch", d);
            }
            close();
        }
    }
}
