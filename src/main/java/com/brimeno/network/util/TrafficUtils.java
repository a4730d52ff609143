package com.brimeno.network.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brimeno.network.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Locale;

/**
 * Speed and size texts. si: steps of 1000 instead of 1024. bits: bit units; a size is multiplied by 8, a speed comes
 * already in bits (NetworkService scales every speed by its factor, 8 with the bits setting on).
 * Unit keys: "speed_kb_mb" keeps speeds in KB/s or MB/s, anything else ("speed_auto") picks B/s to GB/s.
 */
public final class TrafficUtils {
    private static final String[] BYTES = {"B", "KB", "MB", "GB", "TB"};
    private static final String[] BITS = {"b", "Kb", "Mb", "Gb", "Tb"};
    private static final String[] BYTE_SPEEDS = {"B/s", "KB/s", "MB/s", "GB/s", "TB/s"};
    private static final String[] BIT_SPEEDS = {"bps", "Kbps", "Mbps", "Gbps", "Tbps"};

    /** Speed, e.g. "1.5 MB/s" or "12.0 Mbps". */
    public static String formatSpeed(long speed, boolean si, boolean bits, String unitKey) {
        double[] v = scale(speed, si, minUnit(unitKey), maxUnit(unitKey), 1000);
        return number(v, false) + " " + (bits ? BIT_SPEEDS : BYTE_SPEEDS)[(int) v[1]];
    }

    /** Speed for an icon as {number, unit}, e.g. {"1.5", "MB/s"}. */
    public static String[] formatSpeedParts(long speed, boolean si, boolean bits, String unitKey) {
        double[] v = scale(speed, si, minUnit(unitKey), maxUnit(unitKey), 1000);
        return new String[]{number(v, true), (bits ? BIT_SPEEDS : BYTE_SPEEDS)[(int) v[1]]};
    }

    /** Short speed for the two-value icon, e.g. "512K" or "1.5M". */
    public static String formatShortSpeed(long speed, boolean si) {
        double[] v = scale(speed, si, 1, 4, 1000);
        return number(v, true) + BYTES[(int) v[1]].charAt(0);
    }

    /** Size, e.g. "1.5 MB". */
    public static String formatSize(long bytes, boolean si) {
        return formatSize(bytes, si, false);
    }

    /** Size in byte or bit units. */
    public static String formatSize(long bytes, boolean si, boolean bits) {
        double[] v = scale(bits ? bytes * 8 : bytes, si, 0, 4, 1000);
        return number(v, false) + " " + (bits ? BITS : BYTES)[(int) v[1]];
    }

    /** Data limit, e.g. "500 MB" or "1.5 GB". */
    public static String formatDataLimit(long bytes) {
        double[] v = scale(bytes, false, 0, 4, 1024);
        return new DecimalFormat("#.##").format(v[0]) + " " + BYTES[(int) v[1]];
    }

    /** Byte counter of one network interface (type 0 sent, else received); -1 when unreadable. */
    public static long readInterfaceBytes(String iface, int type) {
        String path = "/sys/class/net/" + iface + "/statistics/" + (type == 0 ? "tx_bytes" : "rx_bytes");
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** Name of the connected Wi-Fi; the Wi-Fi label when the system does not tell it. */
    public static String getWifiName(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.isEmpty() || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return context.getString(R.string.na);
        }
        return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** The device's network interfaces with their state and addresses, as HTML lines. */
    public static String getNetworkInterfacesHtml(Context context) {
        StringBuilder html = new StringBuilder();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                html.append("<b>").append(ni.getName()).append("</b> ").append(ni.isUp() ? "up" : "down");
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    html.append(" ").append(address.getHostAddress());
                }
                html.append("<br>");
            }
        } catch (Exception e) {
            html.append(e.getMessage());
        }
        return html.toString();
    }

    private static int minUnit(String unitKey) {
        return "speed_kb_mb".equals(unitKey) ? 1 : 0;
    }

    private static int maxUnit(String unitKey) {
        return "speed_kb_mb".equals(unitKey) ? 2 : 4;
    }

    /** {value in the chosen unit, unit index}; a bigger unit is taken from the threshold on. */
    private static double[] scale(long value, boolean si, int min, int max, int threshold) {
        int base = si ? 1000 : 1024;
        double v = Math.max(value, 0);
        int unit = 0;
        while (unit < max && (unit < min || v >= threshold)) {
            v /= base;
            unit++;
        }
        return new double[]{v, unit};
    }

    /** Whole bytes without decimals; otherwise one decimal (short: only below 10). */
    private static String number(double[] v, boolean shortForm) {
        if (v[1] == 0) {
            return String.valueOf((long) v[0]);
        }
        return String.format(Locale.getDefault(), shortForm && v[0] >= 10 ? "%.0f" : "%.1f", v[0]);
    }
}
