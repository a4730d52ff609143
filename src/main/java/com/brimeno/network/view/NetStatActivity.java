/*
 * Shows network sockets in three swipeable pages (listening, established and all), filled from a
 * bound NetStatService. onStart binds to the service and onStop unbinds it; the connection
 * callback stores the service instance and sets bound. A local broadcast of the change action
 * calls refreshFragments, which hands each live page its socket list and then notifies the
 * adapter. The bottom navigation bar and the ViewPager stay in step: tapping an item moves the
 * pager, and the pager's page-change callback checks the matching item.
 */
package com.brimeno.network.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.brimeno.network.R;
import com.brimeno.network.service.NetStatService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaredrummler.cyanea.Cyanea;

public class NetStatActivity extends AppCompatActivity {
    public NetStatService service;
    public StatPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check keeps any other intent delivered to this receiver from starting a
            // refresh.
            if (intent != null && "com.brimeno.network.NETSTAT_CHANGE_EVENT".equals(intent.getAction())) {
                refreshFragments();
            }
        }
    };
    /**
     * Set only once the service connects; it guards the unbind in onDestroy so a connection is
     * never unbound twice.
     */
    public boolean bound = false;
    public LocalBroadcastManager broadcastManager;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only for a binder coming from NetStatService's own LocalBinder.
            service = ((NetStatService.LocalBinder) iBinder).getService();
            // Setting bound lets updateFragments start reading socket lists from the service.
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bound = false;
        }
    };
    public MenuItem selectedMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);

        Toolbar toolbar = findViewById(R.id.tc);
        setSupportActionBar(toolbar);
        Cyanea.getInstance().getTinter().tint(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onNavigateUp(view));

        pagerAdapter = new StatPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.vq);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page instantiated, so the adapter's fragments
        // map normally holds all of them when a refresh arrives.
        viewPager.setOffscreenPageLimit(3);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brimeno.network.NETSTAT_CHANGE_EVENT");
        // The receiver is registered here and unregistered in onDestroy, so a refresh can arrive
        // even while the activity is stopped.
        broadcastManager.registerReceiver(changeReceiver, intentFilter);

        BottomNavigationView bottomNavigationView = findViewById(R.id.d1);
        bottomNavigationView.setOnNavigationItemSelectedListener(this::selectPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int i) {
                // When nothing has been selected yet, item 0 is the initially checked entry.
                // Example: swiping from page 0 to page 1 unchecks item 0, checks item 1 and stores
                // it.
                if (selectedMenuItem != null) {
                    selectedMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }

                bottomNavigationView.getMenu().getItem(i).setChecked(true);
                selectedMenuItem = bottomNavigationView.getMenu().getItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // do nothing
            }
        });
    }

    private void onNavigateUp(View view) {
        finish();
    }

    /**
     * Maps each menu id to a pager index; an unmatched id leaves the pager where it is.
     */
    private boolean selectPage(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.ar: {
                viewPager.setCurrentItem(0);
                break;
            }
            case R.id.b3: {
                viewPager.setCurrentItem(1);
                break;
            }
            case R.id.b5: {
                viewPager.setCurrentItem(2);
                break;
            }
        }
        // Returning false tells BottomNavigationView not to mark the tapped item itself;
        // onPageSelected checks it once the pager moves.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stops the service when the activity is destroyed, so it does not keep running after
        // the screen closes.
        stopService(new Intent(this, NetStatService.class));
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        broadcastManager.unregisterReceiver(changeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, NetStatService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes onStart's binding even when the service has not connected yet.
        unbindService(serviceConnection);
        bound = false;
    }

    /**
     * The order matters: the fragments receive their data first, then notifyDataSetChanged makes
     * the pager redraw.
     */
    public final void refreshFragments() {
        pagerAdapter.updateFragments();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Tracks the live fragment for each position so refreshes can reach pages the pager has
     * already created.
     */
    public class StatPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by position, holding only pages currently instantiated; filled in instantiateItem
         * and cleared in destroyItem.
         */
        public SparseArray<Fragment> fragments = new SparseArray<>();

        public StatPagerAdapter(FragmentManager fm) {
            // Under this behavior only the current page's fragment is resumed; the offscreen ones
            // are held at a lower lifecycle state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void updateFragments() {
            // Without a connected service there is no data to show, so the refresh does nothing
            // until the binder arrives.
            if (!bound || fragments == null) {
                return;
            }
            // Position fixes the content: key 0 gets listening sockets, 1 established, 2 all. The
            // second argument passes the same index.
            for (int i = 0; i < fragments.size(); i++) {
                NetStatFragment statFragment = (NetStatFragment) fragments.get(i);
                if (i == 0) {
                    statFragment.showSockets(service.getListenSockets(), 0);
                } else if (i == 1) {
                    statFragment.showSockets(service.getEstablishedSockets(), 1);
                } else if (i == 2) {
                    statFragment.showSockets(service.getAllSockets(), 2);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry before the superclass destroys the page keeps refreshes from
            // reaching a fragment the pager has dropped.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        @NonNull
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The superclass may return a restored fragment rather than one from getItem, so the
            // map is filled here, not in getItem.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Every page is a NetStatFragment, which the cast in updateFragments relies on.
            return new NetStatFragment();
        }

        @Override
        public int getCount() {
            // Must match the three menu ids handled in selectPage and the three positions in
            // updateFragments.
            return 3;
        }
    }
}
