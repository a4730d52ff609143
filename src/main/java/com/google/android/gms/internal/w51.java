package com.google.android.gms.internal;

import io.requery.proxy.IntProperty;

/** requery's IntProperty, with the accessors under the names the entity code overrides. */
public abstract class w51<E> implements IntProperty<E> {
    public abstract void ﾠﾠ͏(E entity, Integer value);

    public abstract void ﾠ_͏_9(E entity, int value);

    public abstract int ﾠ__(E entity);

    @Override
    public void set(E entity, Integer value) {
        ﾠﾠ͏(entity, value);
    }

    @Override
    public void setInt(E entity, int value) {
        ﾠ_͏_9(entity, value);
    }

    @Override
    public int getInt(E entity) {
        return ﾠ__(entity);
    }
}
