package com.google.android.gms.internal;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

/** An RxJava Single. */
public final class mz0<T> {
    private final Single<T> single;

    private mz0(Single<T> single) {
        this.single = single;
    }

    public static <T> mz0<T> ﾠ__4(Callable<? extends T> callable) {
        return new mz0<>(Single.fromCallable(callable));
    }

    public mz0<T> ﾠ___6(Scheduler scheduler) {
        return new mz0<>(single.subscribeOn(scheduler));
    }

    public mz0<T> ﾠ__6(Scheduler scheduler) {
        return new mz0<>(single.observeOn(scheduler));
    }

    public mz0<T> ﾠ_͏_9() {
        return new mz0<>(single.hide());
    }

    public mz0<T> ﾠ͏_() {
        return new mz0<>(single.hide());
    }

    public mz0<T> ﾠ__3(Consumer<? super Throwable> onError) {
        return new mz0<>(single.doOnError(onError));
    }

    public tz0 ﾠ͏__2(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return tz0.of(single.subscribe(onSuccess, onError));
    }
}
