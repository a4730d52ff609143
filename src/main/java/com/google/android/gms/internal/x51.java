package com.google.android.gms.internal;

import io.requery.proxy.LongProperty;

/** requery's LongProperty, with the accessors under the names the entity code overrides. */
public abstract class x51<E> implements LongProperty<E> {
    public abstract void ﾠﾠ͏(E entity, Long value);

    public abstract void ﾠ__6(E entity, long value);

    public abstract long ﾠ___7(E entity);

    @Override
    public void set(E entity, Long value) {
        ﾠﾠ͏(entity, value);
    }

    @Override
    public void setLong(E entity, long value) {
        ﾠ__6(entity, value);
    }

    @Override
    public long getLong(E entity) {
        return ﾠ___7(entity);
    }
}
