/*
 * Runs a diagnostics screen with two parts: a speed field whose typed value is drawn through the
 * app's speed icon and text formatters, and a byte-counter table that refreshes once a second.
 * onCreate writes a fixed header of device facts and TrafficStats values. It then seeds previousKb
 * from each interface under /sys/class/net and from the total and mobile TrafficStats sums, and
 * posts a runnable. Each tick, that runnable rereads the same counters, prints each in KiB with
 * its change since the last tick, and stores the new value back. The static lists share one index
 * scheme: interface i sits at slot i, the total at slot size() and mobile at size()+1.
 */
package com.brimeno.network.view;

import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.helper.SpeedIconDrawer;
import com.brimeno.network.helper.UpDownSpeedIconDrawer;
import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.CustomTrafficStats;
import com.brimeno.network.util.ScreenUtils;
import com.brimeno.network.util.TrafficUtils;
import com.brimeno.network.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends AppCompatActivity {

    /**
     * Static and reset in onCreate. Holds the directory names of /sys/class/net in the order
     * File.list returned them.
     */
    public static List<String> interfaceNames = new ArrayList<>();
    public static List<Long> currentKb = new ArrayList<>();
    /**
     * Last-seen KiB values, in the same order as interfaceNames. Five extra slots follow the
     * interfaces, and the slots at interfaceNames.size() and size()+1 hold the total and mobile
     * sums.
     */
    public static List<Long> previousKb = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. This lets the posted refresh write to statsText directly.
     */
    public final Handler handler = new Handler();
    public TextView statsText;
    /** The table refresh, kept so that onResume can start it again after onPause. */
    public Runnable refreshRunnable;

    /**
     * Returns the raw untyped list, so callers must cast each element, as the refresh runnable
     * does with (String) and (Long).
     */
    public static List getInterfaceNames() {
        return interfaceNames;
    }

    public static List getPreviousKb() {
        return previousKb;
    }

    // Sum of the tx and rx byte counters that sysfs exposes for the interface
    public static long readInterfaceBytes(String inter) {
        // The sum is in bytes, not KiB; callers divide by 1024. A missing file adds nothing. Any
        // read or parse failure is swallowed and returns the partial sum: if tx reads 5000 and rx
        // then throws, the result is 5000.
        String interTxPath = "/sys/class/net/" + inter + "/statistics/tx_bytes";
        String interRxPath = "/sys/class/net/" + inter + "/statistics/rx_bytes";
        File txBytes = new File(interTxPath);
        File rxBytes = new File(interRxPath);
        long kb = 0;
        try {
            if (txBytes.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(txBytes));
                String readTxt = reader.readLine();
                if (readTxt != null) {
                    // A line that is not a plain decimal throws NumberFormatException. The catch
                    // below absorbs it, so rx is then not read.
                    kb += Long.valueOf(readTxt);
                }
                reader.close();
            }
            if (rxBytes.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(rxBytes));
                String readTxt = reader.readLine();
                if (readTxt != null) {
                    kb += Long.valueOf(readTxt);
                }
                reader.close();
            }
        } catch (Exception e) {
        }
        return kb;
    }

    public static TextView getStatsText(DebugActivity debugActivity) {
        return debugActivity.statsText;
    }

    public static Handler getHandler(DebugActivity debugActivity) {
        return debugActivity.handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // supportRequestWindowFeature must come before setContentView; called after it, the
        // framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a4);

        statsText = findViewById(R.id.f1);

        EditText speedEditText = findViewById(R.id.f4);
        ImageView speedImage = findViewById(R.id.f5);
        ImageView kbmbImage = findViewById(R.id.f2);
        ImageView mbpsImage = findViewById(R.id.f3);
        TextView autoSpeedText = findViewById(R.id.f6);
        final SharedPreferences preferences = BaseApplication.getPreferences();
        // Read once per onCreate, so changing this preference while the screen is open has no
        // effect until the activity is recreated.
        boolean useBitsPerSecond = preferences.getBoolean("use_bits_ps_enabled", false);
        speedEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String speedText = s.toString();
                // An empty field resets the preview to the zero state. Only mbpsImage keeps its
                // last bitmap.
                if(speedText.equals("")) {
                    speedImage.setImageResource(R.drawable.byte_kb000);
                    kbmbImage.setImageResource(R.drawable.byte_kb000);
                    autoSpeedText.setText("-");
                    SpeedIconDrawer bitmapToX = new SpeedIconDrawer(true);
                    String[] kbmb = TrafficUtils.formatSpeedParts(0,
                            false, useBitsPerSecond,  "speed_kb_mb");
                    kbmbImage.setImageBitmap(bitmapToX.drawReusedBitmap(kbmb[0], kbmb[1]));
                } else {
                    // Text that does not parse as a long, such as a number too large for one,
                    // changes nothing.
                    long speedLong;
                    try {
                        speedLong = Long.parseLong(speedText);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    int speedImageRes = Utils.getSpeedIconRes(
                            DebugActivity.this,
                            speedLong,
                            useBitsPerSecond
                    );
                    speedImage.setImageResource(speedImageRes);
                    autoSpeedText.setText(TrafficUtils.formatSpeed(speedLong, false,
                            useBitsPerSecond, "speed_auto"));
                    SpeedIconDrawer bitmapToX = new SpeedIconDrawer(true);
                    String[] kbmb = TrafficUtils.formatSpeedParts(speedLong, false,
                            useBitsPerSecond,  "speed_kb_mb");
                    kbmbImage.setImageBitmap(bitmapToX.drawReusedBitmap(kbmb[0], kbmb[1]));
                    // The bold flag is read on every keystroke. The second value is half the typed
                    // speed: typing 2048 draws formatShortSpeed(2048) above
                    // formatShortSpeed(1024).
                    UpDownSpeedIconDrawer bitmapToX2 = new UpDownSpeedIconDrawer(AppSettings.isIconBoldText(preferences));
                    mbpsImage.setImageBitmap(bitmapToX2.drawNewBitmap(
                            TrafficUtils.formatShortSpeed(speedLong, false),
                            TrafficUtils.formatShortSpeed(speedLong/2, false))
                    );
                }
            }
        });

        // The lists are static, so they are replaced here. Without this, a recreated activity
        // would append to the previous instance's entries and break the index scheme.
        interfaceNames = new ArrayList<>();
        previousKb = new ArrayList<>();
        currentKb = new ArrayList<>();

        // The header's counter values are captured once here. Each tick copies this builder as a
        // prefix, so those values never change while the screen is open.
        StringBuilder builder = new StringBuilder();

        builder.append("hasWorkProfile » ").append(Utils.hasWorkProfile(this) ? "Y" : "N").append(" | ")
                .append("hasNotch » ").append(AppSettings.hasNotch(BaseApplication.getPreferences()) ? "Y" : "N").append(" | ")
                .append("statusHeight » ").append(ScreenUtils.getStatusBarHeight(this)).append("\n")
                .append("TrafficStats - 0 » ").append(TrafficStats.getUidTxBytes(0)).append("\t\t")
                .append("CustomTrafficStats - 0 » ").append(CustomTrafficStats.getUidTxBytes(0)).append("\n")
                .append("TrafficStats - 1000 » ").append(TrafficStats.getUidTxBytes(1000)).append("\t\t")
                .append("CustomTrafficStats - 1000 » ").append(CustomTrafficStats.getUidTxBytes(1000)).append("\n")
                .append("TrafficStats - ").append(android.os.Process.myUid()).append(" » ").append(TrafficStats.getUidTxBytes(android.os.Process.myUid())).append("\t\t")
                .append("CustomTrafficStats  - ").append(android.os.Process.myUid()).append(" » ").append(CustomTrafficStats.getUidTxBytes(android.os.Process.myUid())).append("\n")
                .append("TrafficStats (total) » ").append(TrafficStats.getTotalRxBytes()).append("\t\t")
                .append("TrafficStats (mobile) » ").append(TrafficStats.getMobileRxBytes()).append("\n\n")
                .append("Network Interface  - \n")
                .append(Utils.fromHtml(TrafficUtils.getNetworkInterfacesHtml(this))).append("\n\n");

        String[] ifStatDirectories = new File("/sys/class/net/").list();

        // File.list returns null when the path cannot be listed. Only the header and a message are
        // then shown, no refresh is posted, and refreshRunnable stays null, so onResume does
        // nothing.
        if (ifStatDirectories == null) {
            statsText.setText(String.format("%s\n%s", builder, getString(R.string.mk)));
            return;
        }

        int i = 0;
        if (interfaceNames != null) {
            for (String dir : ifStatDirectories) {
                interfaceNames.add(dir);
                previousKb.add((long) 0);
                currentKb.add((long) 0);
            }
            // extra slots after the interfaces, used for the total and mobile counters
            for (int j = 0; j < 5; j++) {
                previousKb.add((long) 0);
                currentKb.add((long) 0);
            }
        }
        // The loop ends with i equal to interfaceNames.size(). The next two lines use that value
        // as the total slot and ++i as the mobile slot.
        for (i = 0; i < interfaceNames.size(); i++) {
            long ki = readInterfaceBytes(interfaceNames.get(i));
            // Integer division stores whole KiB: 5000 bytes becomes 4.
            previousKb.set(i, ki / 1024);
        }
        // TrafficStats returns UNSUPPORTED (-1) where a counter is not available. In that case the
        // sum is -2, and -2 / 1024 is 0 in Java.
        previousKb.set(i, (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes())/1024);
        previousKb.set(++i, (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes())/1024);

        // The first refresh runs after 1000 ms. previousKb holds the seeded counters, so
        // the first delta is the change over that second.
        handler.postDelayed(refreshRunnable = new Runnable() {
            @Override
            public void run() {
                int i = 0;
                StringBuilder ish = new StringBuilder();
                ish.append(builder);
                // Loops over interfaceNames, which was filled alongside previousKb, so every slot
                // index exists.
                for (i = 0; i < getInterfaceNames().size(); i++) {
                    ish.append(getInterfaceNames().get(i)).append("\t\t\t\t");
                    long kib = readInterfaceBytes((String) getInterfaceNames().get(i));
                    kib = (kib / 1024);
                    // Each row shows name, current KiB and the KiB change since the previous tick.
                    // A counter that drops, such as after an interface reset, gives a negative
                    // change.
                    ish.append(kib).append("\t\t\t\t").append(kib - (Long) getPreviousKb().get(i)).append("\n");
                    getPreviousKb().set(i, kib);
                }
                long kib = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes())/1024;
                // formatSpeed receives the KiB change converted back to bytes: a change of 300 KiB
                // is passed as 307200. The raw KiB change follows it.
                ish.append("Total Bytes").append("\t\t\t\t").append(kib).append("\t\t\t\t")
                        .append(TrafficUtils.formatSpeed((kib - (Long) getPreviousKb().get(i)) * 1024, false, false, "speed_auto"))
                        .append("\t\t\t\t").append(kib - (Long) getPreviousKb().get(i)).append("\n");
                getPreviousKb().set(i, kib);
                kib = (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes())/1024;
                ish.append("Mobile Bytes").append("\t\t\t\t").append(kib).append("\t\t\t\t")
                        .append(TrafficUtils.formatSpeed((kib - (Long) getPreviousKb().get(++i)) * 1024, false, false, "speed_auto"))
                        .append("\t\t\t\t").append(kib - (Long) getPreviousKb().get(i)).append("\n");
                getPreviousKb().set(i, kib);

                // setText replaces the whole text each tick, header included.
                getStatsText(DebugActivity.this).setText(ish.toString());

                // The runnable reposts itself, so the loop continues until it is removed from the
                // handler.
                getHandler(DebugActivity.this).postDelayed(this, 1000);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh again that onPause removed.
        if (refreshRunnable != null) {
            // Removing first keeps at most one copy queued. Two copies would both update
            // previousKb, and each delta would then cover only part of a second.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 1000);
        }
    }
}
