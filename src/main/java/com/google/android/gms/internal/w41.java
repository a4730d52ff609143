package com.google.android.gms.internal;

import io.requery.meta.EntityModel;
import io.requery.meta.NotMappedException;
import io.requery.meta.Type;

import java.util.Set;

/** A built requery EntityModel (wrapped: requery builds it as a package-private class). */
public final class w41 implements EntityModel {
    private final EntityModel model;

    w41(EntityModel model) {
        this.model = model;
    }

    @Override
    public String getName() {
        return model.getName();
    }

    @Override
    public <T> Type<T> typeOf(Class<? extends T> entityClass) throws NotMappedException {
        return model.typeOf(entityClass);
    }

    @Override
    public <T> boolean containsTypeOf(Class<? extends T> entityClass) {
        return model.containsTypeOf(entityClass);
    }

    @Override
    public Set<Type<?>> getTypes() {
        return model.getTypes();
    }
}
