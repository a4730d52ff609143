package com.google.android.gms.internal;

import io.requery.util.function.Supplier;

/** requery's Supplier. */
public interface nd1<T> extends Supplier<T> {
}
