package com.google.android.gms.internal;

import io.reactivex.functions.Consumer;

/** RxJava's Consumer. */
public interface f01<T> extends Consumer<T> {
}
