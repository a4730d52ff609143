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
import com.google.android.gms.internal.fq;
import com.google.android.gms.internal.h00;
import com.google.android.gms.internal.ko0;
import com.google.android.gms.internal.mn;
import com.google.android.gms.internal.p1;
import com.google.android.gms.internal.u455;
import com.google.android.gms.internal.u6e5u6d7u6df;
import com.google.android.gms.internal.u6e5u6dfu6da;
import com.google.android.gms.internal.u6e6u6d8u6e7;
import com.google.android.gms.internal.u6e6u6dbu6d7;
import com.google.android.gms.internal.u6e6u6dbu6d8;
import com.google.android.gms.internal.u6e6u6e4;
import com.google.android.gms.internal.x9;
import com.google.android.gms.internal.z7;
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

/**
 * Screen that scans the local network and lists the hosts it finds. Scan callbacks may arrive off
 * the main thread, so each UI update is posted to mainHandler.
 */
public class LanScanActivity extends AppCompatActivity implements u6e5u6dfu6da {

    public u6e5u6d7u6df hostAdapter;
    public RecyclerView hostList;

    public TextView infoText, messageText, statusText, progressText;
    public RelativeLayout permissionBanner;
    public SwipeRefreshLayout swipeRefresh;

    public static ConnectivityManager connectivityManager;
    public static Snackbar snackbar;

    public ko0 networkInfo;
    /**
     * Single add and clear calls are synchronized. The list is sorted in place and rebound on the
     * main thread after each result.
     */
    public final List<Host> hosts = Collections.synchronizedList(new ArrayList<Host>());
    public Handler mainHandler;

    /**
     * Accumulates the per-callback counts from updateProgress and is reset to 0 at each scan
     * start.
     */
    public int scannedCount = 0;
    public int maxHosts;
    public int prefixLength;
    /**
     * Makes startScan and startOuiDownload no-ops while set. Progress and finish callbacks set it;
     * error, the last host result and the action callback clear it.
     */
    public boolean scanning = false;

    public HostViewModel hostViewModel;

    public Observer hostsObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            onHostsChanged((List) o);
        }

        public void onHostsChanged(List hosts) {
            hostAdapter.ˎ(hosts);
        }

    };

    public u6e6u6dbu6d7 ouiTask;
    public fq scanTask;
    /**
     * One flag shared by all three sort items, so switching the sort key also flips the direction.
     */
    public boolean sortAscending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_scan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tc);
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

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.lan_refresh);
        permissionBanner = (RelativeLayout) findViewById(R.id.lan_banner);
        infoText = (TextView) findViewById(R.id.lan_info);
        messageText = (TextView) findViewById(R.id.lan_message);
        statusText = (TextView) findViewById(R.id.lan_status);
        progressText = (TextView) findViewById(R.id.lan_progress);
        hostList = (RecyclerView) findViewById(R.id.lan_hosts);

        // Paired with the matching call in onDestroy.
        EventBus.getDefault().register(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        hostList.setLayoutManager(layoutManager);
        hostList.addItemDecoration(new DividerItemDecoration(hostList.getContext(), ((LinearLayoutManager) layoutManager).getOrientation()));
        hostList.setItemAnimator(new DefaultItemAnimator());

        hostViewModel = new ViewModelProvider(this).get(HostViewModel.class);
        hostViewModel.getUserLiveData().observe(this, hostsObserver);

        networkInfo = new ko0(this);
        mainHandler = new Handler(Looper.getMainLooper());

        connectivityManager = (ConnectivityManager) getSystemService(u6e6u6d8u6e7.ﾠ_͏(-62109944039366L));

        infoText.setText(networkInfo.ﾠ_());

        // Must run before startScan, which calls into hostAdapter, and this is where hostAdapter
        // is first created.
        setupHostList();
        startScan();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startScan();
            }
        });

        // The banner is clickable only when this check passes and at least one of the two
        // permission checks fails.
        if (u6e6u6e4.ﾠ()
                && (!x9.ﾠ_͏_13(this)
                || !x9.ﾠ_(this))) {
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
        // Both tasks are cancelled and cleared so no further callbacks reach this destroyed
        // screen.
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
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // startScan returns at once if a scan is already running, so the spinner set here may stay
        // on until that scan ends.
        if (itemId == R.id.lan_rescan) {
            swipeRefresh.setRefreshing(true);
            startScan();

        } else if (itemId == R.id.lan_sort_ip) {
            item.setChecked(true);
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
            hostAdapter.ﾠ___8();

        } else if (itemId == R.id.lan_sort_name) {
            item.setChecked(true);
            if (sortAscending) {
                // Here the flag is flipped after sorting, while the address item flips it before
                // sorting.
                Collections.sort(hosts, (host1, host2) -> host2.getHostname().toLowerCase().compareTo(host1.getHostname().toLowerCase()));
            } else {
                Collections.sort(hosts, (host1, host2) -> host1.getHostname().toLowerCase().compareTo(host2.getHostname().toLowerCase()));
            }
            sortAscending = !sortAscending;
            hostAdapter.ﾠ___8();

        } else if (itemId == R.id.lan_sort_vendor) {
            item.setChecked(true);
            if (sortAscending) {
                Collections.sort(hosts, (host1, host2) -> host2.getVendor().toLowerCase().compareTo(host1.getVendor().toLowerCase()));
            } else {
                Collections.sort(hosts, (host1, host2) -> host1.getVendor().toLowerCase().compareTo(host2.getVendor().toLowerCase()));
            }
            sortAscending = !sortAscending;
            hostAdapter.ﾠ___8();

        } else if (itemId == R.id.lan_oui_download) {
            startOuiDownload();

        }
        // Every item, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the main thread. A null host still triggers the re-sort and rebinding. The countdown
     * applies only when done is false, and reaching zero ends the scan.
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

        // Builds a new adapter and pushes the list to the view model on every result.
        setupHostList();

        if (!done) {
            if (hostsLeft.decrementAndGet() == 0) {
                scanning = false;
                swipeRefresh.setRefreshing(false);
                messageText.setText(null);
            }
        }
    }

    /**
     * Adds this device as a host only when the lookup result passes the h00 check. A failed lookup
     * yields null.
     */
    public final void addLocalHost() {
        final String addr = getWifiSsid();
        if (!h00.ﾠ_(addr)) {
            final Host host = new Host(addr, getLocalAddress());
            host.setHostname(mn.ﾠ___7());
            host.setHostnameVisible(true);

            hosts.add(host);
        }
    }

    public final String getLocalAddress() {
        try {
            return networkInfo.ﾠ__();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback address text when the lookup throws.
        return u6e6u6d8u6e7.ﾠ_͏(-61598842931142L);
    }

    public final String getWifiSsid() {
        String ssid = null;

        try {
            ssid = networkInfo.ﾠ_͏(String.class);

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


    public final void setupHostList() {
        hostAdapter = new u6e5u6d7u6df(this);
        hostViewModel.setHosts(hosts);
        hostList.setAdapter(hostAdapter);

        // With an empty list the status and progress texts keep their previous values.
        if (!hosts.isEmpty()) {
            statusText.setText(getString(R.string.lan_done));
            progressText.setText(String.format(u6e6u6d8u6e7.ﾠ_͏(-61594547963846L), hosts.size()));
        }
    }

    private void showError(String error) {
        swipeRefresh.setRefreshing(false);
        Snackbar.make(hostList, error, Snackbar.LENGTH_LONG).show();
    }

    private void showFinished(boolean ok) {
        if (ok) {
            statusText.setText(getString(R.string.lan_done));
            progressText.setText(String.format(u6e6u6d8u6e7.ﾠ_͏(-61693332211654L), hosts.size()));
        }
    }

    private void showMessage(String message) {
        if (message != null) {
            messageText.setText(message);
        }
    }

    public final void startOuiDownload() {
        if (scanning) {
            Snackbar.make(hostList, getString(R.string.lan_busy), Snackbar.LENGTH_LONG).show();
        } else {
            if (!u455.ﾠ_͏_12(this)) {
                swipeRefresh.setRefreshing(false);
                Snackbar.make(hostList, getString(R.string.lan_check_failed), Snackbar.LENGTH_LONG).show();
            } else {
                ouiTask = new u6e6u6dbu6d8(new z7(), this);
                ouiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            }
        }
    }

    /**
     * Order matters. A running scan blocks a restart. An empty OUI table starts the download
     * instead, and the action callback restarts the scan once it matches. Only then are the old
     * task and snackbar cleared.
     */
    public final void startScan() {
        if (scanning) {
            return;
        }

        if (!OuiDatabase.Companion.getInstance(BaseApplication.getContext())
                .getOuiDao().hasEntries(u6e6u6d8u6e7.ﾠ_͏(-61882310772678L))) {
            startOuiDownload();
            return;
        }

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }

        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanTask = null;
        swipeRefresh.setRefreshing(false);

        if (!u455.ﾠ_͏_12(this)) {
            snackbar = Snackbar.make(hostList, getString(R.string.lan_check_failed), Snackbar.LENGTH_INDEFINITE)
                    .setBackgroundTint(ContextCompat.getColor(this, R.color.lan_snackbar));
            snackbar.show();
        } else if (!networkInfo.ﾠ__5()) {
            infoText.setText(u6e6u6d8u6e7.ﾠ_͏(-61929555412934L));
            snackbar = Snackbar.make(hostList, getString(R.string.lan_no_network_info), Snackbar.LENGTH_INDEFINITE)
                    .setBackgroundTint(ContextCompat.getColor(this, R.color.lan_snackbar));
            snackbar.show();
        } else {
            p1.ﾠﾠ(this, u455.ﾠ_͏(this), infoText);

            if (u455.ﾠ_(connectivityManager)) {
                prefixLength = networkInfo.ﾠ_͏_12();
                maxHosts = networkInfo.ﾠ_͏_13();
            } else {
                // Fall back to a /24 network
                prefixLength = 24;
                maxHosts = 256;
            }
            scannedCount = 0;
            statusText.setText(getString(R.string.lan_scanning));
            progressText.setText(String.format(u6e6u6d8u6e7.ﾠ_͏(-61809296328646L), scannedCount, maxHosts));

            // The list restarts with only this device before the scan task adds anything.
            hosts.clear();
            addLocalHost();
            hostAdapter.ﾠ___8();

            try {
                swipeRefresh.setRefreshing(true);

                Integer address = networkInfo.ﾠ_͏(Integer.class);
                scanTask = new fq(this);
                // Task arguments in order are the address, the prefix length and 300.
                scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{address, prefixLength, 300});

            } catch (UnknownHostException e) {
                swipeRefresh.setRefreshing(false);
                Snackbar.make(hostList, u6e6u6d8u6e7.ﾠ_͏(-61835066132422L) + e.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void ﾠ͏_(Host host, AtomicInteger hostsLeft, boolean done) {
        // Posted so that list changes and view updates happen on the main thread.
        mainHandler.post(() -> addHostResult(host, done, hostsLeft));
    }

    @Override
    public void ﾠ__6(Throwable error) {
        // Cleared on the calling thread before posting. The error is shown only if its message
        // passes the h00 check.
        scanning = false;
        final String error2 = error.getLocalizedMessage();
        if (!h00.ﾠ_(error2)) {
            mainHandler.post(() -> showError(error2));
        }
    }

    @Override
    public void ﾠ_͏_13(int count) {
        // Set on each progress report so that refresh requests made during the scan are ignored.
        scanning = true;
        mainHandler.post(() -> updateProgress(count));
    }

    @Override
    public void ﾠ__3(boolean aFinished) {
        scanning = false;
        mainHandler.post(() -> showFinished(aFinished));
    }

    @Override
    public void ﾠ_(String message) {
        mainHandler.post(() -> showMessage(message));
    }

    @Override
    public void ﾠ_͏_12(String action) {
        scanning = false;
        // scanning is cleared first so that startScan is not ignored when the action matches.
        if (u6e6u6d8u6e7.ﾠ_͏(-61611727833030L).equals(action)) {
            startScan();
        }
    }

    @Override
    public void ﾠﾠ͏() {
        // Resets the list to only the local host.
        hosts.clear();
        addLocalHost();
    }

    private void updateProgress(int count) {
        swipeRefresh.setRefreshing(true);
        // count is a delta added to the running total, shown as total out of maxHosts.
        scannedCount += count;
        statusText.setText(getString(R.string.lan_scanning));
        progressText.setText(String.format(u6e6u6d8u6e7.ﾠ_͏(-62539440768966L), scannedCount, maxHosts));
    }
}
