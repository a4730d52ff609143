/*
 * Defines a requery entity for usage counters: six long traffic totals, three int date fields and
 * an int key, all held in fields inherited through AbstractUsage. A static initializer builds one
 * attribute descriptor per column, pairing direct field accessors with a PropertyState slot, then
 * assembles them into the $TYPE metadata. Each instance owns an EntityProxy bound to $TYPE, and
 * every public getter and setter goes through that proxy rather than the fields. equals, hashCode
 * and toString also defer to the proxy, so identity and text follow whatever the proxy reports.
 */
package com.brimeno.network.model;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Instances come from new Usage(), either directly or through the factory registered on $TYPE. In
 * both cases the static block must already have run, because the proxy reads $TYPE when the
 * instance is constructed.
 */
public class Usage extends AbstractUsage {
    /**
     * Built per instance during field initialization and captures $TYPE at that moment. $TYPE is
     * assigned only at the end of the static block, so a Usage built inside that block before then
     * would get a proxy with a null type. The proxy provider below returns this same object to
     * requery.
     */
    private final transient EntityProxy<Usage> proxy =
            new EntityProxy<Usage>(this, $TYPE);

    /**
     * Assigned exactly once, as the last step of the static initializer, after all ten attributes
     * are registered.
     */
    public static final Type<Usage> $TYPE;

    /**
     * One slot per column, read and written only by the setPropertyState accessors in the static
     * block, which let the proxy track each attribute's load or change state. Each slot is null on
     * a fresh instance.
     */
    private PropertyState dayDataState;
    private PropertyState ethRxState;
    private PropertyState ethTxState;
    private PropertyState idState;
    private PropertyState mobileRxState;
    private PropertyState mobileTxState;
    private PropertyState monthDataState;
    private PropertyState wifiRxState;
    private PropertyState wifiTxState;
    private PropertyState yearDataState;

    /**
     * These are the public handles used by the proxy's get and set calls. Each one is built from
     * its AttributeBuilder and then registered on $TYPE.
     */
    public static final NumericAttribute<Usage, Integer> ID;
    public static final NumericAttribute<Usage, Long> MOBILE_RX;
    public static final NumericAttribute<Usage, Long> MOBILE_TX;
    public static final NumericAttribute<Usage, Long> WIFI_RX;
    public static final NumericAttribute<Usage, Long> WIFI_TX;
    public static final NumericAttribute<Usage, Long> ETH_RX;
    public static final NumericAttribute<Usage, Long> ETH_TX;
    public static final NumericAttribute<Usage, Integer> MONTH_DATA;
    public static final NumericAttribute<Usage, Integer> DAY_DATA;
    public static final NumericAttribute<Usage, Integer> YEAR_DATA;

    // Builds the attribute descriptors and the entity type for this model.
    static {
        // The second argument is the primitive int class, which gives requery the column's Java
        // type, while the attribute itself stays typed as Integer.
        AttributeBuilder<Usage, Integer> id =
                new AttributeBuilder<Usage, Integer>("id", int.class);
        // The boxed setter unboxes directly, so a null Integer throws NullPointerException. The
        // primitive setInt and getInt let the proxy read and write without boxing.
        id.setProperty(new IntProperty<Usage>() {
            @Override
            public void set(Usage usage, Integer value) {
                usage.id = value;
            }

            @Override
            public void setInt(Usage usage, int value) {
                usage.id = value;
            }

            @Override
            public int getInt(Usage usage) {
                return usage.id;
            }

            @Override
            public Integer get(Usage usage) {
                return usage.id;
            }
        });
        id.setPropertyName("id");
        // Ties this attribute to idState, so the proxy tracks the key separately from the other
        // nine columns.
        id.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.idState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.idState = state;
            }
        });
        id.setKey(true);
        id.setGenerated(false);
        id.setReadOnly(false);
        id.setLazy(false);
        id.setNullable(false);
        id.setUnique(true);
        // Only id passes true to setKey and setUnique and sets this value. The other columns pass
        // false or leave these calls out.
        id.setLength(8);
        ID = id.buildNumeric();

        // All six traffic counters follow one pattern: long-typed, nullable, default "0", and a
        // boxed setter that tolerates null.
        AttributeBuilder<Usage, Long> mobile_rx =
                new AttributeBuilder<Usage, Long>("mobile_rx", long.class);
        mobile_rx.setProperty(new LongProperty<Usage>() {
            @Override
            public void set(Usage usage, Long value) {
                // A null value leaves the field untouched instead of unboxing it. If mobile_rx
                // already holds 512 and null arrives, the field stays 512, so the primitive field
                // itself never holds null.
                if (value != null) {
                    usage.mobile_rx = value;
                }
            }

            // This is the primitive path, used when the caller already has a long. It skips the
            // null check because a primitive cannot be null.
            @Override
            public void setLong(Usage usage, long value) {
                usage.mobile_rx = value;
            }

            @Override
            public long getLong(Usage usage) {
                return usage.mobile_rx;
            }

            // Boxes the primitive field on every read, so this never returns null even though the
            // column is declared nullable.
            @Override
            public Long get(Usage usage) {
                return usage.mobile_rx;
            }
        });
        mobile_rx.setPropertyName("mobile_rx");
        mobile_rx.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.mobileRxState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.mobileRxState = state;
            }
        });
        mobile_rx.setGenerated(false);
        mobile_rx.setReadOnly(false);
        mobile_rx.setLazy(false);
        // Because the column is nullable and the setter ignores null, a null column value leaves
        // the field at its previous value, which is 0 on a new instance.
        mobile_rx.setNullable(true);
        mobile_rx.setUnique(false);
        // The default is given to requery as the string "0" for the column definition. It does not
        // assign the Java field.
        mobile_rx.setDefaultValue("0");
        MOBILE_RX = mobile_rx.buildNumeric();

        // Same shape as mobile_rx, wired to mobile_tx and mobileTxState. Any change to the shared
        // counter pattern has to be repeated by hand in each of the six blocks.
        AttributeBuilder<Usage, Long> mobile_tx =
                new AttributeBuilder<Usage, Long>("mobile_tx", long.class);
        mobile_tx.setProperty(new LongProperty<Usage>() {
            @Override
            public void set(Usage usage, Long value) {
                if (value != null) {
                    usage.mobile_tx = value;
                }
            }

            @Override
            public void setLong(Usage usage, long value) {
                usage.mobile_tx = value;
            }

            @Override
            public long getLong(Usage usage) {
                return usage.mobile_tx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.mobile_tx;
            }
        });
        mobile_tx.setPropertyName("mobile_tx");
        mobile_tx.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.mobileTxState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.mobileTxState = state;
            }
        });
        mobile_tx.setGenerated(false);
        mobile_tx.setReadOnly(false);
        mobile_tx.setLazy(false);
        mobile_tx.setNullable(true);
        mobile_tx.setUnique(false);
        mobile_tx.setDefaultValue("0");
        MOBILE_TX = mobile_tx.buildNumeric();

        // Same counter pattern, bound to wifi_rx and wifiRxState.
        AttributeBuilder<Usage, Long> wifi_rx =
                new AttributeBuilder<Usage, Long>("wifi_rx", long.class);
        wifi_rx.setProperty(new LongProperty<Usage>() {
            @Override
            public void set(Usage usage, Long value) {
                if (value != null) {
                    usage.wifi_rx = value;
                }
            }

            @Override
            public void setLong(Usage usage, long value) {
                usage.wifi_rx = value;
            }

            @Override
            public long getLong(Usage usage) {
                return usage.wifi_rx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.wifi_rx;
            }
        });
        wifi_rx.setPropertyName("wifi_rx");
        wifi_rx.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.wifiRxState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.wifiRxState = state;
            }
        });
        wifi_rx.setGenerated(false);
        wifi_rx.setReadOnly(false);
        wifi_rx.setLazy(false);
        wifi_rx.setNullable(true);
        wifi_rx.setUnique(false);
        wifi_rx.setDefaultValue("0");
        WIFI_RX = wifi_rx.buildNumeric();

        AttributeBuilder<Usage, Long> wifi_tx =
                new AttributeBuilder<Usage, Long>("wifi_tx", long.class);
        wifi_tx.setProperty(new LongProperty<Usage>() {
            @Override
            public void set(Usage usage, Long value) {
                if (value != null) {
                    usage.wifi_tx = value;
                }
            }

            @Override
            public void setLong(Usage usage, long value) {
                usage.wifi_tx = value;
            }

            @Override
            public long getLong(Usage usage) {
                return usage.wifi_tx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.wifi_tx;
            }
        });
        wifi_tx.setPropertyName("wifi_tx");
        wifi_tx.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.wifiTxState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.wifiTxState = state;
            }
        });
        wifi_tx.setGenerated(false);
        wifi_tx.setReadOnly(false);
        wifi_tx.setLazy(false);
        wifi_tx.setNullable(true);
        wifi_tx.setUnique(false);
        wifi_tx.setDefaultValue("0");
        WIFI_TX = wifi_tx.buildNumeric();

        AttributeBuilder<Usage, Long> eth_rx =
                new AttributeBuilder<Usage, Long>("eth_rx", long.class);
        eth_rx.setProperty(new LongProperty<Usage>() {
            @Override
            public void set(Usage usage, Long value) {
                if (value != null) {
                    usage.eth_rx = value;
                }
            }

            @Override
            public void setLong(Usage usage, long value) {
                usage.eth_rx = value;
            }

            @Override
            public long getLong(Usage usage) {
                return usage.eth_rx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.eth_rx;
            }
        });
        eth_rx.setPropertyName("eth_rx");
        eth_rx.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.ethRxState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.ethRxState = state;
            }
        });
        eth_rx.setGenerated(false);
        eth_rx.setReadOnly(false);
        eth_rx.setLazy(false);
        eth_rx.setNullable(true);
        eth_rx.setUnique(false);
        eth_rx.setDefaultValue("0");
        ETH_RX = eth_rx.buildNumeric();

        // Last of the six counters, bound to eth_tx and ethTxState. The date fields after it
        // follow different rules.
        AttributeBuilder<Usage, Long> eth_tx =
                new AttributeBuilder<Usage, Long>("eth_tx", long.class);
        eth_tx.setProperty(new LongProperty<Usage>() {
            @Override
            public void set(Usage usage, Long value) {
                if (value != null) {
                    usage.eth_tx = value;
                }
            }

            @Override
            public void setLong(Usage usage, long value) {
                usage.eth_tx = value;
            }

            @Override
            public long getLong(Usage usage) {
                return usage.eth_tx;
            }

            @Override
            public Long get(Usage usage) {
                return usage.eth_tx;
            }
        });
        eth_tx.setPropertyName("eth_tx");
        eth_tx.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.ethTxState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.ethTxState = state;
            }
        });
        eth_tx.setGenerated(false);
        eth_tx.setReadOnly(false);
        eth_tx.setLazy(false);
        eth_tx.setNullable(true);
        eth_tx.setUnique(false);
        eth_tx.setDefaultValue("0");
        ETH_TX = eth_tx.buildNumeric();

        // The three date fields differ from the counters: they are int-typed, not nullable and
        // have no default. Their boxed setter also unboxes without a null check.
        AttributeBuilder<Usage, Integer> day_data =
                new AttributeBuilder<Usage, Integer>("day_data", int.class);
        day_data.setProperty(new IntProperty<Usage>() {
            @Override
            public void set(Usage usage, Integer value) {
                usage.day_data = value;
            }

            @Override
            public void setInt(Usage usage, int value) {
                usage.day_data = value;
            }

            @Override
            public int getInt(Usage usage) {
                return usage.day_data;
            }

            @Override
            public Integer get(Usage usage) {
                return usage.day_data;
            }
        });
        day_data.setPropertyName("day_data");
        day_data.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.dayDataState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.dayDataState = state;
            }
        });
        day_data.setGenerated(false);
        day_data.setReadOnly(false);
        day_data.setLazy(false);
        // Declared non-nullable, which matches the boxed setter above: it throws on a null Integer
        // instead of skipping it.
        day_data.setNullable(false);
        day_data.setUnique(false);
        DAY_DATA = day_data.buildNumeric();

        AttributeBuilder<Usage, Integer> month_data =
                new AttributeBuilder<Usage, Integer>("month_data", int.class);
        month_data.setProperty(new IntProperty<Usage>() {
            @Override
            public void set(Usage usage, Integer value) {
                usage.month_data = value;
            }

            @Override
            public void setInt(Usage usage, int value) {
                usage.month_data = value;
            }

            @Override
            public int getInt(Usage usage) {
                return usage.month_data;
            }

            @Override
            public Integer get(Usage usage) {
                return usage.month_data;
            }
        });
        month_data.setPropertyName("month_data");
        month_data.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.monthDataState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.monthDataState = state;
            }
        });
        month_data.setGenerated(false);
        month_data.setReadOnly(false);
        month_data.setLazy(false);
        month_data.setNullable(false);
        month_data.setUnique(false);
        MONTH_DATA = month_data.buildNumeric();

        // This is the last attribute built. After YEAR_DATA is assigned, all ten statics are
        // non-null, which the addAttribute calls below depend on.
        AttributeBuilder<Usage, Integer> year_data =
                new AttributeBuilder<Usage, Integer>("year_data", int.class);
        year_data.setProperty(new IntProperty<Usage>() {
            @Override
            public void set(Usage usage, Integer value) {
                usage.year_data = value;
            }

            @Override
            public void setInt(Usage usage, int value) {
                usage.year_data = value;
            }

            @Override
            public int getInt(Usage usage) {
                return usage.year_data;
            }

            @Override
            public Integer get(Usage usage) {
                return usage.year_data;
            }
        });
        year_data.setPropertyName("year_data");
        year_data.setPropertyState(new Property<Usage, PropertyState>() {
            @Override
            public PropertyState get(Usage usage) {
                return usage.yearDataState;
            }

            @Override
            public void set(Usage usage, PropertyState state) {
                usage.yearDataState = state;
            }
        });
        year_data.setGenerated(false);
        year_data.setReadOnly(false);
        year_data.setLazy(false);
        year_data.setNullable(false);
        year_data.setUnique(false);
        YEAR_DATA = year_data.buildNumeric();

        // Assembles the entity metadata from the attributes built above. It must come after them,
        // or addAttribute would receive null handles.
        TypeBuilder<Usage> type =
                new TypeBuilder<Usage>(Usage.class, "Usage");
        // Records AbstractUsage as the base class; the fields the accessors above reach are
        // inherited through it.
        type.setBaseType(AbstractUsage.class);
        // Marks instances as cacheable. The next lines state the rest explicitly: mutable,
        // writable, stateful, and not a view.
        type.setCacheable(true);
        type.setImmutable(false);
        type.setReadOnly(false);
        type.setStateless(false);
        type.setView(false);
        // requery calls this factory when it needs a new instance, for example to fill from a row.
        // Each call returns a fresh object with its own proxy.
        type.setFactory(new Supplier<Usage>() {
            @Override
            public Usage get() {
                return new Usage();
            }
        });
        // Hands back the instance's existing proxy rather than creating a new one. This means the
        // state recorded by the public setters is the same state requery reads.
        type.setProxyProvider(new Function<Usage, EntityProxy<Usage>>() {
            @Override
            public EntityProxy<Usage> apply(Usage usage) {
                return usage.proxy;
            }
        });
        // Registration order differs from declaration order, and nothing in this class depends on
        // that order. Each attribute is added exactly once.
        type.addAttribute(WIFI_TX);
        type.addAttribute(DAY_DATA);
        type.addAttribute(YEAR_DATA);
        type.addAttribute(ETH_TX);
        type.addAttribute(MONTH_DATA);
        type.addAttribute(ID);
        type.addAttribute(MOBILE_RX);
        type.addAttribute(WIFI_RX);
        type.addAttribute(ETH_RX);
        type.addAttribute(MOBILE_TX);
        // Once built, the type is picked up by every later Usage construction through the proxy
        // field initializer.
        $TYPE = type.build();
    }

    /**
     * Goes through the proxy instead of assigning the field, so the proxy can update idState along
     * with the value. The int is autoboxed to Integer on the way.
     */
    public void setId(int id) {
        proxy.set(ID, id);
    }

    /**
     * proxy.get returns a boxed Long that is unboxed here. The property getter boxes a primitive
     * field, so the result is never null; it reads 0 on a new instance before any set.
     */
    public long getMobileRx() {
        return proxy.get(MOBILE_RX);
    }

    /**
     * The long is autoboxed to Long, and the proxy stores it through MOBILE_RX's property accessor
     * and records the change in mobileRxState.
     */
    public void setMobileRx(long mobile_rx) {
        proxy.set(MOBILE_RX, mobile_rx);
    }

    public long getMobileTx() {
        return proxy.get(MOBILE_TX);
    }

    public void setMobileTx(long mobile_tx) {
        proxy.set(MOBILE_TX, mobile_tx);
    }

    /**
     * The wifi and eth accessors below repeat the mobile pattern, each against its own attribute
     * and state slot.
     */
    public long getWifiRx() {
        return proxy.get(WIFI_RX);
    }

    public void setWifiRx(long wifi_rx) {
        proxy.set(WIFI_RX, wifi_rx);
    }

    public long getWifiTx() {
        return proxy.get(WIFI_TX);
    }

    public void setWifiTx(long wifi_tx) {
        proxy.set(WIFI_TX, wifi_tx);
    }

    public long getEthRx() {
        return proxy.get(ETH_RX);
    }

    public void setEthRx(long eth_rx) {
        proxy.set(ETH_RX, eth_rx);
    }

    public long getEthTx() {
        return proxy.get(ETH_TX);
    }

    public void setEthTx(long eth_tx) {
        proxy.set(ETH_TX, eth_tx);
    }

    /**
     * Like setId, these three setters take a primitive int, so a null can never reach the boxed
     * property setter from here.
     */
    public void setMonthData(int month_data) {
        proxy.set(MONTH_DATA, month_data);
    }

    public void setDayData(int day_data) {
        proxy.set(DAY_DATA, day_data);
    }

    public void setYearData(int year_data) {
        proxy.set(YEAR_DATA, year_data);
    }

    /**
     * Equality is delegated to the two proxies. The instanceof test makes null and non-Usage
     * arguments return false before either proxy is consulted.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Usage && ((Usage) obj).proxy.equals(proxy);
    }

    /**
     * Uses the same proxy as equals, so two Usage objects that compare equal also produce the same
     * hash.
     */
    @Override
    public int hashCode() {
        return proxy.hashCode();
    }

    /**
     * The text comes entirely from the proxy, so it reflects whatever values the proxy reports
     * rather than a format defined in this class.
     */
    @Override
    public String toString() {
        return proxy.toString();
    }
}
