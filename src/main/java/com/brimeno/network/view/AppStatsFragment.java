/*
 * Lists per-app network traffic for one statistics period. onCreateView reads the period kind and
 * timestamp from the arguments and starts load on an io thread. load collects usage per uid
 * through NetworkStatsReader, drops uids without traffic, gives each a name and sorts the list.
 * The result replaces the apps list on the main thread and switches the empty view, and a tapped
 * row passes its figures to AppDetailActivity through open.
 */
package com.brimeno.network.view;

import android.app.usage.NetworkStats;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimeno.network.R;
import com.brimeno.network.database.NetworkStatsReader;
import com.brimeno.network.model.AppUsage;
import com.brimeno.network.util.StatsPeriods;
import com.brimeno.network.util.TrafficUtils;
import com.brimeno.network.util.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Per-app statistics: the apps' traffic in the period of arguments "stats_type"/"stats_timestamp" (see StatsPeriods), heaviest
 * first; a row opens AppDetailActivity with that app's figures.
 */
public class AppStatsFragment extends Fragment {
    /**
     * Read by the adapter and refilled only in the main-thread callback, so binding and refilling
     * never overlap.
     */
    private final List<AppUsage> apps = new ArrayList<>();
    /**
     * Disposed in onDestroyView so that a result arriving later does not touch views that are
     * gone.
     */
    private Disposable loading;
    /**
     * Together with timestamp this picks the period for StatsPeriods.getPeriodRange, and both are
     * forwarded to AppDetailActivity.
     */
    private int type;
    private long timestamp;

    public static Fragment newInstance() {
        return new AppStatsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the fragment falls back to type 0 and the current time.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        type = args.getInt("stats_type", 0);
        timestamp = args.getLong("stats_timestamp", System.currentTimeMillis());
        View view = inflater.inflate(R.layout.fragment_app_stats, container, false);
        RecyclerView list = view.findViewById(R.id.app_usage_list);
        TextView empty = view.findViewById(R.id.app_usage_empty);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new Adapter());
        // The application context is captured so the background work holds no reference to the
        // activity.
        Context context = inflater.getContext().getApplicationContext();
        loading = Single.fromCallable(() -> load(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The list is cleared and refilled rather than reassigned because the field is
                    // final and the adapter reads it.
                    apps.clear();
                    apps.addAll(result);
                    list.getAdapter().notifyDataSetChanged();
                    empty.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> {
                    // On failure the previous rows stay and the empty view is shown over them.
                    throwable.printStackTrace();
                    empty.setVisibility(View.VISIBLE);
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        // loading is assigned in onCreateView, so it is non-null here.
        loading.dispose();
        super.onDestroyView();
    }

    /** Apps with traffic in the period, named (label or uid name) and sorted. */
    private List<AppUsage> load(Context context) throws Exception {
        List<AppUsage> result = new ArrayList<>();
        Pair<Long, Long> period = StatsPeriods.getPeriodRange(timestamp, type);
        // A null start means StatsPeriods gave no range, and an empty list is returned without
        // querying.
        if (period.first == null) return result;
        SparseArray<AppUsage> byUid = new SparseArray<>();
        // Fills byUid with one AppUsage per uid between the two bounds, passing whether the user
        // has a work profile.
        new NetworkStatsReader(context).collect(period.first, period.second, byUid, Utils.hasWorkProfile(context));
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < byUid.size(); i++) {
            AppUsage app = byUid.valueAt(i);
            // Uids whose total is zero or below are left out of the list.
            if (app.getTotalBytes() <= 0) continue;
            String[] packages = pm.getPackagesForUid(app.getUid());
            // Only a uid mapped to exactly one package gets a package name, label and icon; a
            // shared uid with several packages falls through to the uid-based naming below.
            if (packages != null && packages.length == 1) {
                app.setPackageName(packages[0]);
                try {
                    app.setName(pm.getApplicationLabel(pm.getApplicationInfo(packages[0], 0)).toString());
                    app.setIcon(pm.getApplicationIcon(packages[0]));
                } catch (PackageManager.NameNotFoundException e) {
                    // The package name then doubles as the display name, and the row gets no icon.
                    app.setName(packages[0]);
                }
            } else if (app.getUid() == NetworkStats.Bucket.UID_REMOVED) {
                app.setName(context.getString(R.string.app_usage_removed));
            } else if (app.getUid() == NetworkStats.Bucket.UID_TETHERING) {
                app.setName(context.getString(R.string.app_usage_tethering));
            } else {
                // getNameForUid can return null; then the bare number is shown, so uid 10123
                // appears as "10123".
                String name = pm.getNameForUid(app.getUid());
                app.setName(name != null ? name : String.valueOf(app.getUid()));
            }
            result.add(app);
        }
        // The order comes from AppUsage's own compareTo.
        Collections.sort(result);
        return result;
    }

    private void open(AppUsage app) {
        // read_package_info tells the detail screen whether package_name is a real package or only
        // the display name. The figures already loaded here go along per network and per
        // foreground or background.
        Intent intent = new Intent(getContext(), AppDetailActivity.class)
                .putExtra("read_package_info", app.getPackageName() != null)
                .putExtra("package_name", app.getPackageName() != null ? app.getPackageName() : app.getName())
                .putExtra("package_uid", app.getUid())
                .putExtra("stats_type", type)
                .putExtra("stats_timestamp", timestamp)
                .putExtra("is_fetch_stats", false)
                .putExtra("mobile_foreground_bytes", app.getMobileForegroundBytes())
                .putExtra("mobile_background_bytes", app.getMobileBackgroundBytes())
                .putExtra("wifi_foreground_bytes", app.getWifiForegroundBytes())
                .putExtra("wifi_background_bytes", app.getWifiBackgroundBytes())
                .putExtra("ethernet_foreground_bytes", app.getEthernetForegroundBytes())
                .putExtra("ethernet_background_bytes", app.getEthernetBackgroundBytes());
        startActivity(intent);
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_usage, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AppUsage app = apps.get(position);
            // The else branch resets a recycled holder, so a previous row's icon does not remain.
            if (app.getIcon() != null) holder.icon.setImageDrawable(app.getIcon());
            else holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
            holder.name.setText(app.getName());
            // The detail line shows Wi-Fi then mobile size, formatted the same way as the total.
            holder.detail.setText(getString(R.string.app_usage_detail_format,
                    TrafficUtils.formatSize(app.getWifiBytes(), false), TrafficUtils.formatSize(app.getMobileBytes(), false)));
            holder.total.setText(TrafficUtils.formatSize(app.getTotalBytes(), false));
            // The listener is set again on each bind so that a recycled row opens the app now
            // bound to it.
            holder.itemView.setOnClickListener(v -> open(app));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    /**
     * Static, so it holds no fragment reference, and the views are looked up once per row view
     * instead of on every bind.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, detail, total;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_usage_icon);
            name = view.findViewById(R.id.app_usage_name);
            detail = view.findViewById(R.id.app_usage_detail);
            total = view.findViewById(R.id.app_usage_total);
        }
    }
}
