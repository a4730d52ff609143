/*
 * Shows one app's details and its network traffic for a chosen period. onCreate reads its inputs
 * from the saved state or, on first start, from the launching intent's extras. When
 * readPackageInfo is set it fills a header with the label, version, icon, dates, a summary of
 * granted permissions and the signing certificates; when isFetchStats is set it may replace the
 * six byte counters with figures from NetworkStatsReader. The icon's average color, found through
 * drawableToBitmap and averageColor, tints the bars and the header, and getLuminance then picks
 * white or black text. onSaveInstanceState writes the same keys onCreate reads, so the fields
 * survive recreation.
 */
package com.brimeno.network.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.brimeno.network.R;
import com.brimeno.network.database.NetworkStatsReader;
import com.brimeno.network.helper.UsageBarView;
import com.brimeno.network.model.AppUsage;
import com.brimeno.network.util.NetStatUtils;
import com.brimeno.network.util.PermissionUtils;
import com.brimeno.network.util.StatsPeriods;
import com.brimeno.network.util.TrafficUtils;
import com.brimeno.network.util.Utils;
import com.jaredrummler.cyanea.Cyanea;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Inputs are kept in fields rather than locals so that onSaveInstanceState can write them back and
 * the posted drawUsageBars call can read the counters after onCreate has returned.
 */
public class AppDetailActivity extends AppCompatActivity {
    /**
     * When true, onCreate looks up the package and fills the header and detail section. When
     * false, the header is disabled, most of it is hidden, and only packageName is shown as text.
     */
    public boolean readPackageInfo;
    /**
     * Starts as this app's own package name in onCreate and is replaced by the saved or passed
     * value. A bundle that lacks the key sets it to null.
     */
    public String packageName;
    /**
     * When true, onCreate tries to read fresh traffic figures for the period, provided stats
     * access is granted, instead of only showing the counters it was given.
     */
    public boolean isFetchStats;
    /**
     * Period kind. The values 0, 2 and 3 each pick a label format in onCreate, and the value also
     * goes with statsTimestamp to StatsPeriods.getPeriodRange; any other value leaves the period
     * label as the layout set it.
     */
    public int statsType;
    /**
     * Reference time of the period as handed to StatsPeriods. It stays -1 only when neither saved
     * state nor extras exist; a bundle without the key sets it to 0.
     */
    public long statsTimestamp = -1;
    /**
     * Byte counters for each network, split into foreground and background. They start as passed
     * in or restored and are overwritten only by a successful stats query, and every total and the
     * bar view are derived from them.
     */
    public long mobileForegroundBytes = 0;
    public long mobileBackgroundBytes = 0;
    public long wifiForegroundBytes = 0;
    public long wifiBackgroundBytes = 0;
    public long ethernetForegroundBytes = 0;
    public long ethernetBackgroundBytes = 0;

    /**
     * Runs in a fixed order: it loads the fields, builds the header, optionally refreshes the
     * counters, and only then renders totals. The totals must come last so that they show fetched
     * figures rather than the passed ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);

        RelativeLayout layoutHeader;
        LinearLayout layoutDetail;
        LinearLayout layoutMobile;
        LinearLayout layoutWiFi;
        LinearLayout layoutEthernet;
        LinearLayout layoutTotal;
        UsageBarView layoutBars;

        TextView textLabel;
        TextView textPermission;
        TextView textFirstInstallation;
        TextView textLastUpdate;
        TextView textName;
        TextView textVersion;
        TextView textCert;
        TextView textMobileFg;
        TextView textMobileBg;
        TextView textWiFiFg;
        TextView textWiFiBg;
        TextView textEthernetFg;
        TextView textEthernetBg;
        TextView textMobileTotal;
        TextView textWiFiTotal;
        TextView textEthernetTotal;
        TextView textStatsType;
        TextView textTotalBytes;

        ImageView imageIcon;
        ImageView imageOverlay;

        // The toolbar must be installed as the action bar before getSupportActionBar is called, so
        // that the calls below act on this toolbar.
        Toolbar actionToolbar = findViewById(R.id.tc);
        setSupportActionBar(actionToolbar);

        Cyanea cyanea = Cyanea.getInstance();
        cyanea.getTinter().tint(actionToolbar);

        ActionBar appCompatActionBar = getSupportActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The navigation icon closes the activity directly through onNavigationClick, without
        // going through options-menu handling.
        actionToolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        packageName = getPackageName();
        // Saved state takes precedence over the intent, so counters refreshed by an earlier query
        // are kept across recreation. Bundle getters return false, 0 or null for a missing key.
        if (savedInstanceState != null) {
            readPackageInfo = savedInstanceState.getBoolean("read_package_info");
            packageName = savedInstanceState.getString("package_name");
            savedInstanceState.getInt("package_uid");
            statsType = savedInstanceState.getInt("stats_type");
            isFetchStats = savedInstanceState.getBoolean("is_fetch_stats");
            statsTimestamp = savedInstanceState.getLong("stats_timestamp");
            mobileForegroundBytes = savedInstanceState.getLong("mobile_foreground_bytes");
            mobileBackgroundBytes = savedInstanceState.getLong("mobile_background_bytes");
            wifiForegroundBytes = savedInstanceState.getLong("wifi_foreground_bytes");
            wifiBackgroundBytes = savedInstanceState.getLong("wifi_background_bytes");
            ethernetForegroundBytes = savedInstanceState.getLong("ethernet_foreground_bytes");
            ethernetBackgroundBytes = savedInstanceState.getLong("ethernet_background_bytes");
        } else {
            // Without extras, every field keeps its initializer and packageName stays this app's
            // own name.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                readPackageInfo = bundle.getBoolean("read_package_info");
                packageName = bundle.getString("package_name");
                bundle.getInt("package_uid");
                statsType = bundle.getInt("stats_type");
                isFetchStats = bundle.getBoolean("is_fetch_stats");
                statsTimestamp = bundle.getLong("stats_timestamp");
                mobileForegroundBytes = bundle.getLong("mobile_foreground_bytes");
                mobileBackgroundBytes = bundle.getLong("mobile_background_bytes");
                wifiForegroundBytes = bundle.getLong("wifi_foreground_bytes");
                wifiBackgroundBytes = bundle.getLong("wifi_background_bytes");
                ethernetForegroundBytes = bundle.getLong("ethernet_foreground_bytes");
                ethernetBackgroundBytes = bundle.getLong("ethernet_background_bytes");
            }
        }

        PackageManager packageManager = getPackageManager();

        layoutHeader = findViewById(R.id.c8);
        layoutDetail = findViewById(R.id.c7);
        layoutMobile = findViewById(R.id.le);
        layoutWiFi = findViewById(R.id.w0);
        layoutEthernet = findViewById(R.id.ge);
        layoutTotal = findViewById(R.id.th);
        layoutBars = findViewById(R.id.ve);

        textName = findViewById(R.id.u2);
        textVersion = findViewById(R.id.u6);
        textPermission = findViewById(R.id.u4);
        textFirstInstallation = findViewById(R.id.u0);
        textLastUpdate = findViewById(R.id.u9);
        textLabel = findViewById(R.id.u3);
        textCert = findViewById(R.id.u8);
        textMobileFg = findViewById(R.id.ld);
        textMobileBg = findViewById(R.id.lc);
        textWiFiFg = findViewById(R.id.vz);
        textWiFiBg = findViewById(R.id.vy);
        textEthernetFg = findViewById(R.id.gd);
        textEthernetBg = findViewById(R.id.gc);
        textMobileTotal = findViewById(R.id.lf);
        textWiFiTotal = findViewById(R.id.w1);
        textEthernetTotal = findViewById(R.id.gf);
        textStatsType = findViewById(R.id.vf);
        textTotalBytes = findViewById(R.id.ti);

        imageIcon = findViewById(R.id.ij);
        imageOverlay = findViewById(R.id.ik);

        if (readPackageInfo) {
            String label = packageName;
            // The click hands the package name captured in label to openAppSettings.
            layoutHeader.setOnClickListener(v -> openAppSettings(label, v));

            try {
                // Either lookup throws NameNotFoundException for an unknown package. That skips
                // the rest of the header setup, and execution continues with the traffic section.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

                CharSequence appLabel;
                if (applicationInfo != null) {
                    appLabel = packageManager.getApplicationLabel(applicationInfo);
                } else {
                    appLabel = packageName;
                }

                setTitle(appLabel);
                textName.setText(appLabel);
                textLabel.setText(packageName);
                // For example, versionName "2.1" with versionCode 40 gives "2.1 (40)", with digits
                // written in the default locale.
                textVersion.setText(String.format(Locale.getDefault(), "%s (%d)", packageInfo.versionName, packageInfo.versionCode));

                if (applicationInfo != null) {
                    Drawable drawable = applicationInfo.loadIcon(packageManager);
                    imageIcon.setImageDrawable(drawable);

                    // The icon is rasterized and its pixels averaged with alpha ignored, so the
                    // result is always fully opaque and usable as a solid background color.
                    int averageColor = averageColor(drawableToBitmap(drawable), false);
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(averageColor));
                    if (Utils.isAtLeastLollipop()) {
                        Window window = getWindow();
                        window.setStatusBarColor(averageColor);
                    }

                    layoutHeader.setBackgroundColor(averageColor);

                    // For example, an average of 0xFF3366CC gives (51*77 + 102*150 + 204*29) >> 8
                    // = 98, so the texts turn white; a result above 200 switches them to black.
                    // Either way the overlay gets the matching color at alpha 90 out of 255.
                    if (getLuminance(averageColor) <= 200) {
                        textName.setTextColor(Color.WHITE);
                        textLabel.setTextColor(Color.WHITE);
                        textVersion.setTextColor(Color.WHITE);

                        imageOverlay.setColorFilter(Color.WHITE);
                        imageOverlay.setImageAlpha(90);
                    } else {
                        textName.setTextColor(Color.BLACK);
                        textLabel.setTextColor(Color.BLACK);
                        textVersion.setTextColor(Color.BLACK);

                        imageOverlay.setColorFilter(Color.BLACK);
                        imageOverlay.setImageAlpha(90);
                    }
                }

                long firstInstall = packageInfo.firstInstallTime;
                long lastUpdate = packageInfo.lastUpdateTime;
                // Both times come from PackageInfo in epoch milliseconds and are shown in the
                // default time zone through formatDate.
                textFirstInstallation.setText(formatDate(firstInstall));
                textLastUpdate.setText(formatDate(lastUpdate));

                // Either a list of granted permission groups or one of two fallback strings; see
                // getPermissionsSummary.
                String permissions = getPermissionsSummary(this, packageName);
                textPermission.setText(permissions);

                // A second lookup with GET_SIGNATURES is needed because the first lookup used
                // flags 0, which does not fill signatures.
                PackageInfo signatureInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = signatureInfo.signatures;
                if (signatures != null) {
                    StringBuilder signSb = new StringBuilder();
                    for (Signature signature : signatures) {
                        byte[] signatureBytes = signature.toByteArray();
                        // Each signature is parsed as an X.509 certificate. Its issuer DN and
                        // serial number are appended as HTML markup, which goes through Utils.fromHtml
                        // before display.
                        ByteArrayInputStream in = new ByteArrayInputStream(signatureBytes);
                        try {
                            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(in);
                            String dn = cert.getIssuerDN().toString();

                            // For packages under com.brimeno., the country part is cut out of the
                            // issuer text wherever it appears. For example, "CN=x, C=MY" becomes
                            // "CN=x, ".
                            if (packageName.startsWith("com.brimeno."))
                                dn = dn.replace("C=MY", "");

                            // Each certificate that parses adds an issuer entry and a serial
                            // entry, with labels from string resources. A certificate that fails
                            // to parse adds nothing.
                            signSb.append(String.format(Locale.getDefault(), "<strong>%s:</strong> %s<br>", getString(R.string.a), dn));

                            // getSerialNumber returns a BigInteger, so toString() prints it in
                            // decimal.
                            String sn = cert.getSerialNumber().toString();
                            signSb.append(String.format(Locale.getDefault(), "<strong>%s:</strong> %s", getString(R.string.kv), sn));
                        } catch (CertificateException ex) {
                            // not handled
                        }
                    }
                    // This runs only when the package reports signatures; otherwise the view keeps
                    // its layout text.
                    textCert.setText(Utils.fromHtml(signSb.toString()));
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            // Without package details, the header ignores clicks and only the raw package name
            // remains visible.
            layoutHeader.setEnabled(false);
            textName.setText(String.format("%s", packageName));
            imageIcon.setVisibility(View.GONE);
            imageOverlay.setVisibility(View.GONE);
            textLabel.setVisibility(View.GONE);
            textVersion.setVisibility(View.GONE);
            layoutDetail.setVisibility(View.GONE);
        }

        // When PermissionUtils.hasNetworkStatsAccess returns false, the four network sections are hidden. The counters keep
        // their restored or passed-in values and still fill the hidden views below.
        if (isFetchStats) {
            // A NetworkStatsReader is created and queried only when access is granted.
            if (PermissionUtils.hasNetworkStatsAccess(this)) {
                NetworkStatsReader netStats = new NetworkStatsReader(this);
                AppUsage appUsage = new AppUsage();

                try {
                    // getPeriodRange turns statsTimestamp and statsType into start and end times.
                    // If either end is null, the query is skipped.
                    Pair<Long, Long> times = StatsPeriods.getPeriodRange(statsTimestamp, statsType);

                    if (times.first != null && times.second != null) {
                        int uid;
                        // Two ways to obtain the same uid. Utils.isAtLeastNougat() chooses which lookup
                        // runs.
                        if (Utils.isAtLeastNougat()) {
                            uid = packageManager.getPackageUid(packageName, 0);
                        } else {
                            uid = getPackageManager().getApplicationInfo(packageName, 0).uid;
                        }

                        // fillAppUsage writes the uid's traffic between the two times into
                        // appUsage. It is also told, through Utils.hasWorkProfile, whether a work
                        // profile exists.
                        netStats.fillAppUsage(times.first, times.second, appUsage, uid, Utils.hasWorkProfile(this));
                    }

                    // The counters are replaced only when appUsage reports a positive uid, so a
                    // skipped query leaves the passed or restored figures in place.
                    if (appUsage.getUid() > 0) {
                        mobileForegroundBytes = appUsage.getMobileForegroundBytes();
                        mobileBackgroundBytes = appUsage.getMobileBackgroundBytes();
                        wifiForegroundBytes = appUsage.getWifiForegroundBytes();
                        wifiBackgroundBytes = appUsage.getWifiBackgroundBytes();
                        ethernetForegroundBytes = appUsage.getEthernetForegroundBytes();
                        ethernetBackgroundBytes = appUsage.getEthernetBackgroundBytes();
                    }

                } catch (PackageManager.NameNotFoundException | RemoteException e) {
                    // A package that cannot be found, or a RemoteException from the query, is only
                    // logged; the counters stay as they were.
                    e.printStackTrace();
                }
            } else {
                layoutMobile.setVisibility(View.GONE);
                layoutWiFi.setVisibility(View.GONE);
                layoutEthernet.setVisibility(View.GONE);
                layoutTotal.setVisibility(View.GONE);
            }
        }

        textMobileFg.setText(TrafficUtils.formatSize(mobileForegroundBytes, false));
        textMobileBg.setText(TrafficUtils.formatSize(mobileBackgroundBytes, false));
        textWiFiFg.setText(TrafficUtils.formatSize(wifiForegroundBytes, false));
        textWiFiBg.setText(TrafficUtils.formatSize(wifiBackgroundBytes, false));

        // The Ethernet row is shown only when it has traffic in either direction, while the mobile
        // and Wi-Fi rows are shown even at zero.
        if (ethernetForegroundBytes > 0 || ethernetBackgroundBytes > 0) {
            textEthernetFg.setText(TrafficUtils.formatSize(ethernetForegroundBytes, false));
            textEthernetBg.setText(TrafficUtils.formatSize(ethernetBackgroundBytes, false));
        } else {
            layoutEthernet.setVisibility(View.GONE);
        }

        // Sum of all six counters. It drives the grand total text and decides whether the bar view
        // is shown.
        long bytesSum = mobileForegroundBytes + mobileBackgroundBytes +
                wifiForegroundBytes + wifiBackgroundBytes + ethernetForegroundBytes + ethernetBackgroundBytes;

        if (bytesSum > 0) {
            // Posting delays the drawing until after layout, when the measured width and height
            // that drawUsageBars reads have been set.
            layoutBars.post(() -> drawUsageBars(layoutBars));
        } else {
            layoutBars.setVisibility(View.GONE);
        }

        // Each known statsType picks a title resource and a formatter for statsTimestamp, and
        // R.string.ck takes both as its format arguments.
        if (statsType == 0) {
            textStatsType.setText(String.format(getString(R.string.ck), getString(R.string.m3), StatsPeriods.formatDayLabel(statsTimestamp)));
        } else if (2 == statsType) {
            textStatsType.setText(String.format(getString(R.string.ck), getString(R.string.m4), StatsPeriods.formatWeekLabel(this, statsTimestamp)));
        } else if (3 == statsType) {
            textStatsType.setText(String.format(getString(R.string.ck), getString(R.string.m8), StatsPeriods.formatMonthLabel(this, statsTimestamp)));
        }

        // Each network total adds its foreground and background counters, so it matches the two
        // rows above it.
        textMobileTotal.setText(TrafficUtils.formatSize(mobileForegroundBytes + mobileBackgroundBytes, false));
        textWiFiTotal.setText(TrafficUtils.formatSize(wifiForegroundBytes + wifiBackgroundBytes, false));
        textEthernetTotal.setText(TrafficUtils.formatSize(ethernetForegroundBytes + ethernetBackgroundBytes, false));
        textTotalBytes.setText(TrafficUtils.formatSize(bytesSum, false));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Every key here is read back under the same name in onCreate. Renaming a key on one side
        // only would reset that field to false, 0 or null after recreation. The saved counters
        // include any figures fetched in onCreate.
        outState.putBoolean("read_package_info", readPackageInfo);
        outState.putString("package_name", packageName);
        outState.putInt("stats_type", statsType);
        outState.putBoolean("is_fetch_stats", isFetchStats);
        outState.putLong("stats_timestamp", statsTimestamp);
        outState.putLong("mobile_foreground_bytes", mobileForegroundBytes);
        outState.putLong("mobile_background_bytes", mobileBackgroundBytes);
        outState.putLong("wifi_foreground_bytes", wifiForegroundBytes);
        outState.putLong("wifi_background_bytes", wifiBackgroundBytes);
        outState.putLong("ethernet_foreground_bytes", ethernetForegroundBytes);
        outState.putLong("ethernet_background_bytes", ethernetBackgroundBytes);
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes this activity as context, together with packageName, to NetStatUtils.openAppSettings.
     */
    private void openAppSettings(String packageName, View view) {
        NetStatUtils.openAppSettings(this, packageName);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Formats epoch milliseconds as a two-digit day, an abbreviated month, a four-digit year and
     * 24-hour time. The Calendar uses the default time zone.
     */
    public final String formatDate(long time) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(time);
        return DateFormat.format("dd MMM yyyy HH:mm", calendar).toString();
    }

    /**
     * Returns the drawable's own bitmap, without copying, when it is a BitmapDrawable holding one.
     * Otherwise it renders the drawable into a new ARGB_8888 bitmap at its intrinsic size. A width
     * or height of 0 or below falls back to 1x1, so the result always has at least one pixel.
     */
    @NonNull
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the canvas size so the drawable fills the whole bitmap; with the
        // default empty bounds, nothing would be drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Averages red, green and blue over every pixel with truncating integer division. For example,
     * pixels 0xFF000000 and 0xFFFFFFFF give 255 / 2 = 127 in each channel, so 0xFF7F7F7F. Alpha is
     * averaged only when includeAlpha is set and the bitmap reports alpha; otherwise the result is
     * opaque. A null bitmap gives Color.TRANSPARENT.
     */
    public static int averageColor(Bitmap bitmap4x4, boolean includeAlpha) {
        if (bitmap4x4 == null) {
            return Color.TRANSPARENT;
        }

        int r = 0;
        int g = 0;
        int b = 0;
        int a = 0;
        int count = 0;
        boolean hasAlpha = false;

        if (includeAlpha) {
            hasAlpha = bitmap4x4.hasAlpha();
        }

        int[] pixels = new int[bitmap4x4.getWidth() * bitmap4x4.getHeight()];
        // getPixels copies the bitmap row by row with a stride equal to its width, so pixel (x, y)
        // sits at index x + y * w, which is how the loop below reads it.
        bitmap4x4.getPixels(pixels, 0, bitmap4x4.getWidth(), 0, 0, bitmap4x4.getWidth(), bitmap4x4.getHeight());
        for (int y = 0, h = bitmap4x4.getHeight(); y < h; y++) {
            for (int x = 0, w = bitmap4x4.getWidth(); x < w; x++) {
                count++;
                int pixel = pixels[x + y * w];
                // Shifting and masking with 0xff isolates one byte of the ARGB value. Alpha uses
                // >>> 24 so that the sign bit is not spread into the result.
                r += pixel >> 16 & 0xff;
                g += pixel >> 8 & 0xff;
                b += pixel & 0xff;
                if (includeAlpha && hasAlpha) a += pixel >>> 24;
            }
        }

        int avgAlpha = includeAlpha && hasAlpha ? a / count : 0xff;
        return Color.argb(avgAlpha, r / count, g / count, b / count);
    }

    // Approximate perceived brightness of a color, 0..255
    public static int getLuminance(int argb) {
        // The weights 77, 150 and 29 add up to 256, so the final shift by 8 divides by 256. White
        // therefore gives exactly 255, and pure red gives 255*77 >> 8 = 76. The alpha byte is
        // ignored.
        int r = (argb >> 16 & 0xff) * 77;
        int g = (argb >> 8 & 0xff) * 150;
        int b = (argb & 0xff) * 29;
        return (r + g + b) >> 8;
    }

    /**
     * Runs from the posted runnable, after layout, using the view's measured size. It calls
     * reset() first, then adds the mobile foreground, mobile background, Wi-Fi foreground and
     * Wi-Fi background counters in that order.
     */
    private void drawUsageBars(UsageBarView barView) {
        int width = barView.getMeasuredWidth();
        int height = barView.getMeasuredHeight();

        barView.reset();

        barView.addValue(width, height, mobileForegroundBytes);
        barView.addValue(width, height, mobileBackgroundBytes);
        barView.addValue(width, height, wifiForegroundBytes);
        barView.addValue(width, height, wifiBackgroundBytes);
    }

    /**
     * Builds a comma-separated summary of the package's granted permissions. Most entries are
     * permission group labels, each listed once; permissions in an UNDEFINED group are listed by
     * readable name instead. It returns R.string.i0 when nothing is requested or nothing passes
     * the filters, and R.string.mk when the package is not found.
     */
    public static String getPermissionsSummary(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions == null || packageInfo.requestedPermissions.length == 0) {
                return context.getString(R.string.i0);
            } else {
                List<String> addedGroups = new ArrayList<>();
                List<PermissionInfo> permissions = new ArrayList<>();

                for (int i = 0, l = packageInfo.requestedPermissions.length; i < l; i++) {
                    try {
                        PermissionInfo permissionInfo = packageManager.getPermissionInfo(packageInfo.requestedPermissions[i], 0);
                        // requestedPermissionsFlags runs parallel to requestedPermissions, so
                        // index i tells whether that request was granted. Requests that were not
                        // granted are dropped.
                        if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            // Permissions without a group share one null slot. The first one takes
                            // that slot and is then skipped below, because its label is empty. Each
                            // permission of the UNDEFINED group keeps its own slot, as it is listed
                            // by name below.
                            String slot = permissionInfo.group != null && permissionInfo.group.contains("UNDEFINED") ? permissionInfo.name : permissionInfo.group;
                            if (!addedGroups.contains(slot)) {
                                addedGroups.add(slot);
                                if (!permissions.contains(permissionInfo))
                                    permissions.add(permissionInfo);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A requested permission the system does not know is logged and left out
                        // of the summary.
                        Log.i("appdetail", String.format("unknown permission '%s' found in '%s'", packageInfo.requestedPermissions[i], packageName));
                    }
                }

                String permStr = "";

                for (PermissionInfo permInfo : permissions) {
                    try {

                        String permGroupName = "";
                        if (permInfo.group != null) {
                            // A permission without a group keeps an empty label and is skipped by
                            // the branch below.
                            PermissionGroupInfo permGroupInfo = packageManager.getPermissionGroupInfo(permInfo.group, 0);
                            permGroupName = permGroupInfo.loadLabel(packageManager).toString();
                        }

                        if (permGroupName.contains("UNDEFINED")) {
                            // Names containing c2dm are left out entirely.
                            if (!permInfo.name.contains("c2dm")) {
                                // For example, "android.permission.READ_PHONE_STATE" becomes
                                // "read_phone_state", then "Read_phone_state" after
                                // capitalization, and finally "Read phone state" once underscores
                                // are replaced.
                                String permName = permInfo.name.toLowerCase().replace("android.permission.", "");
                                if (permName.length() != 0) {
                                    permName = permName.substring(0, 1).toUpperCase() + permName.substring(1);
                                }
                                if (permStr.isEmpty()) {
                                    permStr = permName;
                                } else {
                                    permStr = permStr + ", " + permName;
                                }

                                // This replace runs over the whole accumulated string, so
                                // underscores are turned into spaces in every entry added so far.
                                permStr = permStr.replace("_", " ");
                            }
                        } else if (permGroupName.isEmpty() || permGroupName.contains("Body sensor")) {
                            continue;
                        } else {
                            permStr = permStr.isEmpty() ? permGroupName : permStr + ", " + permGroupName;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return permStr.isEmpty() ? context.getString(R.string.i0) : permStr;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return context.getString(R.string.mk);
        }
    }

}
