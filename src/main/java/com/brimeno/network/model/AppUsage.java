/*
 * Per-app traffic record with identity (name, package, uid, icon), a time window and, for each of
 * mobile, Ethernet and Wi-Fi, total, foreground, background, received and sent byte counts. The
 * mode field chooses which counter getTotalBytes reports, and compareTo ranks records by that
 * figure, so the mode should be set before sorting. Setters store values exactly as given, and no
 * total is derived from its parts.
 */
package com.brimeno.network.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class AppUsage implements Comparable<AppUsage> {
    /**
     * Values for setMode; any other int takes the MODE_ALL branch in getTotalBytes.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_ETHERNET = 1;
    public static final int MODE_WIFI = 2;
    public static final int MODE_MOBILE = 3;

    /**
     * Starts as MODE_ALL, so a record whose mode is never set is ranked by mobile plus Wi-Fi
     * bytes.
     */
    private int mode = MODE_ALL;
    private String name;
    private String packageName;
    private int uid;
    private Drawable icon;

    /**
     * Bounds of the window the counts cover; both are stored as given, with no check that the
     * start comes before the end.
     */
    private long startTime;
    private long endTime;

    /**
     * For each network the total, the foreground/background pair and the rx/tx pair are separate
     * fields, and nothing keeps the total equal to the sum of either pair.
     */
    private long mobileBytes;
    private long mobileForegroundBytes;
    private long mobileBackgroundBytes;
    private long mobileRxBytes;
    private long mobileTxBytes;

    private long ethernetBytes;
    private long ethernetForegroundBytes;
    private long ethernetBackgroundBytes;
    private long ethernetRxBytes;
    private long ethernetTxBytes;

    private long wifiBytes;
    private long wifiForegroundBytes;
    private long wifiBackgroundBytes;
    private long wifiRxBytes;
    private long wifiTxBytes;

    public void setMobileRxBytes(long mobileRxBytes) {
        this.mobileRxBytes = mobileRxBytes;
    }

    public void setMobileTxBytes(long mobileTxBytes) {
        this.mobileTxBytes = mobileTxBytes;
    }

    /**
     * Changing the mode changes what getTotalBytes returns, and with it the record's place in any
     * sort done afterwards.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWifiBackgroundBytes(long wifiBackgroundBytes) {
        this.wifiBackgroundBytes = wifiBackgroundBytes;
    }

    public void setWifiBytes(long wifiBytes) {
        this.wifiBytes = wifiBytes;
    }

    public void setEthernetTxBytes(long ethernetTxBytes) {
        this.ethernetTxBytes = ethernetTxBytes;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setWifiForegroundBytes(long wifiForegroundBytes) {
        this.wifiForegroundBytes = wifiForegroundBytes;
    }

    public void setWifiRxBytes(long wifiRxBytes) {
        this.wifiRxBytes = wifiRxBytes;
    }

    public void setMobileBackgroundBytes(long mobileBackgroundBytes) {
        this.mobileBackgroundBytes = mobileBackgroundBytes;
    }

    public void setMobileBytes(long mobileBytes) {
        this.mobileBytes = mobileBytes;
    }

    public void setWifiTxBytes(long wifiTxBytes) {
        this.wifiTxBytes = wifiTxBytes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobileForegroundBytes(long mobileForegroundBytes) {
        this.mobileForegroundBytes = mobileForegroundBytes;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getUid() {
        return uid;
    }

    public long getWifiTxBytes() {
        return wifiTxBytes;
    }

    public long getMobileForegroundBytes() {
        return mobileForegroundBytes;
    }

    public long getMobileTxBytes() {
        return mobileTxBytes;
    }

    public long getMobileBytes() {
        return mobileBytes;
    }

    public long getEthernetBytes() {
        return ethernetBytes;
    }

    public long getWifiForegroundBytes() {
        return wifiForegroundBytes;
    }

    public long getWifiBytes() {
        return wifiBytes;
    }

    public long getMobileBackgroundBytes() {
        return mobileBackgroundBytes;
    }

    public long getWifiRxBytes() {
        return wifiRxBytes;
    }

    public void setEthernetBytes(long ethernetBytes) {
        this.ethernetBytes = ethernetBytes;
    }

    public long getEthernetBackgroundBytes() {
        return ethernetBackgroundBytes;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Orders by getTotalBytes in descending order, so sorting puts the heaviest user first: totals
     * of 500 here and 200 on the other record give a diff of 300 and return -1. Each side uses its
     * own mode, so records with different modes compare different counters. Equal totals return 0
     * and keep their relative order under a stable sort.
     */
    @Override
    public int compareTo(@NonNull AppUsage appUsage) {
        long diff = this.getTotalBytes() - appUsage.getTotalBytes();
        if (diff > 0)
            return -1;
        else if (diff < 0)
            return 1;
        else
            return 0;
    }

    public int getMode() {
        return mode;
    }

    public long getMobileRxBytes() {
        return mobileRxBytes;
    }

    public long getEthernetTxBytes() {
        return ethernetTxBytes;
    }

    public long getWifiBackgroundBytes() {
        return wifiBackgroundBytes;
    }

    public void setEthernetRxBytes(long ethernetRxBytes) {
        this.ethernetRxBytes = ethernetRxBytes;
    }

    public void setEthernetForegroundBytes(long ethernetForegroundBytes) {
        this.ethernetForegroundBytes = ethernetForegroundBytes;
    }

    public long getEthernetForegroundBytes() {
        return ethernetForegroundBytes;
    }

    /**
     * MODE_MOBILE returns mobile bytes, MODE_WIFI wifi bytes and MODE_ETHERNET ethernet bytes; every
     * other mode, MODE_ALL included, returns mobile plus wifi.
     * Example: mobile 300, wifi 700 gives 1000 under MODE_ALL.
     */
    public long getTotalBytes() {
        if (mode == MODE_MOBILE) return mobileBytes;
        else if (mode == MODE_WIFI) return wifiBytes;
        else if (mode == MODE_ETHERNET) return ethernetBytes;
        else return mobileBytes + wifiBytes;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getEthernetRxBytes() {
        return ethernetRxBytes;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEthernetBackgroundBytes(long ethernetBackgroundBytes) {
        this.ethernetBackgroundBytes = ethernetBackgroundBytes;
    }
}
