/*
 * Shows a device's daily traffic history as a timeline chart of download and upload bytes for
 * about the last month, together with a list of per-day, seven-day and thirty-day Wi-Fi and mobile
 * totals. On creation the activity builds the chart data and the list once from the data store. It
 * then calls loadData, which rebuilds the list (and the chart, when network stats access was
 * granted) and again on every swipe refresh. The field labels sets the column layout that every
 * chart sample array follows. Tapping a chart item opens a dialog for that day, which can go on to
 * the per-app statistics screen. A banner ad is requested only when the device is connected.
 */
package com.brimeno.network.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.database.DailyUsageReader;
import com.brimeno.network.database.UsageRepository;
import com.brimeno.network.helper.timelinechart.TimelineChartCursor;
import com.brimeno.network.helper.timelinechart.TimelineChartView;
import com.brimeno.network.model.TrafficDetailData;
import com.brimeno.network.model.Usage;
import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.ColorChecks;
import com.brimeno.network.util.ConnectivityUtils;
import com.brimeno.network.util.PermissionUtils;
import com.brimeno.network.util.StatsPeriods;
import com.brimeno.network.util.TrafficUtils;
import com.brimeno.network.util.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.u1448;
import com.google.android.gms.internal.u14b0;
import com.jaredrummler.cyanea.Cyanea;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.requery.sql.EntityDataStore;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DetailsActivity extends AppCompatActivity {

    public TextView wifiTotalView, mobileTotalView, totalUsageView;
    public SharedPreferences preferences;
    public EntityDataStore<Object> usageSource;
    /**
     * Set once in onCreate from the network-stats permission check; it picks which branch loadData
     * takes for its whole lifetime.
     */
    public boolean asyncLoad;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the refresh subscriptions so onDestroy can clear them before the views they update are
     * gone.
     */
    public CompositeDisposable disposables;

    public TimelineChartView timelineChart;
    public AdView bannerAdView;
    public com.google.android.gms.ads.AdView fallbackAdView;

    /**
     * After fillTimeline returns, this rests on today's midnight, one day back from where the day
     * loop stopped.
     */
    public Calendar timelineCursor;
    public TextView[] legendValueViews;
    public ImageView[] legendIcons;
    /**
     * Passed unchanged as the last argument of every getDayUsage call in this activity.
     */
    public boolean monthlyMode;

    /**
     * The characters " | " are not pattern letters, so they are copied literally between the
     * ISO-style date and the full weekday name in dialog titles.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd | EEEE", Locale.getDefault());
    /**
     * Index 0 is the time column, 1 download and 2 upload; every sample array built in this class
     * uses the same three slots.
     */
    public final String[] labels = new String[3];

    public DetailsActivity() {
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Cyanea.getInstance().getTinter().tint(toolbar);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow only finishes this activity instead of navigating to a parent.
        toolbar.setNavigationOnClickListener(v -> onNavigateUp(v));

        preferences = BaseApplication.getPreferences();
        asyncLoad = PermissionUtils.hasNetworkStatsAccess(this);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Cyanea.getInstance().getAccent());
        swipeRefresh.setOnRefreshListener(() -> refreshData());

        usageSource = ((BaseApplication) getApplication()).getDataSource();
        // Read before any chart or list data is built, because every day lookup passes this flag
        // on.
        monthlyMode = Utils.hasWorkProfile(this);

        // The labels must be filled before createTimelineData runs, since the chart cursor is
        // built from this array.
        labels[0] = getString(R.string.chart_time);
        labels[1] = getString(R.string.download);
        labels[2] = getString(R.string.upload);

        TextView scMonths = findViewById(R.id.months_notice);
        TextView txtLastWeek = findViewById(R.id.txt_last_week);
        TextView lastWeek = findViewById(R.id.last_week);
        TextView txtLastMonth = findViewById(R.id.txt_last_month);
        TextView lastMonth = findViewById(R.id.last_month);
        TextView tvTotal = findViewById(R.id.tv_total);
        wifiTotalView = findViewById(R.id.wifi_total);
        mobileTotalView = findViewById(R.id.mobile_total);
        totalUsageView = findViewById(R.id.total_usage);

        applyTextColor(txtLastWeek);
        applyTextColor(lastWeek);
        applyTextColor(txtLastMonth);
        applyTextColor(lastMonth);
        applyTextColor(tvTotal);
        applyTextColor(wifiTotalView);
        applyTextColor(mobileTotalView);
        applyTextColor(totalUsageView);

        // The chart data is built before the chart view is looked up, so the database is read even
        // when the layout has no chart.
        TimelineChartCursor timelineData = createTimelineData();

        timelineChart = findViewById(R.id.timeline_chart);
        if (timelineChart != null) {

            if (Cyanea.getInstance().isDark()) timelineChart.setFooterLabelColor(ContextCompat.getColor(this, R.color.chart_footer_dark));
            else timelineChart.setFooterLabelColor(ContextCompat.getColor(this, R.color.chart_footer_light));

            timelineChart.setAnimateCursorTransition(false);

            final LayoutInflater layoutInflater = LayoutInflater.from(this);
            ViewGroup legend = findViewById(R.id.chart_legend);

            // The time label at index 0 gets no legend entry, so with three labels there are two
            // legend slots, download and upload.
            legendValueViews = new TextView[labels.length - 1];
            legendIcons = new ImageView[labels.length - 1];

            for (int i = 1; i < labels.length; i++) {
                View lgn = layoutInflater.inflate(R.layout.item_chart_legend, legend, false);
                ((TextView) lgn.findViewById(R.id.legend_label)).setText(labels[i]);
                legendValueViews[i - 1] = lgn.findViewById(R.id.legend_value);
                legendValueViews[i - 1].setText(getString(R.string.legend_empty_value));
                legendIcons[i - 1] = lgn.findViewById(R.id.legend_icon);
                // The expression works out to 0, so icons start with that filter until
                // applyLegendColors sets the palette colours.
                legendIcons[i - 1].setColorFilter(((int) (((float) ((0))) + ((float) 0))));

                legend.addView(lgn);
            }

            timelineChart.addOnSelectedItemChangedListener(new TimelineChartView.OnSelectedItemChangedListener() {
                @Override
                public void onNothingSelected() {
                    for (TextView t : getLegendValues(DetailsActivity.this)) {
                        t.setText(getString(R.string.legend_empty_value));
                    }
                }

                @Override
                public void onSelectedItemChanged(TimelineChartView.Item data, boolean animate) {
                    // series[i] lines up with legend slot i, so slot 0 shows download and slot 1
                    // upload for the picked day, formatted with the short size flag set.
                    if (getLegendValues(DetailsActivity.this) != null && getLegendValues(DetailsActivity.this).length > 0) {
                        for (int i = 0; i < getLegendValues(DetailsActivity.this).length; i++) {
                            getLegendValues(DetailsActivity.this)[i].setText(TrafficUtils.formatSize(((long) (data.series[i])), true));
                        }
                    }
                }

            });

            timelineChart.addOnColorPaletteChangedListener(colors -> applyLegendColors(colors));
            // The inflater is captured here so the day dialog can inflate its layout without
            // fetching a new one.
            timelineChart.setOnClickItemListener((data, startDraw) -> showDayDetails(layoutInflater, data, startDraw));
            timelineChart.setData(timelineData);
        }

        if (ConnectivityUtils.isConnected(this)) loadBannerAd();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A first list is shown at once from stored usage (buildTrafficList(false)); loadData
        // below may replace it.
        TrafficDetailAdapter adapter = new TrafficDetailAdapter(this, buildTrafficList(false));
        recyclerView.setAdapter(adapter);

        if (Utils.isAtLeastMarshmallow() && AppSettings.isSecondaryStatsShown(preferences)) {
            scMonths.setVisibility(View.VISIBLE);
            // The number of '|'-separated saved items is shown in the notice; for example "a|b|c"
            // splits into three pieces.
            String[] split = AppSettings.getSavedItems(preferences).split("\\|");
            scMonths.setText(String.format(getString(R.string.months_notice_format), split.length));
        } else {
            scMonths.setVisibility(View.GONE);
        }

        loadData();
    }

    /**
     * Only reached from the asynchronous branch of loadData, so only that branch also rebuilds the
     * chart after the list.
     */
    private void onDataLoaded(TrafficDetailAdapter result) {
        swipeRefresh.setRefreshing(false);
        recyclerView.setAdapter(result);

        timelineChart.setData(createTimelineData());
    }

    private void onNavigateUp(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) bannerAdView.destroy();
        if (fallbackAdView != null) fallbackAdView.destroy();
        // Clearing rather than disposing keeps the container usable, and it drops pending refresh
        // callbacks that would otherwise touch views of a destroyed activity.
        if (disposables != null && !disposables.isDisposed()) disposables.clear();
        super.onDestroy();
    }

    private void refreshData() {
        loadData();
        // The spinner is stopped right away; in the asynchronous branch fetchAdapterAsync turns it
        // back on and onDataLoaded or the error handler stops it.
        swipeRefresh.setRefreshing(false);
    }

    public final void loadBannerAd() {
        // Any Throwable while setting up ads is printed and swallowed, so ad failures never stop
        // the activity.
        try {
            final RelativeLayout adContainer = findViewById(R.id.ad_container);

            // When this check returns true the whole ad container is hidden and no request is
            // made.
            if (u1448.ﾠ_͏_8(BaseApplication.getPreferences())) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            // The primary banner is created in code and added to the container, which stays hidden
            // until onAdLoaded.
            bannerAdView = new AdView(this, u14b0.ﾠﾠ͏, AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAdView);

            final AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                    // On a primary banner error the layout's second banner is shown and loaded
                    // with a default request; it is read back through the static accessor from
                    // inside the listener.
                    fallbackAdView = findViewById(R.id.admob_banner);
                    fallbackAdView.setVisibility(View.VISIBLE);

                    com.google.android.gms.ads.AdRequest adRequest = new AdRequest
                            .Builder()
                            .build();

                    getFallbackAd(DetailsActivity.this).loadAd(adRequest);
                }

                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    adContainer.setVisibility(View.VISIBLE);
                    // The container becomes visible before the appear animation starts, so the
                    // animation plays on a shown view.
                    startViewAnimation(DetailsActivity.this, adContainer);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback

                }
            };

            // Request an ad
            bannerAdView.loadAd(bannerAdView.buildLoadAdConfig()
                    .withAdListener(adListener)
                    .build());
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh cursor, so the chart is handed new data rather than edited data.
     */
    public final TimelineChartCursor createTimelineData() {
        TimelineChartCursor timelineData = new TimelineChartCursor(labels);
        fillTimeline(timelineData);
        return timelineData;
    }

    /**
     * Walks day by day from 31 days before today's midnight to today inclusive, which is 32
     * lookups, building one sample per day. Days are kept from the first one whose download and
     * upload are both nonzero; every later day is kept even if it is zero. For example, if only
     * the last three days have traffic in both directions, three rows reach the chart.
     */
    public final void fillTimeline(TimelineChartCursor timelineData) {
        ArrayList<Object[]> values = new ArrayList<>();

        Calendar today = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // The cursor is a clone so that moving it leaves today's midnight fixed for the loop bound
        // and the empty-case sample.
        timelineCursor = (Calendar) today.clone();
        timelineCursor.add(Calendar.DATE, -31);

        boolean allEmpty = true;

        // Leading days are skipped until one has both download and upload traffic
        while (timelineCursor.compareTo(today) <= 0) {
            // Each day opens its own reader and query through buildHourSample.
            Object[] value = buildHourSample(timelineCursor.getTimeInMillis());

            if (((long) value[1]) != 0 && ((long) value[2]) != 0) {
                allEmpty = false;
            }

            if (!allEmpty) {
                values.add(value);
            }

            timelineCursor.add(Calendar.DATE, 1);
        }

        if (allEmpty) {
            // The single zero sample sits on today's midnight, also on a day of 23 or 25 hours.
            // This keeps the chart from getting an empty series.
            values.add(createEmptySample(today.getTimeInMillis()));
        }

        // The loop leaves the cursor one day past today; stepping back returns it to today's
        // midnight.
        timelineCursor.add(Calendar.DATE, -1);

        timelineData.addRows(values);
    }

    /**
     * Looks up the usage for the calendar day containing the timestamp and returns {timestamp,
     * download, upload}, with each direction the sum of Wi-Fi and mobile bytes.
     */
    public final Object[] buildHourSample(long timestamp) {
        DailyUsageReader parser = new DailyUsageReader(usageSource);
        Date date = new Date(timestamp);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Usage usage = parser.getDayUsage(false, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), null, monthlyMode);

        Object[] value = new Object[labels.length];
        value[0] = timestamp;


        // A missing day gives zeros in both directions, so the check in fillTimeline treats it as
        // empty.
        if (usage == null) {
            value[2] = value[1] = 0L;
        } else {
            value[1] = UsageRepository.getUsageBytes(usage, "rx", "wifi") + UsageRepository.getUsageBytes(usage, "rx", "mobile");
            value[2] = UsageRepository.getUsageBytes(usage, "tx", "wifi") + UsageRepository.getUsageBytes(usage, "tx", "mobile");
        }

        return value;
    }

    /**
     * Same three-slot layout as buildHourSample, with zero bytes in both directions.
     */
    public final Object[] createEmptySample(long timestamp) {
        Object[] value = new Object[labels.length];
        value[0] = timestamp;
        value[2] = value[1] = 0L;
        return value;
    }

    /**
     * Runs as the Single's callable, so the refresh spinner is switched on when the work starts,
     * and the list uses the getDayUsage path (monthly set to true).
     */
    private TrafficDetailAdapter fetchAdapterAsync() {
        swipeRefresh.setRefreshing(true);
        return new TrafficDetailAdapter(this, buildTrafficList(true));
    }

    /**
     * Builds one row for today, one for each of the previous 29 days, then a seven-day and a
     * thirty-day row. It also writes the three header totals as a side effect. The monthly
     * argument only picks the lookup: getDayUsage when true, the stored record keyed by yyMMdd
     * when false.
     */
    public final List<TrafficDetailData> buildTrafficList(boolean monthly) {
        final Calendar cr = Calendar.getInstance();
        final List<TrafficDetailData> usages = new ArrayList<>();
        final SimpleDateFormat sfd = new SimpleDateFormat((("MMM") + " dd") + ", yyyy", Locale.getDefault());
        // Locale.US keeps the yyMMdd digits ASCII so parseInt accepts them; the number is the key
        // for the stored-usage lookup.
        final long currentDate = Integer.parseInt(new SimpleDateFormat("yyMMdd", Locale.US).format(new Date()));
        Usage usage;

        DailyUsageReader parser = new DailyUsageReader(usageSource);

        if (monthly) {
            usage = parser.getDayUsage(true, cr.get(Calendar.DATE), cr.get(Calendar.MONTH), cr.get(Calendar.YEAR), null, monthlyMode);
        } else {
            usage = parser.getStoredUsage((int) currentDate);
        }

        /* Today */
        final Long totalRxToday = UsageRepository.getUsageBytes(usage, "rx", "wifi");
        // Today's figures seed every week and month sum, so the loops below only add earlier days.
        final Long totalTxToday = UsageRepository.getUsageBytes(usage, "tx", "wifi");
        final Long totalMobileRxToday = UsageRepository.getUsageBytes(usage, "rx", "mobile");
        final Long totalMobileTxToday = UsageRepository.getUsageBytes(usage, "tx", "mobile");

        /* Week and month totals, starting with today */
        long totalTxMonth = totalTxToday;
        long totalTxWeek = totalTxToday;
        long totalRxMonth = totalRxToday;
        long totalMobileTxWeek = totalMobileTxToday;
        long totalRxWeek = totalRxToday;
        long totalMobileTxMonth = totalMobileTxToday;
        long totalMobileRxMonth = totalMobileRxToday;
        long totalMobileRxWeek = totalMobileRxToday;

        /* Add Today */
        addTrafficRow(usages, new Date(), getString(R.string.today), totalRxToday, totalTxToday, totalMobileRxToday, totalMobileTxToday);

        // Read before the loop moves the calendar back, so it is today's day of the month.
        final int daysOfMonth = ((cr.get(Calendar.DATE)));

        long wifiTotal = 0;
        long mobileTotal = 0;

        // 30 days are read, one more than the 29 listed rows, but the extra day is only counted in
        // the month-so-far total.
        for (int i = 0; i < 30; i++) {

            /* Go to Previous Day */
            cr.add(Calendar.DATE, -1);
            // cr was already moved back one day, so on the first pass this is yesterday.
            Date parsedDate = cr.getTime();
            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyMMdd", Locale.US);
            DailyUsageReader parser1 = new DailyUsageReader(usageSource);

            int dateInt = Integer.parseInt(timestampFormat.format(parsedDate));

            if (monthly) {
                usage = parser1.getDayUsage(true, cr.get(Calendar.DATE), cr.get(Calendar.MONTH), cr.get(Calendar.YEAR), null, monthlyMode);
            } else {
                usage = parser1.getStoredUsage(dateInt);
            }

            final Long totalRxUsageItem = UsageRepository.getUsageBytes(usage, "rx", "wifi");
            final Long totalTxUsageItem = UsageRepository.getUsageBytes(usage, "tx", "wifi");
            final String usageDetailLabel = sfd.format(parsedDate);
            final Long totalMobileRxUsageItem = UsageRepository.getUsageBytes(usage, "rx", "mobile");
            final Long totalMobileTxUsageItem = UsageRepository.getUsageBytes(usage, "tx", "mobile");

            /* Calculate This Week */
            if (i < 6) {
                totalRxWeek += totalRxUsageItem;
                totalTxWeek += totalTxUsageItem;
                totalMobileRxWeek += totalMobileRxUsageItem;
                totalMobileTxWeek += totalMobileTxUsageItem;
            }

            /* Calculate This Month */
            if (i < 29) {
                totalRxMonth += totalRxUsageItem;
                totalTxMonth += totalTxUsageItem;
                totalMobileRxMonth += totalMobileRxUsageItem;
                totalMobileTxMonth += totalMobileTxUsageItem;
            }

            /* Total Month So Far */
            if (i < (daysOfMonth - 1)) {
                wifiTotal += totalRxUsageItem + totalTxUsageItem;
                mobileTotal += totalMobileRxUsageItem + totalMobileTxUsageItem;
            }

            if (i < 29) {
                addTrafficRow(usages, parsedDate, usageDetailLabel, totalRxUsageItem, totalTxUsageItem, totalMobileRxUsageItem, totalMobileTxUsageItem);
            }

        }

        // End of days loop

        /* Week Total Daily */
        addTrafficRow(usages, new Date(), getString(R.string.last_seven_days), totalRxWeek, totalTxWeek, totalMobileRxWeek, totalMobileTxWeek);

        /* Month Total Daily */
        addTrafficRow(usages, new Date(), getString(R.string.last_thirty_days), totalRxMonth, totalTxMonth, totalMobileRxMonth, totalMobileTxMonth);

        // The headers show the current month so far, which is the earlier days summed above plus
        // today.
        wifiTotalView.setText(TrafficUtils.formatSize(wifiTotal + totalRxToday + totalTxToday, false));
        mobileTotalView.setText(TrafficUtils.formatSize(mobileTotal + totalMobileRxToday + totalMobileTxToday, false));
        // The overall total adds the Wi-Fi and mobile figures exactly as they appear in the two
        // headers above.
        totalUsageView.setText(TrafficUtils.formatSize(wifiTotal + totalRxToday + totalTxToday + (mobileTotal + totalMobileRxToday + totalMobileTxToday), false));

        return usages;
    }

    public final void applyTextColor(TextView textView) {
        // Chooses light gray text on a dark theme background and dark gray otherwise, so the text
        // contrasts with it.
        textView.setTextColor(ColorChecks.isDarkColor(Cyanea.getInstance().getBackgroundColor()) ? Color.LTGRAY : Color.DKGRAY);
    }

    /**
     * Slot 0 gets the download icon and slot 1 the upload icon; colors must hold at least as many
     * entries as there are legend icons.
     */
    private void applyLegendColors(int[] colors) {
        for (int i = 0, e = legendIcons.length; i < e; i++) {
            legendIcons[i].setColorFilter(colors[i]);
            if (i == 0) {
                legendIcons[i].setImageResource(R.drawable.ic_legend_download);
            } else if (i == 1) {
                legendIcons[i].setImageResource(R.drawable.ic_legend_upload);
            }
        }
    }

    /**
     * Queries that day's usage once and shows Wi-Fi and mobile bytes per direction in a dialog.
     * The same Usage object is later handed to openAppStats.
     */
    private void showDayDetails(LayoutInflater inflater, TimelineChartView.Item data, int startDraw) {
        String title = dayFormat.format(data.timestamp);

        DailyUsageReader parser = new DailyUsageReader(usageSource);
        long timestamp = data.timestamp;
        Date inspectedDate = new Date(timestamp);
        Calendar usageDate = Calendar.getInstance();
        usageDate.setTime(inspectedDate);
        Usage inspectedUsage = parser.getDayUsage(false, usageDate.get(Calendar.DATE), usageDate.get(Calendar.MONTH), usageDate.get(Calendar.YEAR), null, monthlyMode);
        String rxMobile = TrafficUtils.formatSize(UsageRepository.getUsageBytes(inspectedUsage, "rx", "mobile"), false);
        String txMobile = TrafficUtils.formatSize(UsageRepository.getUsageBytes(inspectedUsage, "tx", "mobile"), false);
        String rxWifi = TrafficUtils.formatSize(UsageRepository.getUsageBytes(inspectedUsage, "rx", "wifi"), false);
        String txWifi = TrafficUtils.formatSize(UsageRepository.getUsageBytes(inspectedUsage, "tx", "wifi"), false);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);

        // Each label id gets a "network, direction" caption and the matching value id gets the
        // formatted bytes, so the local variable names don't describe the rows.
        View layout = inflater.inflate(R.layout.dialog_day_usage, new TableLayout(this));
        dialogBuilder.setView(layout);

        TextView txtMobileRx = layout.findViewById(R.id.mobile_rx_label);
        TextView txtMobileTx = layout.findViewById(R.id.mobile_rx_value);
        TextView txtWifiRx = layout.findViewById(R.id.mobile_tx_label);
        TextView txtWifiTx = layout.findViewById(R.id.mobile_tx_value);
        TextView txtTotalRx = layout.findViewById(R.id.wifi_rx_label);
        TextView txtTotalTx = layout.findViewById(R.id.wifi_rx_value);
        TextView txtTotal = layout.findViewById(R.id.wifi_tx_label);
        TextView txtTotalTx2 = layout.findViewById(R.id.wifi_tx_value);

        txtMobileRx.setText(getString(R.string.network_direction_format, getString(R.string.mobile), getString(R.string.download)));
        txtMobileTx.setText(rxMobile);
        txtWifiRx.setText(getString(R.string.network_direction_format, getString(R.string.mobile), getString(R.string.upload)));
        txtWifiTx.setText(txMobile);
        txtTotalRx.setText(getString(R.string.network_direction_format, getString(R.string.wifi), getString(R.string.download)));
        txtTotalTx.setText(rxWifi);
        txtTotal.setText(getString(R.string.network_direction_format, getString(R.string.wifi), getString(R.string.upload)));
        txtTotalTx2.setText(txWifi);

        dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel());

        // The app statistics button is only offered when network stats access is granted at the
        // moment the dialog opens.
        if (PermissionUtils.hasNetworkStatsAccess(this)) {
            dialogBuilder.setNegativeButton("👀 " + getString(R.string.app_stats),
                    (dialog, which) -> openAppStats(inspectedUsage, data, dialog, which));
        }

        dialogBuilder.create().show();
        // The chart scrolls to the tapped day after the dialog is shown.
        timelineChart.scrollTo(data.timestamp);
    }

    /**
     * The statistics screen opens only when the day's combined mobile and Wi-Fi bytes are above
     * zero; otherwise a toast says there is no data.
     */
    private void openAppStats(Usage usage, TimelineChartView.Item data, DialogInterface dialog, int which) {
        if (UsageRepository.getUsageBytes(usage, "both", "mobile") +
                UsageRepository.getUsageBytes(usage, "both", "wifi") > 0) {

            Intent appStatsIntent = new Intent(DetailsActivity.this, AppStatsActivity.class);
            // Period type 0 is used for the range, and the same 0 is sent as stats_type; the
            // timestamp extra is added only when the range start is not null.
            Pair targetDate = StatsPeriods.getPeriodRange(data.timestamp, 0);
            if (targetDate.first != null) {
                appStatsIntent.putExtra("stats_type", 0);
                appStatsIntent.putExtra("stats_timestamp", (Serializable) targetDate.first);
            }

            startActivity(appStatsIntent);
        } else {
            Utils.showToast(this, getString(R.string.no_usage_data));
        }
    }

    /**
     * Plays the ad_appear animation; it runs when an ad has loaded.
     */
    public final void playClickAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.ad_appear);
        view.startAnimation(animation);
    }

    /**
     * With network stats access, building the list goes through a Single on the main-thread
     * scheduler, its subscription is kept for onDestroy, and on success both the list and the
     * chart are replaced. Without it the list is rebuilt from stored usage and the chart is left
     * as it was.
     */
    public final void loadData() {
        if (asyncLoad) {
            final Disposable subscription = Single.fromCallable(this::fetchAdapterAsync)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .hide()
                    .subscribe(result -> onDataLoaded(result), throwable -> {
                        // On failure the spinner is stopped so the refresh gesture can be used
                        // again.
                        throwable.printStackTrace();
                        swipeRefresh.setRefreshing(false);
                    });

            disposables.add(subscription);
        } else {
            TrafficDetailAdapter result = new TrafficDetailAdapter(this, buildTrafficList(false));
            recyclerView.setAdapter(result);
        }
    }

    /**
     * Static accessors used by the anonymous listeners, which pass the activity in explicitly.
     */
    public static TextView[] getLegendValues(DetailsActivity self) {
        return self.legendValueViews;
    }

    public static com.google.android.gms.ads.AdView getFallbackAd(DetailsActivity self) {
        return self.fallbackAdView;
    }

    public static com.google.android.gms.ads.AdView setFallbackAd(DetailsActivity self, com.google.android.gms.ads.AdView adView) {
        return self.fallbackAdView = adView;
    }

    public static void startViewAnimation(DetailsActivity self, View view) {
        self.playClickAnimation(view);
    }

    /**
     * Sizes are formatted per column, but each total is summed from the raw byte counts before
     * formatting. The same list is returned so calls can be chained.
     */
    public static List<TrafficDetailData> addTrafficRow(List<TrafficDetailData> usages, Date date,
                                                        String label, long rx, long tx, long mobileRx, long mobileTx) {

        TrafficDetailData usage = new TrafficDetailData();
        usage.setTimestamp(date);
        usage.setDate(label);
        usage.setWifiRx(TrafficUtils.formatSize(rx, false, false));
        usage.setWifiTx(TrafficUtils.formatSize(tx, false, false));
        usage.setWifiTotal(TrafficUtils.formatSize(rx + tx, false, false));
        usage.setMobileRx(TrafficUtils.formatSize(mobileRx, false, false));
        usage.setMobileTx(TrafficUtils.formatSize(mobileTx, false, false));
        usage.setMobileTotal(TrafficUtils.formatSize(mobileRx + mobileTx, false, false));
        usage.setAllTotal(TrafficUtils.formatSize(rx + tx + mobileRx + mobileTx, false, false));
        usages.add(usage);

        return usages;
    }

}
