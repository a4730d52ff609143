package com.google.android.gms.internal;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/** An RxJava Observable. */
public final class gz0<T> {
    private final Observable<T> observable;

    private gz0(Observable<T> observable) {
        this.observable = observable;
    }

    public static gz0<Long> ﾠ_͏_9(long initialDelay, long period, TimeUnit unit, Scheduler scheduler) {
        return new gz0<>(Observable.interval(initialDelay, period, unit, scheduler));
    }

    public <R> gz0<R> ﾠﾠ͏(Function<? super T, ? extends R> mapper) {
        return new gz0<>(observable.map(mapper));
    }

    public gz0<T> ﾠ͏__2(Scheduler scheduler) {
        return new gz0<>(observable.subscribeOn(scheduler));
    }

    public gz0<T> ﾠ__3(Scheduler scheduler) {
        return new gz0<>(observable.observeOn(scheduler));
    }

    public tz0 ﾠ__6(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return tz0.of(observable.subscribe(onNext, onError));
    }
}
