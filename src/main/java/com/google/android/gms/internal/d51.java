package com.google.android.gms.internal;

import io.requery.meta.NumericAttribute;

/** A built requery NumericAttribute (the finished {@link s41} itself). */
public interface d51<E, V> extends NumericAttribute<E, V> {
}
