package com.brimeno.network.model;

import io.requery.Column;
import io.requery.Entity;
import io.requery.Key;

/**
 * Abstract entity base of {@code Usage} (table "Usage"): one row per day, keyed by the date as yyMMdd.
 */
@Entity(name = "Usage")
public abstract class AbstractUsage {
    @Key
    @Column(length = 8, unique = true)
    public int id;

    @Column(nullable = true, value = "0")
    public long mobile_rx, mobile_tx, wifi_rx, wifi_tx, eth_rx, eth_tx;

    public int day_data, month_data, year_data;
}
