package com.google.android.gms.internal;

import io.requery.meta.Attribute;
import io.requery.meta.QueryExpression;
import io.requery.meta.Type;
import io.requery.proxy.EntityProxy;
import io.requery.query.Expression;
import io.requery.query.ExpressionType;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

import java.util.Set;

/** A built requery Type (wrapped: requery builds it as a package-private class). */
public final class h51<E> implements Type<E> {
    final Type<E> type;

    h51(Type<E> type) {
        this.type = type;
    }

    @Override public String getName() { return type.getName(); }
    @Override public Class<E> getClassType() { return type.getClassType(); }
    @Override public Class<?> getBaseType() { return type.getBaseType(); }
    @Override public ExpressionType getExpressionType() { return type.getExpressionType(); }
    @Override public Expression<E> getInnerExpression() { return type.getInnerExpression(); }
    @Override public boolean isBuildable() { return type.isBuildable(); }
    @Override public boolean isCacheable() { return type.isCacheable(); }
    @Override public boolean isImmutable() { return type.isImmutable(); }
    @Override public boolean isReadOnly() { return type.isReadOnly(); }
    @Override public boolean isStateless() { return type.isStateless(); }
    @Override public boolean isView() { return type.isView(); }
    @Override public <B> Supplier<B> getBuilderFactory() { return type.getBuilderFactory(); }
    @Override public <B> Function<B, E> getBuildFunction() { return type.getBuildFunction(); }
    @Override public Set<Attribute<E, ?>> getAttributes() { return type.getAttributes(); }
    @Override public Set<Attribute<E, ?>> getKeyAttributes() { return type.getKeyAttributes(); }
    @Override public Attribute<E, ?> getSingleKeyAttribute() { return type.getSingleKeyAttribute(); }
    @Override public Set<QueryExpression<?>> getQueryExpressions() { return type.getQueryExpressions(); }
    @Override public Supplier<E> getFactory() { return type.getFactory(); }
    @Override public Function<E, EntityProxy<E>> getProxyProvider() { return type.getProxyProvider(); }
    @Override public String[] getTableCreateAttributes() { return type.getTableCreateAttributes(); }
    @Override public String[] getTableUniqueIndexes() { return type.getTableUniqueIndexes(); }
    @Override public boolean equals(Object other) { return type.equals(other); }
    @Override public int hashCode() { return type.hashCode(); }
    @Override public String toString() { return type.toString(); }
}
