package com.google.android.gms.internal;

import io.reactivex.disposables.Disposable;

/** An RxJava Disposable; {@link #of(Disposable)} wraps the result of any io.reactivex subscribe. */
public interface tz0 extends Disposable {
    default boolean ﾠﾠ͏() {
        return isDisposed();
    }

    default void ﾠ__3() {
        dispose();
    }

    static tz0 of(Disposable disposable) {
        if (disposable instanceof tz0) {
            return (tz0) disposable;
        }
        return new tz0() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
