package com.google.android.gms.internal;

import io.requery.util.function.Function;

/** requery's Function. */
public interface ld1<T, R> extends Function<T, R> {
}
