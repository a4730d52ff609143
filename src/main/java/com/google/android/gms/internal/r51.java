package com.google.android.gms.internal;

import io.requery.meta.Attribute;
import io.requery.proxy.EntityProxy;

/** requery's EntityProxy. */
public class r51<E> extends EntityProxy<E> {
    public r51(E entity, h51<E> type) {
        super(entity, type.type);
    }

    public <V> void ˏ(Attribute<E, V> attribute, V value) {
        set(attribute, value);
    }

    public <V> V ﾠ___10(Attribute<E, V> attribute) {
        return get(attribute);
    }
}
