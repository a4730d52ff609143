package com.google.android.gms.internal;

import io.requery.sql.Configuration;
import io.requery.sql.EntityDataStore;

/** requery's EntityDataStore. */
public class j91<T> extends EntityDataStore<T> {
    public j91(Configuration configuration) {
        super(configuration);
    }

    public <E extends T, K> E ı(Class<E> type, K key) {
        return findByKey(type, key);
    }

    public <E extends T> E ː(E entity) {
        return update(entity);
    }
}
