package com.google.android.gms.internal;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** RxJava's Schedulers. */
public final class d31 {
    public static Scheduler ﾠ_͏_8() {
        return Schedulers.io();
    }
}
