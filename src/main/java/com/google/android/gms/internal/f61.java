package com.google.android.gms.internal;

import io.requery.proxy.Property;

/** requery's Property, with the setter under the name the entity code overrides (used for the state slots). */
public abstract class f61<E, S> implements Property<E, S> {
    public abstract void ﾠﾠ͏(E entity, S value);

    @Override
    public void set(E entity, S value) {
        ﾠﾠ͏(entity, value);
    }
}
