/*
 * Robolectric tests for the LAN scan screen, its host list and sorting, the vendor list download
 * behind it, host vendor lookup, and the location permission screen its banner opens. Helpers fake
 * a connected Wi-Fi link with a /26 address and reach the app's vendor database through its DAO.
 * Background work goes through ShadowPausedAsyncTask.overrideExecutor, so each test decides which
 * submitted tasks run. The main looper is idled by hand before anything posted to it is checked.
 */
package com.brimeno.network.view;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimeno.network.R;
import com.brimeno.network.database.OuiDao;
import com.brimeno.network.database.OuiDatabase;
import com.brimeno.network.model.Host;
import com.brimeno.network.model.OUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDevice() throws Exception {
        // the database and the snackbar are static: each test starts from this app's empty database
        Field instance = OuiDatabase.Companion.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton through reflection makes the next getInstance build a database
        // for this test's application, instead of handing back the one an earlier test opened.
        instance.set(OuiDatabase.Companion, null);
        LanScanActivity.snackbar = null;
    }

    /** Connected to a Wi-Fi network where this device has 192.168.1.10/26. */
    private void wifi() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(cm);
        // The arguments are detailed state, network type, subtype 0, available and state. This
        // info becomes the active network.
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LinkProperties properties = new LinkProperties();
        properties.setInterfaceName("wlan0");
        // A /26 holds 64 addresses. The first test expects the scan to use 256 hosts on a /24
        // instead.
        properties.addLinkAddress(new LinkAddress("192.168.1.10/26"));
        // The properties are keyed by the active network, so a lookup of that network's link
        // properties finds this interface and address.
        shadow.setLinkProperties(cm.getActiveNetwork(), properties);
    }

    private OuiDao dao() {
        return OuiDatabase.Companion.getInstance(app).getOuiDao();
    }

    private LanScanActivity open() {
        return Robolectric.buildActivity(LanScanActivity.class, new Intent(app, LanScanActivity.class)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanFallsBackToA24Network() {
        wifi();
        dao().insertAll(Arrays.asList(new OUI("aa:bb:cc", "Acme", null)));
        List<Runnable> held = new ArrayList<>(); // the scan's probes are not run
        // Each submitted task is only collected, never run. The scan task therefore stays RUNNING,
        // and held.size() counts how many scans were started.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        LanScanActivity a = open();
        // the network details are shown (LS:437), then LS:165's hidden service name gives no manager:
        // the scan starts on the /24 fallback instead of the /26
        assertTrue(a.infoText.getText().toString().contains("Interface: wlan0\nAddress: 192.168.1.10/26"));
        assertNull(LanScanActivity.connectivityManager);
        assertEquals(24, a.prefixLength);
        assertEquals(256, a.maxHosts);
        assertEquals(1, held.size());
        assertEquals(AsyncTask.Status.RUNNING, a.scanTask.getStatus());
        assertTrue(a.swipeRefresh.isRefreshing());

        // a second scan while one runs is ignored; once it has finished, the rescan item starts a new one
        a.onProgress(5);
        // The looper is idled before reading, so any update the call posts to the main looper has
        // run.
        idle();
        assertEquals(5, a.scannedCount);
        shadowOf(a).clickMenuItem(R.id.lan_rescan);
        // Still one collected task: the rescan item did nothing while the first scan was running.
        assertEquals(1, held.size());
        a.onFinished(true);
        idle();
        shadowOf(a).clickMenuItem(R.id.lan_rescan);
        assertEquals(2, held.size());
        // After onFinished the rescan submits a second task, and the scanned count starts again
        // from zero.
        assertEquals(0, a.scannedCount);
    }

    @Test
    public void hostsSortByIpNameAndVendor() {
        dao().insertAll(Arrays.asList(new OUI("aa:bb:cc", "Zeta Corp", null), new OUI("aa:bb:dd", "acme", null)));
        LanScanActivity a = open();
        // far's result is delivered before near's, yet the list asserted next starts with near, so
        // results are not simply kept in arrival order.
        Host near = new Host("192.168.1.3", "aa:bb:cc:00:00:01"), far = new Host("192.168.1.20", "aa:bb:dd:00:00:02");
        near.setHostname("Zulu");
        far.setHostname("alpha");
        far.setHostnameVisible(true);
        // left starts at 2 for the two results delivered below, and both calls share it.
        AtomicInteger left = new AtomicInteger(2);
        a.onHostResult(far, left, false);
        a.onHostResult(near, left, false);
        idle();
        assertEquals(Arrays.asList(near, far), a.hosts);
        shadowOf(a).clickMenuItem(R.id.lan_sort_ip);
        assertEquals(Arrays.asList(far, near), a.hosts);
        shadowOf(a).clickMenuItem(R.id.lan_sort_name);
        assertEquals(Arrays.asList(near, far), a.hosts);
        shadowOf(a).clickMenuItem(R.id.lan_sort_vendor);
        assertEquals(Arrays.asList(far, near), a.hosts);
        RecyclerView list = a.hostList;
        // The first row is created and bound by hand to read the texts the adapter gives the host
        // now at index 0. After the vendor sort, that host is far.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("alpha", ((TextView) row.itemView.findViewById(R.id.item_host_title)).getText().toString());
        // The title is far's hostname, which was marked visible. The details join its IP, MAC and
        // stored vendor name with line breaks.
        assertEquals("192.168.1.20\naa:bb:dd:00:00:02\nacme",
                ((TextView) row.itemView.findViewById(R.id.item_host_details)).getText().toString());
    }

    @Test
    public void vendorListDownloadsFromThisMachineThenScanResumes() throws Exception {
        File list = new File(app.getCacheDir(), "oui.csv");
        // The file holds a header line, one well-formed row whose quoted fields contain commas,
        // one row whose assignment XYZ is not hexadecimal, and one line in a tab-separated (hex)
        // layout. Only two vendors are expected to be stored from these.
        Files.write(list.toPath(), ("Registry,Assignment,Organization Name,Organization Address\n"
                + "MA-L,AABBCC,\"Acme, Inc.\",\"1 Road, Town\"\n"
                + "MA-L,XYZ,Broken,\n"
                + "00-22-72   (hex)\t\tAmerican Micro-Fuel Device Corp.\n").getBytes(StandardCharsets.UTF_8));
        // Pointing the list URL at a file URI keeps the download on this machine.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oui_url", list.toURI().toString()).commit();
        List<Runnable> tasks = new ArrayList<>(); // the vendor-list task runs at once, the scan's probes do not
        // Only the first submitted task runs. The offline activity below submits none, so the
        // first task is the Wi-Fi activity's vendor-list task, and the scan it restarts is only
        // collected.
        ShadowPausedAsyncTask.overrideExecutor(r -> { tasks.add(r); if (tasks.size() == 1) r.run(); });
        // with no Wi-Fi nothing is fetched: a rescan stops its spinner
        LanScanActivity offline = open();
        shadowOf(offline).clickMenuItem(R.id.lan_rescan);
        assertFalse(offline.swipeRefresh.isRefreshing());
        assertNull(offline.ouiTask);
        wifi();
        LanScanActivity a = open();
        // no vendor list yet: the first scan fetches it instead
        idle();
        assertEquals(AsyncTask.Status.FINISHED, a.ouiTask.getStatus());
        // Assignments are stored as lower-case, colon-separated triples: AABBCC becomes aa:bb:cc
        // and 00-22-72 becomes 00:22:72. The CSV name loses its quotes.
        assertEquals("Acme, Inc.", dao().getVendor("aa:bb:cc"));
        assertEquals("American Micro-Fuel Device Corp.", dao().getVendor("00:22:72"));
        assertEquals("2 vendors stored", a.messageText.getText().toString());
        // the task's action restarts the scan
        assertTrue(a.infoText.getText().toString().startsWith("Interface: wlan0"));
        // Two tasks reached the executor: the vendor-list task, which ran, and the restarted scan,
        // which is held.
        assertEquals(2, tasks.size());
    }

    /** A host's vendor comes from the stored list, else from the MAC's local/multicast bits. */
    @Test
    public void hostVendorFromListOrMacBits() {
        dao().insertAll(Arrays.asList(new OUI("02:11:22", "Acme", null)));
        // The stored entry wins even though 0x02 in the first byte has the locally administered
        // bit set.
        assertEquals("Acme", new Host("192.168.1.5", "02:11:22:33:44:55").getVendor());
        // Same first byte but no stored entry, so the locally administered bit 0x02 gives the
        // private label.
        assertEquals("N/A (private)", Host.Companion.lookupVendor("02:11:23:33:44:55"));
        // 0x01 in the first byte is the multicast bit.
        assertEquals("N/A (multicast)", Host.Companion.lookupVendor("01:00:5e:00:00:01"));
        // 0x00 has neither bit and no stored entry, so the result is plain N/A. An empty MAC gives
        // the same.
        assertEquals("N/A", Host.Companion.lookupVendor("00:11:22:33:44:55"));
        assertEquals("N/A", new Host("192.168.1.6", "").getVendor());
    }

    @Test
    public void bannerOpensLocationPermissionScreen() {
        LanScanActivity lan = open();
        lan.permissionBanner.performClick();
        Intent intent = shadowOf(lan).getNextStartedActivity();
        assertEquals(PermissionLocationActivity.class.getName(), intent.getComponent().getClassName());

        // The permission is denied up front, so a click on the row has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<PermissionLocationActivity> c = Robolectric.buildActivity(PermissionLocationActivity.class, intent).setup();
        PermissionLocationActivity a = c.get();
        a.permissionRow.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(16518, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        // Robolectric records the request without answering it, so the denial is passed to
        // onRequestPermissionsResult by hand with the same request code.
        a.onRequestPermissionsResult(16518, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(22141, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings page is opened for this app through a package: URI built from its package
        // name.
        assertEquals("package:com.brimeno.network", settings.intent.getDataString());
        assertEquals(View.VISIBLE, a.permissionSwitch.getVisibility());

        // both permissions held (granted in the system settings): the row is disabled, the icon shows
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Pausing and resuming lets the screen read the grants made in the system settings.
        c.pause().resume();
        assertFalse(a.permissionRow.isEnabled());
        assertEquals(View.GONE, a.permissionSwitch.getVisibility());
        assertEquals(View.VISIBLE, a.grantedIcon.getVisibility());
    }
}
