package com.brimeno.network.model;

import com.google.android.gms.internal.d51;
import com.google.android.gms.internal.f61;
import com.google.android.gms.internal.h51;
import com.google.android.gms.internal.h61;
import com.google.android.gms.internal.i51;
import com.google.android.gms.internal.ld1;
import com.google.android.gms.internal.nd1;
import com.google.android.gms.internal.r51;
import com.google.android.gms.internal.s41;
import com.google.android.gms.internal.u9aa;
import com.google.android.gms.internal.w51;
import com.google.android.gms.internal.x51;

/**
 * Each Usage carries its own proxy. Reads, writes, equality, hashing and text form all go through
 * that proxy rather than through the value fields.
 */
public class Usage extends u9aa {
    /**
     * The proxy is transient, so Java serialization skips it. It is built from $TYPE at
     * construction time, so no instance may be created before the static block has assigned $TYPE.
     * Otherwise the proxy would receive null.
     */
    private final transient r51<Usage> proxy =
            new r51<Usage>(this, $TYPE);

    /**
     * This is assigned last in the static block, after every descriptor has been built and
     * registered.
     */
    public static final h51<Usage> $TYPE;

    /**
     * Each attribute has its own state slot. The get and set accessors passed with that attribute
     * must both touch the same slot, or one column's state would be read or written as another's.
     */
    private h61 dayDataState;
    private h61 ethRxState;
    private h61 ethTxState;
    private h61 idState;
    private h61 mobileRxState;
    private h61 mobileTxState;
    private h61 monthDataState;
    private h61 wifiRxState;
    private h61 wifiTxState;
    private h61 yearDataState;

    /**
     * Each descriptor is final and assigned exactly once in the static block, so the order of the
     * builder blocks below is free, but all of them must finish before registration.
     */
    public static final d51<Usage, Integer> ID;
    public static final d51<Usage, Long> MOBILE_RX;
    public static final d51<Usage, Long> MOBILE_TX;
    public static final d51<Usage, Long> WIFI_RX;
    public static final d51<Usage, Long> WIFI_TX;
    public static final d51<Usage, Long> ETH_RX;
    public static final d51<Usage, Long> ETH_TX;
    public static final d51<Usage, Integer> MONTH_DATA;
    public static final d51<Usage, Integer> DAY_DATA;
    public static final d51<Usage, Integer> YEAR_DATA;

    // Builds the attribute descriptors and the entity type for this model.
    static {
        s41<Usage, Integer> id =
                new s41<Usage, Integer>("id", int.class);
        // The boxed setter unboxes its Integer argument, so passing null throws
        // NullPointerException rather than leaving the field unchanged.
        id.ᵋ(new w51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Integer value) {
                usage.id = value;
            }

            @Override
            public void ﾠ_͏_9(Usage usage, int value) {
                usage.id = value;
            }

            @Override
            public int ﾠ__(Usage usage) {
                return usage.id;
            }

            @Override
            public Integer get(Usage usage) {
                return usage.id;
            }
        });
        id.ᵗ("id");
        id.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.idState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.idState = state;
            }
        });
        id.ᗮ(true);
        id.ᔈ(false);
        id.ı(false);
        id.ᴶ(false);
        id.ᵀ(false);
        id.ǃ(true);
        // Only id passes true to ᗮ and ǃ and sets this value. The other columns pass false or
        // leave these calls out.
        id.ᴸ(8);
        ID = id.ᒽ();

        s41<Usage, Long> mobile_rx =
                new s41<Usage, Long>("mobile_rx", long.class);
        // For the long columns, the boxed setter ignores null and keeps the previous field value.
        // The primitive setter always overwrites it.
        mobile_rx.ᵋ(new x51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Long value) {
                if (value != null) {
                    usage.mobile_rx = value;
                }
            }

            @Override
            public void ﾠ__6(Usage usage, long value) {
                usage.mobile_rx = value;
            }

            @Override
            public long ﾠ___7(Usage usage) {
                return usage.mobile_rx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.mobile_rx;
            }
        });
        mobile_rx.ᵗ("mobile_rx");
        mobile_rx.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.mobileRxState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.mobileRxState = state;
            }
        });
        mobile_rx.ᔈ(false);
        mobile_rx.ı(false);
        mobile_rx.ᴶ(false);
        // All six long traffic columns share this flag setup and the "0" string below. The three
        // int date columns pass false here and set no such string.
        mobile_rx.ᵀ(true);
        mobile_rx.ǃ(false);
        mobile_rx.ᔇ("0");
        MOBILE_RX = mobile_rx.ᒽ();

        s41<Usage, Long> mobile_tx =
                new s41<Usage, Long>("mobile_tx", long.class);
        mobile_tx.ᵋ(new x51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Long value) {
                if (value != null) {
                    usage.mobile_tx = value;
                }
            }

            @Override
            public void ﾠ__6(Usage usage, long value) {
                usage.mobile_tx = value;
            }

            @Override
            public long ﾠ___7(Usage usage) {
                return usage.mobile_tx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.mobile_tx;
            }
        });
        mobile_tx.ᵗ("mobile_tx");
        mobile_tx.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.mobileTxState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.mobileTxState = state;
            }
        });
        mobile_tx.ᔈ(false);
        mobile_tx.ı(false);
        mobile_tx.ᴶ(false);
        mobile_tx.ᵀ(true);
        mobile_tx.ǃ(false);
        mobile_tx.ᔇ("0");
        MOBILE_TX = mobile_tx.ᒽ();

        s41<Usage, Long> wifi_rx =
                new s41<Usage, Long>("wifi_rx", long.class);
        wifi_rx.ᵋ(new x51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Long value) {
                if (value != null) {
                    usage.wifi_rx = value;
                }
            }

            @Override
            public void ﾠ__6(Usage usage, long value) {
                usage.wifi_rx = value;
            }

            @Override
            public long ﾠ___7(Usage usage) {
                return usage.wifi_rx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.wifi_rx;
            }
        });
        wifi_rx.ᵗ("wifi_rx");
        wifi_rx.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.wifiRxState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.wifiRxState = state;
            }
        });
        wifi_rx.ᔈ(false);
        wifi_rx.ı(false);
        wifi_rx.ᴶ(false);
        wifi_rx.ᵀ(true);
        wifi_rx.ǃ(false);
        wifi_rx.ᔇ("0");
        WIFI_RX = wifi_rx.ᒽ();

        s41<Usage, Long> wifi_tx =
                new s41<Usage, Long>("wifi_tx", long.class);
        wifi_tx.ᵋ(new x51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Long value) {
                if (value != null) {
                    usage.wifi_tx = value;
                }
            }

            @Override
            public void ﾠ__6(Usage usage, long value) {
                usage.wifi_tx = value;
            }

            @Override
            public long ﾠ___7(Usage usage) {
                return usage.wifi_tx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.wifi_tx;
            }
        });
        wifi_tx.ᵗ("wifi_tx");
        wifi_tx.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.wifiTxState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.wifiTxState = state;
            }
        });
        wifi_tx.ᔈ(false);
        wifi_tx.ı(false);
        wifi_tx.ᴶ(false);
        wifi_tx.ᵀ(true);
        wifi_tx.ǃ(false);
        wifi_tx.ᔇ("0");
        WIFI_TX = wifi_tx.ᒽ();

        s41<Usage, Long> eth_rx =
                new s41<Usage, Long>("eth_rx", long.class);
        eth_rx.ᵋ(new x51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Long value) {
                if (value != null) {
                    usage.eth_rx = value;
                }
            }

            @Override
            public void ﾠ__6(Usage usage, long value) {
                usage.eth_rx = value;
            }

            @Override
            public long ﾠ___7(Usage usage) {
                return usage.eth_rx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.eth_rx;
            }
        });
        eth_rx.ᵗ("eth_rx");
        eth_rx.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.ethRxState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.ethRxState = state;
            }
        });
        eth_rx.ᔈ(false);
        eth_rx.ı(false);
        eth_rx.ᴶ(false);
        eth_rx.ᵀ(true);
        eth_rx.ǃ(false);
        eth_rx.ᔇ("0");
        ETH_RX = eth_rx.ᒽ();

        s41<Usage, Long> eth_tx =
                new s41<Usage, Long>("eth_tx", long.class);
        eth_tx.ᵋ(new x51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Long value) {
                if (value != null) {
                    usage.eth_tx = value;
                }
            }

            @Override
            public void ﾠ__6(Usage usage, long value) {
                usage.eth_tx = value;
            }

            @Override
            public long ﾠ___7(Usage usage) {
                return usage.eth_tx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.eth_tx;
            }
        });
        eth_tx.ᵗ("eth_tx");
        eth_tx.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.ethTxState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.ethTxState = state;
            }
        });
        eth_tx.ᔈ(false);
        eth_tx.ı(false);
        eth_tx.ᴶ(false);
        eth_tx.ᵀ(true);
        eth_tx.ǃ(false);
        eth_tx.ᔇ("0");
        ETH_TX = eth_tx.ᒽ();

        s41<Usage, Integer> day_data =
                new s41<Usage, Integer>("day_data", int.class);
        // Like id, a null Integer here fails on unboxing, unlike the long columns, which skip
        // null.
        day_data.ᵋ(new w51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Integer value) {
                usage.day_data = value;
            }

            @Override
            public void ﾠ_͏_9(Usage usage, int value) {
                usage.day_data = value;
            }

            @Override
            public int ﾠ__(Usage usage) {
                return usage.day_data;
            }

            @Override
            public Integer get(Usage usage) {
                return usage.day_data;
            }
        });
        day_data.ᵗ("day_data");
        day_data.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.dayDataState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.dayDataState = state;
            }
        });
        day_data.ᔈ(false);
        day_data.ı(false);
        day_data.ᴶ(false);
        day_data.ᵀ(false);
        day_data.ǃ(false);
        DAY_DATA = day_data.ᒽ();

        s41<Usage, Integer> month_data =
                new s41<Usage, Integer>("month_data", int.class);
        month_data.ᵋ(new w51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Integer value) {
                usage.month_data = value;
            }

            @Override
            public void ﾠ_͏_9(Usage usage, int value) {
                usage.month_data = value;
            }

            @Override
            public int ﾠ__(Usage usage) {
                return usage.month_data;
            }

            @Override
            public Integer get(Usage usage) {
                return usage.month_data;
            }
        });
        month_data.ᵗ("month_data");
        month_data.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.monthDataState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.monthDataState = state;
            }
        });
        month_data.ᔈ(false);
        month_data.ı(false);
        month_data.ᴶ(false);
        month_data.ᵀ(false);
        month_data.ǃ(false);
        MONTH_DATA = month_data.ᒽ();

        s41<Usage, Integer> year_data =
                new s41<Usage, Integer>("year_data", int.class);
        year_data.ᵋ(new w51<Usage>() {
            @Override
            public void ﾠﾠ͏(Usage usage, Integer value) {
                usage.year_data = value;
            }

            @Override
            public void ﾠ_͏_9(Usage usage, int value) {
                usage.year_data = value;
            }

            @Override
            public int ﾠ__(Usage usage) {
                return usage.year_data;
            }

            @Override
            public Integer get(Usage usage) {
                return usage.year_data;
            }
        });
        year_data.ᵗ("year_data");
        year_data.ﾟ(new f61<Usage, h61>() {
            @Override
            public h61 get(Usage usage) {
                return usage.yearDataState;
            }

            @Override
            public void ﾠﾠ͏(Usage usage, h61 state) {
                usage.yearDataState = state;
            }
        });
        year_data.ᔈ(false);
        year_data.ı(false);
        year_data.ᴶ(false);
        year_data.ᵀ(false);
        year_data.ǃ(false);
        YEAR_DATA = year_data.ᒽ();

        // The type is built only after every descriptor exists, because each one is handed to the
        // builder below by reference.
        i51<Usage> type =
                new i51<Usage>(Usage.class, "Usage");
        type.ﾠﾠ͏(u9aa.class);
        type.ﾠ__3(true);
        type.ﾠ__6(false);
        type.ﾠ___8(false);
        type.ﾠ___10(false);
        type.ﾠ(false);
        // The factory returns a new, empty Usage on every call. Its proxy is created against the
        // finished $TYPE, because this runs only after the static block completes.
        type.ﾠ__5(new nd1<Usage>() {
            @Override
            public Usage get() {
                return new Usage();
            }
        });
        // This returns the instance's own proxy, so the type and the instance always share a
        // single proxy object.
        type.ﾠ͏__2(new ld1<Usage, r51<Usage>>() {
            @Override
            public r51<Usage> apply(Usage usage) {
                return usage.proxy;
            }
        });
        // Every descriptor is registered once. The registration order differs from the declaration
        // order, and nothing in this class depends on either order.
        type.ﾠ_͏_9(WIFI_TX);
        type.ﾠ_͏_9(DAY_DATA);
        type.ﾠ_͏_9(YEAR_DATA);
        type.ﾠ_͏_9(ETH_TX);
        type.ﾠ_͏_9(MONTH_DATA);
        type.ﾠ_͏_9(ID);
        type.ﾠ_͏_9(MOBILE_RX);
        type.ﾠ_͏_9(WIFI_RX);
        type.ﾠ_͏_9(ETH_RX);
        type.ﾠ_͏_9(MOBILE_TX);
        $TYPE = type.ﾠ_();
    }

    /**
     * Writes go through the proxy with the matching descriptor rather than assigning the field
     * directly. The same holds for every setter below.
     */
    public void setId(int id) {
        proxy.ˏ(ID, id);
    }

    /**
     * This returns a primitive long read through the proxy, so a missing value cannot surface here
     * as null.
     */
    public long getMobileRx() {
        return proxy.ﾠ___10(MOBILE_RX);
    }

    public void setMobileRx(long mobile_rx) {
        proxy.ˏ(MOBILE_RX, mobile_rx);
    }

    public long getMobileTx() {
        return proxy.ﾠ___10(MOBILE_TX);
    }

    public void setMobileTx(long mobile_tx) {
        proxy.ˏ(MOBILE_TX, mobile_tx);
    }

    public long getWifiRx() {
        return proxy.ﾠ___10(WIFI_RX);
    }

    public void setWifiRx(long wifi_rx) {
        proxy.ˏ(WIFI_RX, wifi_rx);
    }

    public long getWifiTx() {
        return proxy.ﾠ___10(WIFI_TX);
    }

    public void setWifiTx(long wifi_tx) {
        proxy.ˏ(WIFI_TX, wifi_tx);
    }

    public long getEthRx() {
        return proxy.ﾠ___10(ETH_RX);
    }

    public void setEthRx(long eth_rx) {
        proxy.ˏ(ETH_RX, eth_rx);
    }

    public long getEthTx() {
        return proxy.ﾠ___10(ETH_TX);
    }

    public void setEthTx(long eth_tx) {
        proxy.ˏ(ETH_TX, eth_tx);
    }

    public void setMonthData(int month_data) {
        proxy.ˏ(MONTH_DATA, month_data);
    }

    public void setDayData(int day_data) {
        proxy.ˏ(DAY_DATA, day_data);
    }

    public void setYearData(int year_data) {
        proxy.ˏ(YEAR_DATA, year_data);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is delegated to the proxies, and only another Usage can compare equal. Two
        // distinct instances are equal exactly when their proxies say so.
        return obj instanceof Usage && ((Usage) obj).proxy.equals(proxy);
    }

    @Override
    public int hashCode() {
        // This uses the same proxy as equals, which keeps equal objects' hash codes consistent.
        return proxy.hashCode();
    }

    @Override
    public String toString() {
        return proxy.toString();
    }
}
