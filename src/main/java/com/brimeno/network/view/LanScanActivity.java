/*
 * Shows the hosts found on the local network and runs the scan that finds them. onCreate binds the
 * views, registers with EventBus, ties the host list to a HostViewModel observer and calls
 * startScan. startScan checks the OUI table, connectivity and IPv4 state before it launches a
 * LanScanTask on the thread pool. The task reports back through the LanScanListener callbacks:
 * onHostResult, onError, onProgress, onFinished and onMessage post their view work to mainHandler,
 * while scanning is set directly on the calling thread. hosts is the shared list that scan
 * results, the local device entry and the sort menu all refill or reorder; setupHostList pushes it
 * into the view model and a fresh adapter.
 */
package com.brimeno.network.view;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.database.OuiDatabase;
import com.brimeno.network.event.NetworkStateChanged;
import com.brimeno.network.model.Host;
import com.brimeno.network.model.HostViewModel;
import com.brimeno.network.util.DeviceNames;
import com.brimeno.network.util.LanConnectivity;
import com.brimeno.network.util.LanReportingTask;
import com.brimeno.network.util.LanScanListener;
import com.brimeno.network.util.LanScanTask;
import com.brimeno.network.util.LocalNetwork;
import com.brimeno.network.util.LocationPermissions;
import com.brimeno.network.util.LocationSdkChecks;
import com.brimeno.network.util.NetworkDetails;
import com.brimeno.network.util.OuiDownloadTask;
import com.brimeno.network.util.OuiListDownloader;
import com.brimeno.network.util.TextChecks;
import com.google.android.gms.internal.u6e6u6d8u6e7;
import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.cyanea.Cyanea;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LanScanActivity extends AppCompatActivity implements LanScanListener {

    public HostAdapter hostAdapter;
    public RecyclerView hostList;

    public TextView infoText, messageText, statusText, progressText;
    public RelativeLayout permissionBanner;
    public SwipeRefreshLayout swipeRefresh;

    public static ConnectivityManager connectivityManager;
    public static Snackbar snackbar;

    public LocalNetwork networkInfo;
    /**
     * The synchronizedList wrapper serializes single add and clear calls made from any thread,
     * such as onReset and the posted addHostResult.
     */
    public final List<Host> hosts = Collections.synchronizedList(new ArrayList<Host>());
    public Handler mainHandler;

    /**
     * Reset to 0 by startScan and raised by updateProgress; together with maxHosts it forms the
     * "done of total" progress text.
     */
    public int scannedCount = 0;
    public int maxHosts;
    public int prefixLength;
    /**
     * Guards startScan and startOuiDownload. onProgress sets it true; onError, onFinished,
     * onAction and the last pending host result in addHostResult set it false.
     */
    public boolean scanning = false;

    public HostViewModel hostViewModel;

    /**
     * Raw Observer that casts the LiveData value to a List. setupHostList replaces hostAdapter on
     * every call, and this observer reads the field each time, so it always feeds the newest
     * adapter.
     */
    public Observer hostsObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            onHostsChanged((List) o);
        }

        public void onHostsChanged(List hosts) {
            hostAdapter.setHosts(hosts);
        }

    };

    public LanReportingTask ouiTask;
    public LanScanTask scanTask;
    /**
     * One flag shared by the IP, name and vendor sort items, so each tap of any of them flips the
     * direction used by the next tap.
     */
    public boolean sortAscending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_scan);

        Toolbar toolbar = findViewById(R.id.tc);
        setSupportActionBar(toolbar);

        final Cyanea cyanea = Cyanea.getInstance();
        cyanea.getTinter().tint(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });

        swipeRefresh = findViewById(R.id.lan_refresh);
        permissionBanner = findViewById(R.id.lan_banner);
        infoText = findViewById(R.id.lan_info);
        messageText = findViewById(R.id.lan_message);
        statusText = findViewById(R.id.lan_status);
        progressText = findViewById(R.id.lan_progress);
        hostList = findViewById(R.id.lan_hosts);

        // Required for the @Subscribe onEvent handler; it is balanced by the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        hostList.setLayoutManager(layoutManager);
        hostList.addItemDecoration(new DividerItemDecoration(hostList.getContext(), ((LinearLayoutManager) layoutManager).getOrientation()));
        hostList.setItemAnimator(new DefaultItemAnimator());

        hostViewModel = new ViewModelProvider(this).get(HostViewModel.class);
        hostViewModel.getUserLiveData().observe(this, hostsObserver);

        networkInfo = new LocalNetwork(this);
        mainHandler = new Handler(Looper.getMainLooper());

        // Kept in a static field that startScan reads through hasScannableSubnet, so it has to be
        // assigned before startScan runs a few lines below.
        connectivityManager = (ConnectivityManager) getSystemService(u6e6u6d8u6e7.ﾠ_͏(-62109944039366L));

        infoText.setText(networkInfo.getInfoText());

        // setupHostList has to run before startScan because startScan calls hostAdapter.refresh(),
        // and the adapter is created only in setupHostList.
        setupHostList();
        startScan();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startScan();
            }
        });

        // The banner gets a click handler only when location is needed for Wi-Fi info and either
        // the fine or the background location grant is missing.
        if (LocationSdkChecks.needsLocationForWifiInfo()
                && (!LocationPermissions.hasFineLocationPermission(this)
                || !LocationPermissions.hasBackgroundLocationPermission(this))) {
            permissionBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLocationPermission(view);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lan_scan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) allows the running tasks to be interrupted. Clearing the static snackbar
        // stops it from holding a Snackbar built on this activity's views.
        if (ouiTask != null)
            ouiTask.cancel(true);
        if (scanTask != null)
            scanTask.cancel(true);
        ouiTask = null;
        scanTask = null;
        snackbar = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(NetworkStateChanged event) {
        // A network change removes any indefinite connectivity or no-IPv4 snackbar left by
        // startScan.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.lan_rescan) {
            swipeRefresh.setRefreshing(true);
            startScan();

        } else if (itemId == R.id.lan_sort_ip) {
            item.setChecked(true);
            // The flag is flipped before sorting, so a true value selects addr2 - addr1.
            // ByteBuffer reads the four address bytes big-endian as one int, so for .5 and .20 on
            // the same /24 that returns 15, placing .20 first.
            sortAscending = !sortAscending;
            if (sortAscending) {
                Collections.sort(hosts, (host1, host2) -> {
                    int addr1 = ByteBuffer.wrap(host1.getAddress()).getInt();
                    int addr2 = ByteBuffer.wrap(host2.getAddress()).getInt();

                    return addr2 - addr1;
                });
            } else {
                Collections.sort(hosts, (host1, host2) -> {
                    int addr1 = ByteBuffer.wrap(host1.getAddress()).getInt();
                    int addr2 = ByteBuffer.wrap(host2.getAddress()).getInt();

                    return addr1 - addr2;
                });
            }
            hostAdapter.refresh();

        } else if (itemId == R.id.lan_sort_name) {
            item.setChecked(true);
            if (sortAscending) {
                // Unlike the IP sort, this branch tests the flag before flipping it. A true value
                // compares host2 with host1, ignoring case, so "printer" comes before "laptop";
                // the flag is then inverted for the next tap.
                Collections.sort(hosts, (host1, host2) -> host2.getHostname().toLowerCase().compareTo(host1.getHostname().toLowerCase()));
            } else {
                Collections.sort(hosts, (host1, host2) -> host1.getHostname().toLowerCase().compareTo(host2.getHostname().toLowerCase()));
            }
            sortAscending = !sortAscending;
            hostAdapter.refresh();

        } else if (itemId == R.id.lan_sort_vendor) {
            item.setChecked(true);
            if (sortAscending) {
                Collections.sort(hosts, (host1, host2) -> host2.getVendor().toLowerCase().compareTo(host1.getVendor().toLowerCase()));
            } else {
                Collections.sort(hosts, (host1, host2) -> host1.getVendor().toLowerCase().compareTo(host2.getVendor().toLowerCase()));
            }
            sortAscending = !sortAscending;
            hostAdapter.refresh();

        } else if (itemId == R.id.lan_oui_download) {
            startOuiDownload();

        }
        // The result of the superclass is returned whether or not one of the items above matched.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the main looper through onHostResult. A null host adds nothing but still re-sorts,
     * rebuilds the list and counts down hostsLeft.
     */
    private void addHostResult(Host host, boolean done, AtomicInteger hostsLeft) {
        if (host != null) {
            hosts.add(host);
        }

        // Keep the list ordered by IP address
        Collections.sort(hosts, (host1, host2) -> {
            int addr1 = ByteBuffer.wrap(host1.getAddress()).getInt();
            int addr2 = ByteBuffer.wrap(host2.getAddress()).getInt();
            return addr1 - addr2;
        });

        setupHostList();

        // When done is true the counter is left alone. Otherwise each call decrements it: with
        // hostsLeft at 3, the third such call reaches 0, which ends the scan state and clears the
        // message line.
        if (!done) {
            if (hostsLeft.decrementAndGet() == 0) {
                scanning = false;
                swipeRefresh.setRefreshing(false);
                messageText.setText(null);
            }
        }
    }

    /**
     * Adds this device as a host only when the lookup result passes the TextChecks check. A failed lookup
     * yields null.
     */
    public final void addLocalHost() {
        // addr holds the String form of networkInfo.getIpAddress, and getLocalAddress supplies the
        // MAC address or its fallback.
        final String addr = getWifiSsid();
        if (!TextChecks.isBlank(addr)) {
            final Host host = new Host(addr, getLocalAddress());
            host.setHostname(DeviceNames.getDeviceName());
            host.setHostnameVisible(true);

            // Added without a refresh of the adapter; startScan refreshes right after this call,
            // while onReset does not.
            hosts.add(host);
        }
    }

    /**
     * Any exception from getMacAddress is printed, and a fixed fallback string is returned in its
     * place, so the method never returns by throwing.
     */
    public final String getLocalAddress() {
        try {
            return networkInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return u6e6u6d8u6e7.ﾠ_͏(-61598842931142L);
    }

    /**
     * Returns null when the address lookup throws UnknownHostException.
     */
    public final String getWifiSsid() {
        String ssid = null;

        try {
            ssid = networkInfo.getIpAddress(String.class);

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return ssid;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void openLocationPermission(View view) {
        startActivity(new Intent(this, PermissionLocationActivity.class));
    }


    /**
     * Builds a new HostAdapter on each call and hands the hosts list to the view model. With an
     * empty list the status and progress texts keep whatever they last showed.
     */
    public final void setupHostList() {
        hostAdapter = new HostAdapter(this);
        hostViewModel.setHosts(hosts);
        hostList.setAdapter(hostAdapter);

        if (!hosts.isEmpty()) {
            statusText.setText(getString(R.string.lan_done));
            progressText.setText(String.format(u6e6u6d8u6e7.ﾠ_͏(-61594547963846L), hosts.size()));
        }
    }

    /**
     * Stops the refresh spinner before showing the error as a long Snackbar.
     */
    private void showError(String error) {
        swipeRefresh.setRefreshing(false);
        Snackbar.make(hostList, error, Snackbar.LENGTH_LONG).show();
    }

    /**
     * When ok is false, the "scanning" status and the last progress count stay on screen.
     */
    private void showFinished(boolean ok) {
        if (ok) {
            statusText.setText(getString(R.string.lan_done));
            progressText.setText(String.format(u6e6u6d8u6e7.ﾠ_͏(-61693332211654L), hosts.size()));
        }
    }

    /**
     * A null message is ignored, so the previous text stays; addHostResult clears the line itself
     * with setText(null).
     */
    private void showMessage(String message) {
        if (message != null) {
            messageText.setText(message);
        }
    }

    /**
     * Refused while a scan is running or when neither Wi-Fi nor Ethernet is connected. Otherwise
     * the task is kept in ouiTask so that onDestroy can cancel it.
     */
    public final void startOuiDownload() {
        if (scanning) {
            Snackbar.make(hostList, getString(R.string.lan_busy), Snackbar.LENGTH_LONG).show();
        } else {
            if (!LanConnectivity.isWifiOrEthernetConnected(this)) {
                swipeRefresh.setRefreshing(false);
                Snackbar.make(hostList, getString(R.string.lan_check_failed), Snackbar.LENGTH_LONG).show();
            } else {
                ouiTask = new OuiDownloadTask(new OuiListDownloader(), this);
                ouiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            }
        }
    }

    /**
     * Returns at once while a scan is flagged as running. scanning is not set here; it turns true
     * only when the task first calls onProgress.
     */
    public final void startScan() {
        if (scanning) {
            return;
        }

        // With no matching OUI entries, the method downloads the table instead of scanning and
        // returns. The scan starts only when startScan is called again, for example from onAction.
        if (!OuiDatabase.Companion.getInstance(BaseApplication.getContext())
                .getOuiDao().hasEntries(u6e6u6d8u6e7.ﾠ_͏(-61882310772678L))) {
            startOuiDownload();
            return;
        }

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }

        // Any previous task is cancelled and dropped before checks that may show an error, so only
        // one scan task is referenced at a time.
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanTask = null;
        swipeRefresh.setRefreshing(false);

        if (!LanConnectivity.isWifiOrEthernetConnected(this)) {
            // Indefinite snackbars are stored in the static field so that onEvent, or the next
            // startScan, can dismiss them.
            snackbar = Snackbar.make(hostList, getString(R.string.lan_check_failed), Snackbar.LENGTH_INDEFINITE)
                    .setBackgroundTint(ContextCompat.getColor(this, R.color.lan_snackbar));
            snackbar.show();
        } else if (!networkInfo.hasIpv4Address()) {
            infoText.setText(u6e6u6d8u6e7.ﾠ_͏(-61929555412934L));
            snackbar = Snackbar.make(hostList, getString(R.string.lan_no_network_info), Snackbar.LENGTH_INDEFINITE)
                    .setBackgroundTint(ContextCompat.getColor(this, R.color.lan_snackbar));
            snackbar.show();
        } else {
            NetworkDetails.showDetails(this, LanConnectivity.getLinkProperties(this), infoText);

            if (LanConnectivity.hasScannableSubnet(connectivityManager)) {
                prefixLength = networkInfo.getPrefixLength();
                maxHosts = networkInfo.getAddressCount();
            } else {
                // Fall back to a /24 network
                prefixLength = 24;
                maxHosts = 256;
            }
            scannedCount = 0;
            statusText.setText(getString(R.string.lan_scanning));
            progressText.setText(String.format(u6e6u6d8u6e7.ﾠ_͏(-61809296328646L), scannedCount, maxHosts));

            // The list is cleared and the local device is re-added before the refresh, so this
            // device shows first while results arrive.
            hosts.clear();
            addLocalHost();
            hostAdapter.refresh();

            try {
                swipeRefresh.setRefreshing(true);

                Integer address = networkInfo.getIpAddress(Integer.class);
                scanTask = new LanScanTask(this);
                // The task receives the interface address as an int, the prefix length and 300, in
                // that order.
                scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{address, prefixLength, 300});

            } catch (UnknownHostException e) {
                // An address lookup failure stops the spinner and appends the exception message to
                // a fixed prefix in a long Snackbar.
                swipeRefresh.setRefreshing(false);
                Snackbar.make(hostList, u6e6u6d8u6e7.ﾠ_͏(-61835066132422L) + e.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onHostResult(Host host, AtomicInteger hostsLeft, boolean done) {
        // The posted call carries the same AtomicInteger for every result, so the countdown in
        // addHostResult is shared across all of them.
        mainHandler.post(() -> addHostResult(host, done, hostsLeft));
    }

    @Override
    public void onError(Throwable error) {
        // Cleared on the calling thread before posting. The error is shown only if its message
        // passes the TextChecks check.
        scanning = false;
        final String error2 = error.getLocalizedMessage();
        if (!TextChecks.isBlank(error2)) {
            mainHandler.post(() -> showError(error2));
        }
    }

    @Override
    public void onProgress(int count) {
        // Set before posting, so the startScan and startOuiDownload guards take effect
        // immediately. count is an increment, not a running total.
        scanning = true;
        mainHandler.post(() -> updateProgress(count));
    }

    @Override
    public void onFinished(boolean aFinished) {
        scanning = false;
        mainHandler.post(() -> showFinished(aFinished));
    }

    @Override
    public void onMessage(String message) {
        mainHandler.post(() -> showMessage(message));
    }

    @Override
    public void onAction(String action) {
        // Clears the flag so that startScan's guard passes. Only an action equal to the fixed
        // string restarts the scan, and that call runs on the calling thread without being posted.
        scanning = false;
        if (u6e6u6d8u6e7.ﾠ_͏(-61611727833030L).equals(action)) {
            startScan();
        }
    }

    @Override
    public void onReset() {
        // Rebuilds the list with only this device; nothing here refreshes the adapter.
        hosts.clear();
        addLocalHost();
    }

    private void updateProgress(int count) {
        swipeRefresh.setRefreshing(true);
        // Counts accumulate across calls: with maxHosts 256, reports of 10 and then 20 show 30 of
        // 256.
        scannedCount += count;
        statusText.setText(getString(R.string.lan_scanning));
        progressText.setText(String.format(u6e6u6d8u6e7.ﾠ_͏(-62539440768966L), scannedCount, maxHosts));
    }
}
