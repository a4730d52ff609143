package com.google.android.gms.internal;

import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;

/** requery's TypeBuilder. */
public class i51<E> extends TypeBuilder<E> {
    public i51(Class<E> type, String name) {
        super(type, name);
    }

    public void ﾠﾠ͏(Class<? super E> baseType) {
        setBaseType(baseType);
    }

    public void ﾠ__3(boolean cacheable) {
        setCacheable(cacheable);
    }

    public void ﾠ__6(boolean immutable) {
        setImmutable(immutable);
    }

    public void ﾠ___8(boolean readOnly) {
        setReadOnly(readOnly);
    }

    public void ﾠ___10(boolean stateless) {
        setStateless(stateless);
    }

    public void ﾠ(boolean view) {
        setView(view);
    }

    public void ﾠ__5(nd1<E> factory) {
        setFactory(factory);
    }

    public void ﾠ͏__2(ld1<E, ? extends EntityProxy<E>> proxyProvider) {
        setProxyProvider(proxyProvider::apply);
    }

    public void ﾠ_͏_9(d51<E, ?> attribute) {
        addAttribute(attribute);
    }

    public h51<E> ﾠ_() {
        return new h51<>(build());
    }
}
