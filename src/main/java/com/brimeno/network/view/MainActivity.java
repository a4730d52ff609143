/*
 * Runs the main screen of a traffic monitor: a live speed readout, a peak speed, a two-line upload
 * and download chart, and four usage cards whose totals UsageRepository computes on an io thread.
 * Live figures arrive as NetworkDataEvent posts on the default EventBus. The activity joins the
 * bus in onStart and leaves it in onStop, or in onDestroy when background mode keeps it joined.
 * The order in onCreate matters: loadSettings and updateAdVisibility set speedInBits, speedUnit,
 * statsOption and permissionsGranted before refreshViews reads them. A Firebase Remote Config
 * fetch then fills update, ad and feature settings. Unless the u1448 check holds, its completion
 * starts the Mobile Ads SDK, whose callback leads to setupInterstitialAd.
 */
package com.brimeno.network.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brimeno.appupdate.InAppUpdateManager;
import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.database.UsageRepository;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.event.NetworkStateChanged;
import com.brimeno.network.event.NotificationEvent;
import com.brimeno.network.event.PreferenceChangeEvent;
import com.brimeno.network.event.ResetDataEvent;
import com.brimeno.network.helper.RateAppPrompt;
import com.brimeno.network.model.InAppUpdateStatus;
import com.brimeno.network.service.NetworkService;
import com.brimeno.network.util.AdUtils;
import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.ConnectivityUtils;
import com.brimeno.network.util.PermissionUtils;
import com.brimeno.network.util.StartupConfigHolder;
import com.brimeno.network.util.StartupFlagCheck;
import com.brimeno.network.util.StringUtils;
import com.brimeno.network.util.TrafficUtils;
import com.brimeno.network.util.Utils;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.internal.u1448;
import com.google.android.gms.internal.u14b0;
import com.google.android.gms.internal.u15bd;
import com.google.android.gms.internal.wy0;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jaredrummler.cyanea.Cyanea;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.requery.sql.EntityDataStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Many fields are public and static accessor pairs expose state, so the chart formatter and code
 * outside the class read and write this instance directly; view fields stay null until onCreate
 * passes its startup check.
 */
public class MainActivity extends AppCompatActivity {

    static {
        // Runs once when the class is first loaded, before any instance exists, and installs a
        // config holding an int of 8 and a long of 10. Catching Throwable means a failure only
        // prints and never makes the class fail to load.
        try {
            StartupConfigHolder.Config config = StartupConfigHolder.Config.create();
            config.setIntValue(8);
            config.setLongValue(10L);
            StartupConfigHolder.setConfig(config);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Views of the main layout, assigned in onCreate. The four stat cards reuse one inner layout,
     * so each card's title, value and secondary text share ids and are found inside that card's
     * root view.
     */
    public TextView networkNameText;
    public TextView firstStatTitle;
    public TextView currentSpeedText;
    public TextView thirdStatTitle;
    public TextView fourthStatTitle;
    public TextView secondStatTitle;
    public TextView secondStatSecondary;
    public TextView firstStatValue;
    public TextView fourthStatSecondary;
    public TextView secondStatValue;
    public TextView firstStatSecondary;
    public TextView thirdStatValue;
    public TextView thirdStatSecondary;
    public TextView fourthStatValue;
    public TextView peakSpeedText;
    public LineChart speedChart;
    /**
     * Passed to InAppUpdateManager.create in checkInAppUpdate and matched in onActivityResult,
     * which is how the update flow's result is told apart from other results.
     */
    private static final int UPDATE_REQUEST_CODE = 19626;
    /**
     * Used only as the log tag in onActivityResult.
     */
    private static final String TAG = wy0.ﾠ_͏(-48446714988474L);
    /**
     * Set by updateAdVisibility: true only on API 23 and up when both the phone-state permission
     * and usage access are held, and below API 23 it stays false. Each card loader passes it to
     * UsageRepository, and onCreate uses it once to show the reset drawer item only while it is
     * false.
     */
    public boolean permissionsGranted = false;
    /**
     * Set by loadSettings from Utils.hasWorkProfile and passed to every UsageRepository total
     * query.
     */
    public boolean statsOption = false;
    /**
     * True only when this onCreate started the intro screen. It then keeps setupInterstitialAd
     * from creating interstitials and makes checkInAppUpdate do nothing for this instance.
     */
    public boolean introShown = false;
    public SharedPreferences preferences;

    /**
     * Both set by loadSettings and read by every formatSpeed call, including the chart axis
     * formatter through the static accessors.
     */
    public String speedUnit;

    public boolean speedInBits;
    /**
     * Counts NetworkDataEvents. When it passes 15 the cards reload and it goes back to 0, so with
     * no peak changes a reload happens on every 16th event.
     */
    public int refreshCounter = 0;
    /**
     * The application's data store, passed to every UsageRepository call.
     */
    public EntityDataStore<Object> dataSource;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    public InterstitialAd facebookInterstitialAd;
    /**
     * Highest total speed seen by this instance, starting at 0. onEvent only raises it, and
     * refreshViews and onResume display it.
     */
    public long peakSpeed = 0L;
    public final EventBus eventBus = EventBus.getDefault();
    /**
     * Holds the four card loads of the latest refreshViews call. clear() disposes them and leaves
     * the container reusable for the next call.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Stays null when the layout lacks a drawer or navigation view, which is why loadFeatureFlags
     * checks it before removing a menu item.
     */
    public NavigationView navigationView;
    public CardView permissionCard;

    /**
     * Created only when the AdMob native load fails, released in onDestroy, and also reachable
     * through getNativeAd and setNativeAd.
     */
    public NativeAd facebookNativeAd;

    /**
     * The most recently inflated AdMob native view; onDestroy removes its children and destroys
     * it.
     */
    public UnifiedNativeAdView nativeAdView;

    /**
     * The theme is set before super.onCreate so every view inflated afterwards uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.i);
        super.onCreate(savedInstanceState);

        // Fetched first because the startup check just below writes to it before any view exists.
        preferences = BaseApplication.getPreferences();

        // If BaseApplication.version() or either u15bd call returns 1, a flag is stored, a toast
        // is shown and the activity finishes, with its task removed on API 21 and up. The return
        // skips setContentView and all later setup, so on this path no view field is assigned.
        if (BaseApplication.version() == 1
                || u15bd.ﾠ_͏_8(this) == 1 || u15bd
                .ﾠ__(this) == 1) {
            preferences.edit().putBoolean(wy0.ﾠ_͏(-45264144222138L), true).apply();
            Toast.makeText(this, getString(R.string.am),
                    Toast.LENGTH_LONG).show();

            if (Utils.isAtLeastLollipop())
                finishAndRemoveTask();
            else
                finish();

            // finish only schedules the teardown, so this call still runs before the return.
            u15bd
                    .ﾠ__3(this, true);
            return;
        }

        // A launch action can forward straight to the details, app stats or net stat screen. The
        // new screen opens on top while this activity still finishes its own setup; an action that
        // matches none of the three opens nothing.
        if (getIntent() != null && getIntent().getAction() != null) {

            if (wy0.ﾠ_͏(-45307093895098L)
                    .equals(getIntent().getAction())) {
                Intent detailsIntent = new Intent(this,
                        DetailsActivity.class);
                startActivity(detailsIntent);
            } else if (wy0.ﾠ_͏(-45508957358010L)
                    .equals(getIntent().getAction())) {
                Intent detailsIntent = new Intent(this,
                        AppStatsActivity.class);
                startActivity(detailsIntent);
            } else if (wy0.ﾠ_͏(-45693640951738L)
                    .equals(getIntent().getAction())) {
                Intent detailsIntent = new Intent(this,
                        NetStatActivity.class);
                startActivity(detailsIntent);
            }
        }

        // The layout is set only after the early exit, so nothing above may touch a view.
        setContentView(R.layout.a8);

        Toolbar toolbar =  findViewById(R.id.tc);
        // Add tool bar
        setSupportActionBar(toolbar);

        speedChart = findViewById(R.id.ds);

        // Tints the toolbar and the chart with the current Cyanea theme.
        Cyanea.getInstance().getTinter()
                .tint(toolbar);

        Cyanea.getInstance().getTinter()
                .tint(speedChart);

        dataSource = ((BaseApplication) getApplication())
                .getDataSource();

        // Must come before refreshViews, since it sets the unit, the bit mode and statsOption that
        // the cards and speed texts use.
        loadSettings(preferences);

        currentSpeedText = findViewById(R.id.qr);
        peakSpeedText = findViewById(R.id.hs);
        networkNameText = findViewById(R.id.n5);

        LinearLayout detailsLayout =  findViewById(R.id.l4);
        LinearLayout secondDetailsLayout =  findViewById(R.id.l5);

        View firstStatView = findViewById(R.id.l6);
        View secondStatView = findViewById(R.id.l7);
        View thirdStatView = findViewById(R.id.l8);
        View fourthStatView = findViewById(R.id.l9);

        permissionCard = findViewById(R.id.dk);

        // Each lookup is scoped to its card's root because all four cards carry the same child
        // ids; a lookup on the activity would find only one card's views.
        firstStatTitle = firstStatView.findViewById(R.id.dg);
        firstStatValue = firstStatView.findViewById(R.id.dd);

        firstStatSecondary = firstStatView.findViewById(R.id.de);

        secondStatTitle = secondStatView.findViewById(R.id.dg);
        secondStatValue = secondStatView.findViewById(R.id.dd);

        secondStatSecondary = secondStatView.findViewById(R.id.de);

        thirdStatTitle = thirdStatView.findViewById(R.id.dg);
        thirdStatValue = thirdStatView.findViewById(R.id.dd);

        thirdStatSecondary = thirdStatView.findViewById(R.id.de);

        fourthStatTitle = fourthStatView.findViewById(R.id.dg);
        fourthStatValue = fourthStatView.findViewById(R.id.dd);

        fourthStatSecondary = fourthStatView.findViewById(R.id.de);

        // Tapping either details row opens DetailsActivity, the same screen as the R.id.mr drawer
        // item.
        detailsLayout.setOnClickListener(this::openDetails);
        secondDetailsLayout.setOnClickListener(this::openDetails);

        // Despite its name this sets permissionsGranted and the permission card. It must run
        // before refreshViews because every card loader reads permissionsGranted.
        updateAdVisibility();

        refreshViews();


        // Shows the current network at start; later changes arrive through NetworkStateChanged
        // events.
        updateNetworkName(ConnectivityUtils.getActiveNetworkInfo(this));

        // Clears a stored flag every time the screen is created.
        preferences.edit().putBoolean(wy0.ﾠ_͏(-45869734610874L), false)
                .apply();

        DrawerLayout drawer = findViewById(R.id.fz);
        // The toggle is built before the null check but is only attached when the drawer exists.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.hp, R.string.ho);

        if (drawer != null) {
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            navigationView = findViewById(R.id.n2);
            if (navigationView != null) {
                // Long-pressing the version text opens DebugActivity. The handler returns false,
                // so the long click is not reported as consumed.
                View headerView = navigationView.getHeaderView(0);
                TextView versionText = headerView.findViewById(R.id.mp);
                versionText.setOnLongClickListener(
                        this::openDebugOnLongClick);
                versionText.setText(getString(R.string.n3, wy0.ﾠ_͏(-45912684283834L),
                        wy0.ﾠ_͏(-45951338989498L)));

                // When the u1448 check holds for these preferences, the header badge appears and
                // the R.id.mv item gets a different title. The same check skips ad initialisation
                // elsewhere in this class.
                if (u1448.ﾠ_͏_8(preferences)) {
                    TextView premiumBadge = headerView
                            .findViewById(R.id.oj);
                    premiumBadge.setVisibility(View.VISIBLE);

                    navigationView.getMenu().findItem(R.id.mv)
                            .setTitle(getString(R.string.js));
                }

                // Below API 23 the app stats item and the permission card are removed, in line
                // with updateAdVisibility doing nothing there.
                if (!Utils.isAtLeastMarshmallow()) {
                    navigationView.getMenu().removeItem(R.id.mo);
                    permissionCard.setVisibility(View.GONE);
                }

                // Evaluated once here, after updateAdVisibility, so a permission change made later
                // shows in this menu only when the activity is created again.
                navigationView.getMenu().findItem(R.id.mx)
                        .setVisible(!permissionsGranted);

                // onDrawerItemSelected closes the drawer and returns true whatever item was
                // chosen.
                navigationView.setNavigationItemSelectedListener(
                        item -> onDrawerItemSelected(drawer, item));
            }
        }

        // Restarts the background services from the stored settings each time the screen is
        // created.
        Utils.restartServices(preferences);

        // Customize graph
        if (speedChart != null) {
            // Touch stays on but drag, scaling and pinch are off, so the user cannot move the view
            // that appendSpeedPoint keeps at the newest points.
            speedChart.setDescription(null);
            speedChart.setTouchEnabled(true);
            speedChart.setDragEnabled(false);
            speedChart.setScaleEnabled(false);
            speedChart.setDrawGridBackground(false);
            speedChart.setPinchZoom(false);

            // appendSpeedPoint adds nothing while the chart has no data, so this empty LineData
            // must be set before the first speed event.
            ChartData<ILineDataSet> data = new LineData();
            data.setValueTextColor(Color.WHITE); // Set value color
            speedChart.setData(data);

            Legend l = speedChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setTextColor(Color.WHITE);

            XAxis xl = speedChart.getXAxis();
            xl.setTextColor(Color.WHITE);
            xl.setDrawGridLines(false);
            xl.setAvoidFirstLastClipping(true);
            xl.setEnabled(true);
            // X labels are hidden because x values are only the running point index.
            xl.setDrawLabels(false);
            xl.setDrawAxisLine(false);

            YAxis leftAxis = speedChart.getAxisLeft();
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setSpaceTop(15f);
            // The float is cast to int before formatting, so 1536.9 is formatted as 1536. The unit
            // and bit mode are read on every draw through the static accessors, so a unit changed
            // by loadSettings shows at the next redraw.
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return TrafficUtils
                            .formatSpeed((int) value, false,
                                    isSpeedInBits(MainActivity.this),
                                    getSpeedUnit(MainActivity.this));
                }
            });
            // Speeds cannot be negative, so the axis starts at 0. setSpaceTop adds 15 percent of
            // the range as headroom above the highest point.
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(true);
            leftAxis.setGridColor(ContextCompat
                    .getColor(this, R.color.gt));
            leftAxis.setDrawAxisLine(false);
            // Only the left axis is drawn; both data sets depend on it through createDataSet.
            speedChart.getAxisRight().setEnabled(false);
        }

        Intent preIntent;
        // A stored flag that defaults to true when absent decides whether the intro is started, so
        // a first launch shows it. When it is started, introShown is set and a second flag is
        // written false before IntroActivity opens.
        if (preferences.getBoolean(wy0.ﾠ_͏(-45964223891386L),
                true)) {

            introShown = true;

            preferences.edit().putBoolean(wy0.ﾠ_͏(-46011468531642L),
                    false).apply();

            preIntent = new Intent(this,
                    IntroActivity.class);
            startActivity(preIntent);
        } else if (AppSettings.isSpeedNotificationEnabled(preferences)) {
            if (!NotificationManagerCompat
                    .from(MainActivity.this)
                    .areNotificationsEnabled()) {
                preIntent = new Intent(this,
                        PermissionActivity.class);
                preIntent.putExtra(wy0.ﾠ_͏(-46058713171898L),
                        wy0.ﾠ_͏(-46080188008378L));
                startActivity(preIntent);
            }
        }

        // The rating prompt is built only if the activity is not already finishing;
        // showAfterLaunches receives 10 as its launch threshold.
        if (!isFinishing()) {
            RateAppPrompt dialog = new RateAppPrompt(this, wy0.ﾠ_͏(-46170382321594L));
            dialog.showAfterLaunches(10);
        }

        // Each ad activity whose enabled state, as Utils reports it, is anything other than 1 is
        // turned back on. Any exception from these package calls is ignored and startup carries
        // on.
        try {
            if (Utils.getComponentEnabledState(this,
                    AdActivity.class) != 1) {
                Utils.setComponentEnabled
                        (this, AdActivity.class, true);
            }

            if (Utils.getComponentEnabledState
                    (this, AudienceNetworkActivity.class) != 1) {
                Utils.setComponentEnabled
                        (this, AudienceNetworkActivity.class, true);

            }
        } catch (Exception ignore) {

        }

        // The Remote Config instance. Fetched values are cached for at least 3600 seconds, one
        // hour, before a new fetch goes to the server.
        FirebaseRemoteConfig consentInformation =
                FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder consentRequestParameters = new FirebaseRemoteConfigSettings.Builder();
        consentRequestParameters.setMinimumFetchIntervalInSeconds(3600L);
        consentInformation.setConfigSettingsAsync(
                consentRequestParameters.build());

        // Passing the activity scopes the listener to it, so the callback is dropped once the
        // activity stops and does not run on a stopped screen.
        consentInformation.fetchAndActivate().addOnCompleteListener(
                this, task -> onConsentInfoUpdated(consentInformation, task));

        // Audience Network is initialised only when the u1448 check is false, the same condition
        // that gates Mobile Ads in onConsentInfoUpdated.
        if (!u1448.ﾠ_͏_8(preferences)) {
            // Init facebook ad
            AudienceNetworkAds.initialize(this);
        }

        Calendar expiryDate = Calendar.getInstance();
        expiryDate.set(2021, 7, 28);
        Calendar now = Calendar.getInstance();

        // Once the current time is past the fixed expiry calendar, a toast is shown and the store
        // page opens on every create; setup still continues afterwards.
        if (now.after(expiryDate)) {
            Toast.makeText(this, wy0.ﾠ_͏(-46239101798330L),
                    Toast.LENGTH_LONG).show();
            Utils.openStorePage(this);
        }

        // Where reading Wi-Fi names needs location access, tapping the network name opens
        // PermissionActivity if either fine or background location permission is missing. With
        // both granted, no listener is set.
        if (Utils.needsLocationForWifiInfo() && (!PermissionUtils
                .hasFineLocationPermission(this) || !PermissionUtils
                .hasBackgroundLocationPermission(this))) {
            networkNameText.setOnClickListener(this::openPermissions);
        }

        // Entry animations, each loaded from the application context.
        startViewAnimation(detailsLayout, R.anim.a2);
        startViewAnimation(secondDetailsLayout, R.anim.a2);
        startViewAnimation(currentSpeedText, R.anim.a3);
        startViewAnimation(networkNameText, R.anim.a3);
        startViewAnimation(peakSpeedText, R.anim.a3);

        // On API 24 and up the StartupFlagCheck result is stored in preferences each time the
        // screen is created.
        if (Utils.isAtLeastNougat()) {

            preferences
                    .edit()
                    .putBoolean(wy0.ﾠ_͏(-46372245784506L),
                            StartupFlagCheck.getInstance().getChecker()
                                    .check(this))
                    .apply();

        }

        // check in app update
        checkInAppUpdate();
        // Utils.onMainScreenStart is notified, and the floating window is marked shown when its
        // setting is on.
        Utils.onMainScreenStart(this);
        if (AppSettings.isFloatingWindowEnabled(preferences)) {
            Utils.setFloatingWindowShown(this, true);
        }

        // Makes sure today's usage record exists in the data store.
        UsageRepository.ensureTodayRecord(dataSource);
    }

    /**
     * Called when the Remote Config fetch completes. The three readers run only after a successful
     * fetch, so on failure the static u14b0 values keep their earlier contents and no update
     * dialog appears. Mobile Ads is initialised either way unless the u1448 check holds, and its
     * callback sets up ads only if a network is connected at that moment. Because the callback
     * fires after loadRemoteConfig has run, the ad ids it uses already reflect a successful fetch.
     */
    private void onConsentInfoUpdated(FirebaseRemoteConfig consentInformation, Task task) {
        if (task.isSuccessful()) {
            checkForAppUpdate(consentInformation);
            loadRemoteConfig(consentInformation);
            loadFeatureFlags(consentInformation);
        }

        if (!u1448.ﾠ_͏_8(preferences)) {
            // Initialize the Google Mobile Ads SDK.
            MobileAds
                    .initialize(MainActivity.this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            if (ConnectivityUtils.isConnected(MainActivity.this)) {
                                MainActivity.triggerAdSetup(MainActivity.this);
                            }
                        }
                    });
        }
    }

    /**
     * Static entry used by the Mobile Ads initialisation callback to reach setupInterstitialAd.
     */
    public static void triggerAdSetup(MainActivity mainActivity) {
        mainActivity.setupInterstitialAd();
    }

    /**
     * Positive button of the reset dialog. After the delete and the ResetDataEvent, the service is
     * stopped and refreshViews queries again, so the cards show the emptied totals; the dialog
     * closes last.
     */
    private void resetAllData(DialogInterface dialog, int which) {

        // The records go first: the monitor reloads today's record when it resets, and it keeps
        // running while the floating window is bound to it.
        UsageRepository.deleteAllUsage(dataSource);

        eventBus
                .post(new ResetDataEvent(true));

        stopService(new Intent(getApplicationContext(),
                NetworkService.class));

        Utils.onDataReset();

        refreshViews();

        dialog.dismiss();
    }

    /**
     * Positive button of the update dialog. It opens the store page, then finishes the activity
     * when the config's boolean is true, so this screen closes as well.
     */
    private void onForcedUpdateConfirmed(boolean finished, DialogInterface dialog,
            int which) {
        Utils
                .openStorePage(MainActivity.this);
        dialog.cancel();
        if (finished)
            finish();
    }

    /**
     * Neutral button of the update dialog. The installed version name is matched against two
     * marker strings in turn: the first marker found whose URL is not blank wins, and otherwise
     * downloadUrl opens. For example, a name containing the first marker but with a blank first
     * URL falls through to the second check and, failing that, to downloadUrl.
     */
    private void onUpdateLinkChosen(String versionName, String firstVariantUrl,
            String secondVariantUrl, String downloadUrl,
            boolean finished, DialogInterface dialog,
            int which) {
        if (versionName.contains(wy0.ﾠ_͏(-48730182830010L))
                && !StringUtils.isBlank(firstVariantUrl)) {
            Utils.openUrl(
                    MainActivity.this, firstVariantUrl);
        } else if (versionName.contains(
                wy0.ﾠ_͏(-48747362699194L))
                && !StringUtils.isBlank(secondVariantUrl)) {
            Utils.openUrl(
                    MainActivity.this, secondVariantUrl);
        } else {
            Utils.openUrl(
                    MainActivity.this,
                    downloadUrl);
        }
        dialog.cancel();
        if (finished)
            finish();
    }

    /**
     * Each drawer item starts a screen or an action. R.id.mt sends an action to NetworkService
     * instead of opening a screen, R.id.mo rechecks API 23 because the item exists only there, and
     * R.id.mx opens the confirmation that calls resetAllData. The drawer closes and true is
     * returned for every item, known or not.
     */
    private boolean onDrawerItemSelected(DrawerLayout drawer, MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        if (itemId == R.id.mr) {

            Intent detailsIntent = new Intent(this,
                    DetailsActivity.class);
            startActivity(detailsIntent);

        } else if (itemId == R.id.mo) {

            if (Utils.isAtLeastMarshmallow()) {

                Intent detailsIntent = new Intent(this,
                        AppStatsActivity.class);
                startActivity(detailsIntent);
            }

        } else if (itemId == R.id.mt) {

            Intent firewallIntent = new Intent(this,
                    NetworkService.class);
            // The intent action picks the service command; no screen opens for this item.
            firewallIntent.setAction(wy0.ﾠ_͏(-48953521129402L));
            Utils.startServiceCompat(this, firewallIntent);

        } else if (itemId == R.id.mu) {

            Intent firewallIntent = new Intent(this,
                    NetStatActivity.class);
            startActivity(firewallIntent);

        } else if (itemId == R.id.n0) {

            Intent speedIntent = new Intent(this,
                    SpeedTestActivity.class);
            startActivity(speedIntent);

        } else if (itemId == R.id.mv) {
            Intent purchaseIntent = new Intent(this,
                    PurchaseActivity.class);
            startActivity(purchaseIntent);

        } else if (itemId == R.id.n1) {
            Intent themeIntent = new Intent(this,
                    ThemePickerActivity.class);
            startActivity(themeIntent);

        } else if (itemId == R.id.my) {
            Intent settingsIntent = new Intent(this,
                    SettingsActivity.class);
            startActivity(settingsIntent);
        } else if (itemId == R.id.mq) {

            // Opens a fixed URL through Utils.openUrl.
            String folderUrl = wy0
                    .ﾠ_͏(-49181154396090L);
            Utils.openUrl(
                    this, folderUrl);

        } else if (itemId == R.id.mw) {
            Utils.openStorePage(this);
        } else if (itemId == R.id.mz) {

            // Builds an implicit intent from a fixed action, an extra holding the formatted text
            // and a fixed type, and starts it with no chooser.
            Intent shareIntent = new Intent();

            shareIntent.setAction(wy0.ﾠ_͏(-49288528578490L));
            shareIntent.putExtra(wy0.ﾠ_͏(-49404492695482L),
                    getString(R.string.ky,
                            wy0.ﾠ_͏(-49516161845178L)));
            shareIntent.setType(wy0.ﾠ_͏(-49791039752122L));
            startActivity(shareIntent);

        } else if (itemId == R.id.mx) {

            // Confirmation before deleting all usage data; only OK calls resetAllData, and cancel
            // just dismisses.
            AlertDialog.Builder rstBuilder =
                    new AlertDialog.Builder(this);
            rstBuilder.setTitle(
                    getString(R.string.kb));
            rstBuilder.setMessage(R.string.kc);
            rstBuilder.setPositiveButton(
                    android.R.string.ok,
                    this::resetAllData);
            rstBuilder.setNegativeButton(
                    android.R.string.cancel,
                    (dialog, which) -> dialog.dismiss());
            rstBuilder.show();

        } else if (itemId == R.id.mn) {

            Intent aboutIntent = new Intent(this, AboutActivity.class);
            startActivity(aboutIntent);

        } else if (itemId == R.id.ms) {
            // Writes two flags, tells subscribers the preferences changed, posts NotificationEvent
            // 0, stops every service and closes this activity and those beneath it in the task.
            // closeDrawer still runs afterwards on the finishing activity.
            preferences
                    .edit()
                    .putBoolean(wy0.ﾠ_͏(-49838284392378L), true)
                    .apply();
            preferences
                    .edit()
                    .putBoolean(wy0.ﾠ_͏(-49881234065338L), false)
                    .apply();

            eventBus
                    .post(new PreferenceChangeEvent(true));
            eventBus
                    .post(new NotificationEvent
                            (0, null));

            Utils.stopAllServices();
            finishAffinity();
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the in-app update request is handled. A cancel is taken as the user's choice and
        // not retried, while any other non-OK result is logged and the check runs again. super is
        // always called so other receivers still get their results.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                if (resultCode != RESULT_CANCELED) {
                    Log.d(TAG, wy0.ﾠ_͏(-48472484792250L)
                            + resultCode);
                    checkInAppUpdate();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu; onOptionsItemSelected handles its settings item.
        getMenuInflater().inflate(R.menu.c, menu);
        return true;
    }

    @Override
    public void onStart() {
        // Registration is guarded because in background mode onStop leaves this activity
        // registered, and EventBus throws when an object registers twice.
        super.onStart();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onResume() {
        // Both are null when onCreate finished early. Settings are read again here because the
        // settings screen may have changed the unit in the meantime, and the network name because
        // a stopped activity may have missed a change.
        if (preferences != null && peakSpeedText != null) {
            updateNetworkName(ConnectivityUtils.getActiveNetworkInfo(this));
            loadSettings(preferences);
            peakSpeedText.setText(TrafficUtils.formatSpeed(peakSpeed,
                    false, speedInBits, speedUnit));
        }

        // Runs even when the block above is skipped. It rechecks permissions, so a grant made in
        // PermissionActivity takes effect and the cards reload with it.
        updateAdVisibility();
        refreshViews();

        super.onResume();
    }

    @Override
    public void onPause() {

        // Clears the Google interstitial's listener so its callbacks do not reach the paused
        // activity.
        if (googleInterstitialAd != null)
            googleInterstitialAd.setAdListener(null);

        super.onPause();
    }

    @Override
    public void onStop() {
        // In background mode the activity stays registered while stopped, so speed events keep
        // updating the chart, counter and peak; onDestroy then unregisters it.
        if (!AppSettings.isBackgroundMode(preferences)) {
            eventBus.unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Normally the registration survives to this point only in background mode, and only then
        // is a sticky NotificationEvent 3 posted, which reaches current and later subscribers.
        if (eventBus.isRegistered(this)) {

            eventBus
                    .postSticky(new NotificationEvent
                            (3, null));

            eventBus.unregister(this);
        }

        // Releases the chart, the ad views, the Facebook ads and the pending card loads. Each is
        // null-checked because early exits or failed ad loads leave them unset.
        if (speedChart != null)
            speedChart.removeAllViews();

        if (nativeAdView != null) {
            nativeAdView.removeAllViews();
            nativeAdView.destroy();
        }

        if (facebookNativeAd != null) {
            facebookNativeAd.unregisterView();
            facebookNativeAd.destroy();
        }

        if (googleInterstitialAd != null)
            googleInterstitialAd.setAdListener(null);

        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }

        // clear() disposes running loads so none delivers to destroyed views.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        boolean handled = false;
        int itemId = item.getItemId();

        // Only the settings item is handled here; any other item goes to the superclass.
        if (itemId == R.id.be) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            handled = true;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer lets the activity handle the
        // press.
        DrawerLayout drawer = findViewById(R.id.fz);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public final void updateNetworkName(NetworkInfo networkInfo) {
        // With no network, or a disconnected one, a fixed string is shown. On Wi-Fi the name from
        // TrafficUtils replaces the extra info.
        if (networkInfo != null && networkInfo.isConnected()) {

            // For non-Wi-Fi types the extra info is shown as it is, and a null value leaves the
            // text empty.
            String networkName = networkInfo.getExtraInfo();

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkName = TrafficUtils.getWifiName(this);
            }
            networkNameText.setText(networkName);
        } else {
            networkNameText.setText(R.string.hz);
        }
    }

    /**
     * Reads one Remote Config string as JSON. Each of six keys, when present, replaces one static
     * string in u14b0, and three of these are the ad ids used in setupInterstitialAd and
     * loadNativeAd. Absent keys keep their old value, and a blank string or invalid JSON changes
     * nothing. An exception part way through keeps the fields already replaced.
     */
    public final void loadRemoteConfig(FirebaseRemoteConfig consentInformation) {
        try {
            String config = consentInformation.getString
                    (wy0.ﾠ_͏(-46913411663802L));
            if (StringUtils.isBlank(config))
                return;

            JSONObject jsonobject = new JSONObject(config);

            if (jsonobject.has(wy0.ﾠ_͏(-46960656304058L))) {
                u14b0.ﾠ_͏ = jsonobject.getString(wy0
                        .ﾠ_͏(-47016490878906L));
            }

            if (jsonobject.has(wy0.ﾠ_͏(-47072325453754L))) {
                u14b0.ﾠ_͏_8 = jsonobject.getString(wy0
                        .ﾠ_͏(-47158224799674L));
            }

            if (jsonobject.has(wy0.ﾠ_͏(-47244124145594L))) {
                u14b0.ﾠ__ = jsonobject.getString(wy0
                        .ﾠ_͏(-47355793295290L));
            }

            if (jsonobject.has(wy0.ﾠ_͏(-47467462444986L))) {
                u14b0.ﾠ_͏_9 = jsonobject.getString(wy0
                        .ﾠ_͏(-47540476889018L));
            }

            if (jsonobject.has(wy0.ﾠ_͏(-47613491333050L))) {
                u14b0.ﾠ_ = jsonobject.getString(wy0
                        .ﾠ_͏(-47712275580858L));
            }

            if (jsonobject.has(wy0.ﾠ_͏(-47811059828666L))) {
                u14b0.ﾠﾠ͏ = jsonobject.getString(wy0
                        .ﾠ_͏(-47914139043770L));
            }

        } catch (JSONException ignored) {
        }
    }

    /**
     * Reads the update JSON from Remote Config. The version name, code, changelog, download URL
     * and finish flag are required, so a missing one ends the method silently, while the two
     * variant URLs default to empty. The dialog appears only when the remote code is greater than
     * the installed one: installed 40 with remote 41 shows it, and remote 40 does not.
     */
    public final void checkForAppUpdate(FirebaseRemoteConfig consentInformation) {
        try {
            int installedVersionCode = getPackageManager()
                    .getPackageInfo(getPackageName(), 0)
                    .versionCode;

            String installedVersionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0)
                    .versionName;

            String config = consentInformation.getString
                    (wy0.ﾠ_͏(-48017218258874L));
            if (StringUtils.isBlank(config))
                return;

            JSONObject jsonobject = new JSONObject(config);
            String latestVersionName = jsonobject.getString(wy0.ﾠ_͏(-48094527670202L));

            int versionCode = jsonobject.getInt(wy0.ﾠ_͏(-48150362245050L));

            String changelog = jsonobject.getString(wy0.ﾠ_͏(-48206196819898L));

            String downloadUrl = jsonobject.getString(wy0.ﾠ_͏(-48249146492858L));
            String firstVariantUrl = jsonobject.optString(wy0.ﾠ_͏(-48287801198522L));

            String secondVariantUrl = jsonobject.optString(wy0.ﾠ_͏(-48339340806074L));

            boolean finished = jsonobject.getBoolean(wy0.ﾠ_͏(-48390880413626L));

            if (versionCode > installedVersionCode) {

                // The fetch completes asynchronously, so the activity may be closing by now; no
                // dialog is shown then.
                if (!isFinishing()) {
                    AlertDialog.Builder updateDialog =
                            new AlertDialog.Builder(this);
                    updateDialog.setTitle(
                            getString(R.string.hx, latestVersionName));
                    // Not cancelable, so back or an outside tap cannot dismiss it; only a button
                    // closes it.
                    updateDialog.setCancelable(false);
                    updateDialog.setMessage(
                            Utils.fromHtml(changelog));
                    updateDialog.setPositiveButton(R.string.ml,
                            (dialog, which) -> onForcedUpdateConfirmed
                                    (finished, dialog, which));
                    // The direct download button appears only for installs not from the Play Store
                    // that also have a non-blank download URL.
                    if (!Utils
                            .isInstalledFromPlayStore(this) &&
                            !StringUtils.isBlank(downloadUrl)) {
                        updateDialog.setNeutralButton(
                                getString(R.string.ad),
                                (dialog, which) -> onUpdateLinkChosen
                                        (installedVersionName, firstVariantUrl,
                                                secondVariantUrl, downloadUrl,
                                                finished, dialog, which));
                    }
                    updateDialog.create().show();
                }
            }

        } catch (JSONException | PackageManager
                .NameNotFoundException | NumberFormatException ignored) {
        }
    }

    /**
     * Loads the animation from the application context and starts it on the given view at once.
     */
    public final void startViewAnimation(View view, int animID) {
        view.startAnimation(AnimationUtils
                .loadAnimation(getApplicationContext(), animID));
    }

    /**
     * Each call sets up four independent loads, and each load fills in its own card. An error only
     * prints, so the card keeps its previous text. Every call first clears the previous call's
     * entries from disposables, then adds four; onDestroy releases them together.
     */
    public final void refreshViews() {
        // Clearing disposes loads still running from an earlier call, so a slow stale load cannot
        // overwrite newer totals.
        disposables.clear();
        // Also redraws the peak text, which is how a new peak from onEvent reaches the screen.
        peakSpeedText.setText(TrafficUtils.formatSpeed(peakSpeed, false, speedInBits, speedUnit));

        // Is second stats visible
        boolean showSecondary = Utils.isAtLeastMarshmallow()
                && AppSettings.isSecondaryStatsShown(preferences);

        if (!showSecondary) {
            firstStatSecondary.setVisibility(View.GONE);
            secondStatSecondary.setVisibility(View.GONE);
            thirdStatSecondary.setVisibility(View.GONE);
            fourthStatSecondary.setVisibility(View.GONE);
        }

        firstStatTitle.setText(R.string.m_);

        // fromCallable runs the loader on an io thread and delivers the pair on the main thread,
        // where only views are touched.
        Single firstObservable = Single.fromCallable(this::loadDataPair)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .hide();

        Consumer onFirstPair = (Object pair) -> showFirstStats(showSecondary, (Pair) pair);

        // One error consumer serves all four loads and only prints the stack trace.
        Consumer<Throwable> onError = Throwable::printStackTrace;

        Disposable firstDisposable = firstObservable.subscribe(onFirstPair, onError);

        disposables.add(firstDisposable);

        secondStatTitle.setText(R.string.gp);

        Single secondObservable = Single.fromCallable(this::loadSecondPair)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .hide();

        Consumer onSecondPair = (Object pair) -> showSecondStats(showSecondary, (Pair) pair);

        Disposable secondDisposable = secondObservable.subscribe(onSecondPair, onError);

        disposables.add(secondDisposable);

        thirdStatTitle.setText(R.string.gn);

        Single thirdObservable = Single.fromCallable(this::loadThirdPair)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .hide();

        Consumer onThirdPair = (Object pair) -> showThirdStats(showSecondary, (Pair) pair);

        Disposable thirdDisposable = thirdObservable.subscribe(onThirdPair, onError);

        disposables.add(thirdDisposable);

        fourthStatTitle.setText(R.string.ne);

        Single
                fourthObservable = Single.fromCallable(this::loadFourthPair)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .hide();

        Consumer onFourthPair = (Object pair) -> showFourthStats(showSecondary, (Pair) pair);

        Disposable fourthDisposable = fourthObservable.subscribe(onFourthPair, onError);

        disposables.add(fourthDisposable);
    }

    /**
     * Runs on an io thread. Today's totals come back as a pair whose first value is the main
     * figure and whose second is the secondary one.
     */
    private Pair loadDataPair()  {
        Pair pair = UsageRepository.getTodayTotals(permissionsGranted,
                dataSource, statsOption);

        return pair;
    }

    /**
     * Same as loadDataPair, for this month's totals.
     */
    private Pair loadSecondPair() {
        Pair pair = UsageRepository.getThisMonthTotals(permissionsGranted,
                dataSource, statsOption);

        return pair;
    }

    /**
     * Same as loadDataPair, for yesterday's totals.
     */
    private Pair loadThirdPair() {
        Pair pair = UsageRepository.getYesterdayTotals(permissionsGranted,
                dataSource, statsOption);

        return pair;
    }

    /**
     * Same as loadDataPair, for last month's totals.
     */
    private Pair loadFourthPair() {
        Pair pair = UsageRepository.getLastMonthTotals(permissionsGranted,
                dataSource, statsOption);

        return pair;
    }

    /**
     * A null first value leaves the card's old text, and a non-null one is cast to long before
     * formatting. The secondary line is filled and shown only when enabled and the second value is
     * non-null.
     */
    private void showFirstStats(boolean showSecondary, Pair pair) {
        if (pair.first != null) {
            firstStatValue.setText(TrafficUtils
                    .formatSize((long) pair.first, false));
        }

        if (showSecondary && pair.second != null) {
            firstStatSecondary.setText(String.format(
                    wy0.ﾠ_͏(-48854736881594L),
                    TrafficUtils
                            .formatSize((long) pair.second, false)));

            firstStatSecondary.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same handling as showFirstStats for the this-month card, with its own format string.
     */
    private void showSecondStats(boolean showSecondary, Pair pair) {
        if (pair.first != null) {
            secondStatValue.setText(TrafficUtils
                    .formatSize((long) pair.first, false));
        }

        if (showSecondary && pair.second != null) {
            secondStatSecondary.setText(String.format(
                    wy0.ﾠ_͏(-48824672110522L),
                    TrafficUtils
                            .formatSize((long) pair.second, false)));

            secondStatSecondary.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same handling as showFirstStats for the yesterday card, with its own format string.
     */
    private void showThirdStats(boolean showSecondary, Pair pair) {
        if (pair.first != null) {
            thirdStatValue.setText(TrafficUtils
                    .formatSize((long) pair.first, false));
        }

        if (showSecondary && pair.second != null) {
            thirdStatSecondary.setText(String.format(
                    wy0.ﾠ_͏(-48794607339450L),
                    TrafficUtils
                            .formatSize((long) pair.second, false)));

            thirdStatSecondary.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same handling as showFirstStats for the last-month card, with its own format string.
     */
    private void showFourthStats(boolean showSecondary, Pair pair) {
        if (pair.first != null) {
            fourthStatValue.setText(TrafficUtils
                    .formatSize((long) pair.first, false));
        }

        if (showSecondary && pair.second != null) {
            fourthStatSecondary.setText(String.format(
                    wy0.ﾠ_͏(-48764542568378L),
                    TrafficUtils
                            .formatSize((long) pair.second, false)));

            fourthStatSecondary.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one point to each line. Data set 0 holds upload and set 1 holds download, each created
     * on the first call. A point's x is its set's entry count before adding, so x runs 0, 1, 2 and
     * so on. After 100 events each set holds x 0 to 99, and no more than 60 x units show at once,
     * with the view moved to the data's total entry count so it stays at the right end.
     */
    public final void appendSpeedPoint(float uploadSpeed, float downloadSpeed) {
        ChartData data = ((LineData) speedChart.getData());

        // Null only if the chart has no data, in which case the point is dropped.
        if (data != null) {

            LineDataSet uploadDataSet = (LineDataSet) data.getDataSetByIndex(0);

            if (uploadDataSet == null) {
                uploadDataSet = createDataSet(
                        getString(R.string.mo),
                        R.color.ht,
                        R.color.hu);
                data.addDataSet(uploadDataSet);
            }

            LineDataSet downloadDataSet = (LineDataSet) data.getDataSetByIndex(1);

            if (downloadDataSet == null) {
                downloadDataSet = createDataSet(
                        getString(R.string.cy),
                        R.color.cm,
                        R.color.cn);
                data.addDataSet(downloadDataSet);
            }

            // Curve mode is applied again on each call; an intensity of 0.2 sets how far the
            // smoothed line bends between points.
            uploadDataSet.setMode(LineDataSet
                    .Mode.CUBIC_BEZIER);
            uploadDataSet.setCubicIntensity(0.2f);
            downloadDataSet.setMode(LineDataSet
                    .Mode.CUBIC_BEZIER);
            downloadDataSet.setCubicIntensity(0.2f);

            data.addEntry(new Entry
                    (uploadDataSet.getEntryCount(), uploadSpeed), 0);

            data.addEntry(new Entry
                    (downloadDataSet.getEntryCount(), downloadSpeed), 1);

            speedChart.notifyDataSetChanged();
            speedChart.setVisibleXRangeMaximum(60);
            speedChart.setAutoScaleMinMaxEnabled(true);
            speedChart.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * With the u1448 check true, the ad card is hidden and nothing loads. Otherwise the native ad
     * loads, while interstitials are created only when the intro was not started, using the u14b0
     * placement id that loadRemoteConfig may have replaced.
     */
    public final void setupInterstitialAd() {

        if (u1448.ﾠ_͏_8(preferences)) {
            CardView banner1 = findViewById(R.id.di);
            banner1.setVisibility(View.GONE);
            return;
        }

        loadNativeAd();

        if (!introShown) {
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

            // Facebook interstitial ad
            facebookInterstitialAd = new InterstitialAd(
                    this, u14b0.ﾠ_);

            AdUtils.loadInterstitial(this, googleInterstitialAd, facebookInterstitialAd);
        }
    }

    /**
     * Requests an AdMob native ad with a u14b0 unit id. On success the ad is bound into the frame,
     * which is shown with an animation. On failure the frame is hidden and a Facebook native ad
     * with another u14b0 id loads into its own layout instead. Video starts muted, and any
     * Throwable during setup is printed and ignored.
     */
    public final void loadNativeAd() {
        try {

            AdLoader.Builder builder =
                    new AdLoader.Builder(this, u14b0.ﾠ_͏_8);

            FrameLayout frameLayout =
                    findViewById(R.id.gt);

            builder.forUnifiedNativeAd(nativeAd ->
                    inflateNativeAd(frameLayout, nativeAd));

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions =
                    new NativeAdOptions
                            .Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    frameLayout.setVisibility(View.GONE);

                    NativeAdLayout adView =
                            findViewById(R.id.mh);
                    facebookNativeAd = new NativeAd(MainActivity.this, u14b0.ﾠ_͏_9);

                    AdUtils.loadFacebookNativeAd(MainActivity.this, adView, facebookNativeAd);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    frameLayout.setVisibility(View.VISIBLE);
                    Animation anim_cyclic_1 = AnimationUtils
                            .loadAnimation
                                    (getApplicationContext(), R.anim.ag);

                    frameLayout.startAnimation(anim_cyclic_1);
                }
            }).build();

            if (!adLoader.isLoading()) {
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Inflating with a non-null root attaches the layout to that new UnifiedNativeAdView and
     * returns the root itself, so adView is the wrapper holding the inflated layout. The previous
     * child of the frame is removed before the new view is added.
     */
    private void inflateNativeAd(FrameLayout frameLayout, UnifiedNativeAd nativeAd) {
        LayoutInflater inflater = (LayoutInflater)
                BaseApplication.getContext()
                        .getSystemService(wy0.ﾠ_͏(-48884801652666L));

        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ae, new UnifiedNativeAdView(this));

        nativeAdView = adView;

        if (nativeAd != null && nativeAdView != null) {
            AdUtils.bindAdMobNativeAd(this, nativeAd, nativeAdView);
            frameLayout.removeAllViews();
            frameLayout.addView(nativeAdView);
        }
    }

    private boolean openDebugOnLongClick(View v) {
        Intent debugIntent = new Intent(this, DebugActivity.class);
        startActivity(debugIntent);
        return false;
    }

    private void openDetails(View v) {
        Intent detailsIntent = new Intent
                (this, DetailsActivity.class);
        startActivity(detailsIntent);
    }

    /**
     * Opened by tapping the network name when location permission is missing; unlike
     * openPermissionSettings, it sends no extra.
     */
    private void openPermissions(View v) {
        Intent permissionsIntent = new Intent
                (this, PermissionActivity.class);
        startActivity(permissionsIntent);
    }

    /**
     * Opened from the permission card, and adds one extra to the intent for PermissionActivity.
     */
    private void openPermissionSettings(View v) {
        Intent permissionIntent = new Intent
                (this, PermissionActivity.class);
        permissionIntent.putExtra(wy0.ﾠ_͏(-48618513680314L),
                wy0.ﾠ_͏(-48639988516794L));
        startActivity(permissionIntent);
    }

    /**
     * Reads the bit mode and unit from the given preferences, and sets statsOption from whether
     * the device has a work profile. Runs in onCreate and onResume but not on
     * PreferenceChangeEvent.
     */
    public final void loadSettings(SharedPreferences prefs) {

        speedInBits = AppSettings
                .isSpeedInBits(prefs);

        speedUnit = AppSettings
                .getSpeedUnit(prefs);

        statsOption = Utils.hasWorkProfile(this);
    }

    /**
     * Does nothing below API 23, so permissionsGranted keeps its value there, which is false by
     * default. From API 23 both the phone-state permission and usage access are needed: with both,
     * the card hides; otherwise it shows and opens PermissionActivity on tap. The listener is set
     * again on every call while the card is visible.
     */
    public final void updateAdVisibility() {
        if (Utils.isAtLeastMarshmallow()) {
            if (PermissionUtils
                    .hasPhoneStatePermission(this) && PermissionUtils
                    .hasUsageAccess(this)) {
                permissionsGranted = true;

                permissionCard
                        .setVisibility(View.GONE);
            } else {
                permissionsGranted = false;

                permissionCard
                        .setVisibility(View.VISIBLE);
                permissionCard
                        .setOnClickListener(this::openPermissionSettings);
            }
        }
    }

    /**
     * Builds a filled line set on the left axis. The line takes the first colour and the fill the
     * second, and circles, values and highlight lines are off, so only the curve and its fill are
     * drawn.
     */
    public final LineDataSet createDataSet(String label,
            int primaryColorRes, int secondaryColorRes) {
        LineDataSet set1 = new LineDataSet(null, label);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ContextCompat
                .getColor(this, primaryColorRes));
        set1.setLineWidth(1.8f);
        set1.setFillColor(ContextCompat
                .getColor(this, secondaryColorRes));
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        set1.setDrawHighlightIndicators(false);
        return set1;
    }

    // METHOD which will handle the dynamic install check
    public final void checkInAppUpdate() {

        // Runs only on API 21 and up when the intro was not started. The manager uses FLEXIBLE
        // mode with a snackbar message and action. The handler ignores every status and error, so
        // failures end quietly, and the flow's result comes back to onActivityResult under
        // UPDATE_REQUEST_CODE.
        if (Utils.isAtLeastLollipop() && !introShown) {

            InAppUpdateManager inAppUpdateManager =
                    InAppUpdateManager
                            .create(this, UPDATE_REQUEST_CODE);

            inAppUpdateManager.setResumeUpdates(true);

            inAppUpdateManager
                    .setMode(
                            InAppUpdateManager.UpdateMode.FLEXIBLE);

            inAppUpdateManager
                    .setSnackBarMessage(getString(R.string.ao));

            inAppUpdateManager
                    .setSnackBarAction(getString(R.string.an));

            inAppUpdateManager
                    .setHandler(new InAppUpdateManager.UpdateHandler() {
                        @Override
                        public void onUpdateStatus(InAppUpdateStatus status) {
                        }

                        @Override
                        public void onUpdateError(int code, Throwable throwable) {
                        }
                    });

            inAppUpdateManager.checkForAppUpdate();
        }
    }

    /**
     * Picks one of three Remote Config keys by checking whether fixed strings contain other fixed
     * strings, so the key is the same on every run of a given build. The JSON's three booleans go
     * into u14b0 statics when present. A value that cannot be read as a boolean, or invalid JSON,
     * ends the method early.
     */
    public final void loadFeatureFlags(FirebaseRemoteConfig consentInformation) {
        try {

            String flags = null;
            if (wy0.ﾠ_͏(-46440965261242L)
                    .contains(wy0.ﾠ_͏(-46453850163130L))) {
                flags = consentInformation.getString
                        (wy0.ﾠ_͏(-46466735065018L));
            } else if (wy0.ﾠ_͏(-46548339443642L)
                    .contains(wy0.ﾠ_͏(-46561224345530L))) {
                flags = consentInformation.getString
                        (wy0.ﾠ_͏(-46574109247418L));
            } else {
                flags = consentInformation.getString
                        (wy0.ﾠ_͏(-46655713626042L));
            }

            if (StringUtils.isBlank(flags))
                return;

            JSONObject jsonobject = new JSONObject(flags);

            if (jsonobject.has(wy0.ﾠ_͏(-46724433102778L))) {
                u14b0.ﾠ_͏_3 = jsonobject.getBoolean(wy0
                        .ﾠ_͏(-46758792841146L));
            }

            if (jsonobject.has(wy0.ﾠ_͏(-46793152579514L))) {
                u14b0.ﾠ_͏_15 = jsonobject.getBoolean(wy0
                        .ﾠ_͏(-46823217350586L));
            }

            if (jsonobject.has(wy0.ﾠ_͏(-46853282121658L))) {
                u14b0.ﾠ___2 = jsonobject.getBoolean(wy0
                        .ﾠ_͏(-46883346892730L));
            }


            // If the first flag is false afterwards, whether set now or left from before, the
            // R.id.mv item is removed. Removing an id that is already gone does nothing, so a
            // later fetch with the flag still false changes nothing.
            if (!u14b0.ﾠ_͏_3) {
                if (navigationView != null) {
                    navigationView.getMenu().removeItem(R.id.mv);
                }
            }

        } catch (JSONException ignored) {
        }
    }

    // Event Bus Subscriptions
    @Subscribe
    public void onEvent(NetworkDataEvent dataEvent) {
        // Handlers use EventBus's default threading, so they run on the posting thread and, since
        // they touch views, must be posted from the main thread. Each event updates the speed text
        // and adds a chart point.
        currentSpeedText.setText(TrafficUtils.formatSpeed
                (dataEvent.getTotalSpeed(), false, speedInBits, speedUnit));

        appendSpeedPoint(dataEvent.getUploadSpeed(), dataEvent.getDownloadSpeed());

        // Refresh views
        refreshCounter++;
        // A new peak also triggers a reload below. When both happen on one event, the second
        // refreshViews clears the loads of the first.
        if (refreshCounter > 15) {
            refreshViews();
            refreshCounter = 0;
        }

        // With a peak of 500, an event of 800 stores 800 and reloads so the peak text updates; a
        // later total of 800 changes nothing.
        if (dataEvent.getTotalSpeed() > peakSpeed) {
            peakSpeed = dataEvent.getTotalSpeed();
            refreshViews();
        }
    }

    /**
     * Keeps the network name current while registered; a change missed while stopped is caught by
     * onResume.
     */
    @Subscribe
    public void onMessageEvent(NetworkStateChanged event) {
        updateNetworkName(event.getNetworkInfo());
    }

    /**
     * Reloads the cards only when the event's flag is true. The speed unit and bit mode are not
     * read again here, so a changed unit shows after loadSettings runs in onResume.
     */
    @Subscribe
    public void onEvent(PreferenceChangeEvent changeEvent) {

        if (changeEvent.isPrefChanged()) {
            refreshViews();
        }
    }

    /**
     * Static accessors used by the chart axis formatter; they return the instance's current
     * values.
     */
    public static boolean isSpeedInBits(MainActivity activity) {
        return activity.speedInBits;
    }

    public static String getSpeedUnit(MainActivity activity) {
        return activity.speedUnit;
    }

    public static NativeAd getNativeAd(MainActivity mainActivity) {
        return mainActivity.facebookNativeAd;
    }

    /**
     * Stores the ad on the activity and returns the same ad, so a caller can assign it and use it
     * in one expression.
     */
    public static NativeAd setNativeAd(MainActivity activity, NativeAd nativeAd) {
        activity.facebookNativeAd = nativeAd;
        return nativeAd;
    }
}
