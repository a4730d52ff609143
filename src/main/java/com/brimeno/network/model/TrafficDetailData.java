/*
 * Holds one row of traffic figures: totals and rx/tx values for Wi-Fi and mobile, plus an overall
 * total, all kept as strings, with a text date beside a Date timestamp. The accessors use
 * camel-case names over snake-case fields, so for example setWifiTx fills wifi_tx.
 */
package com.brimeno.network.model;

import java.util.Date;

public class TrafficDetailData {
    /**
     * The figures are strings, so callers supply them already formatted and nothing here adds them
     * up or checks them. all_total is stored on its own and is not computed from wifi_total and
     * mobile_total.
     */
    private String wifi_total;
    private String mobile_total;
    private String all_total;
    private String wifi_tx;
    private String mobile_rx;
    private String wifi_rx;
    private String mobile_tx;
    /**
     * date and timestamp are set independently, and nothing keeps the text in step with the Date.
     */
    private String date;
    private Date timestamp;

    public void setWifiTx(String wifi_tx) {
        this.wifi_tx = wifi_tx;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMobileTotal(String mobile_total) {
        this.mobile_total = mobile_total;
    }

    public void setAllTotal(String all_total) {
        this.all_total = all_total;
    }

    public String getMobileTotal() {
        return mobile_total;
    }

    public String getWifiTx() {
        return wifi_tx;
    }

    public String getMobileRx() {
        return mobile_rx;
    }

    public String getWifiTotal() {
        return wifi_total;
    }

    public String getAllTotal() {
        return all_total;
    }

    public void setMobileTx(String mobile_tx) {
        this.mobile_tx = mobile_tx;
    }

    public void setMobileRx(String mobile_rx) {
        this.mobile_rx = mobile_rx;
    }

    public String getWifiRx() {
        return wifi_rx;
    }

    public String getMobileTx() {
        return mobile_tx;
    }

    public String getDate() {
        return date;
    }

    public void setWifiTotal(String wifi_total) {
        this.wifi_total = wifi_total;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setWifiRx(String wifi_rx) {
        this.wifi_rx = wifi_rx;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
