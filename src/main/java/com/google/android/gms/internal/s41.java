package com.google.android.gms.internal;

import io.requery.meta.AttributeBuilder;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.query.function.Abs;
import io.requery.query.function.Avg;
import io.requery.query.function.Max;
import io.requery.query.function.Min;
import io.requery.query.function.Round;
import io.requery.query.function.Sum;

/**
 * requery's AttributeBuilder. requery's own numeric attribute is a package-private copy of the
 * builder, so the finished builder itself is the attribute {@link #ᒽ()} returns.
 */
public class s41<E, V> extends AttributeBuilder<E, V> implements d51<E, V> {
    public s41(String name, Class<V> type) {
        super(name, type);
    }

    public void ᵋ(Property<E, V> property) {
        setProperty(property);
    }

    public void ᵗ(String name) {
        setPropertyName(name);
    }

    public void ﾟ(f61<E, h61> state) {
        setPropertyState(new Property<E, PropertyState>() {
            @Override
            public PropertyState get(E entity) {
                h61 value = state.get(entity);
                return value == null ? null : value.state;
            }

            @Override
            public void set(E entity, PropertyState value) {
                state.ﾠﾠ͏(entity, h61.of(value));
            }
        });
    }

    public void ᗮ(boolean key) {
        setKey(key);
    }

    public void ǃ(boolean unique) {
        setUnique(unique);
    }

    public void ᔈ(boolean generated) {
        setGenerated(generated);
    }

    public void ı(boolean readOnly) {
        setReadOnly(readOnly);
    }

    public void ᴶ(boolean lazy) {
        setLazy(lazy);
    }

    public void ᵀ(boolean nullable) {
        setNullable(nullable);
    }

    public void ᴸ(int length) {
        setLength(length);
    }

    public void ᔇ(String value) {
        setDefaultValue(value);
    }

    public d51<E, V> ᒽ() {
        return this;
    }

    @Override public Abs<V> abs() { return Abs.abs(this); }
    @Override public Max<V> max() { return Max.max(this); }
    @Override public Min<V> min() { return Min.min(this); }
    @Override public Avg<V> avg() { return Avg.avg(this); }
    @Override public Sum<V> sum() { return Sum.sum(this); }
    @Override public Round<V> round() { return round(0); }
    @Override public Round<V> round(int places) { return Round.round(this, places); }
}
