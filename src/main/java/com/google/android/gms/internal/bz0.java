package com.google.android.gms.internal;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** RxAndroid's AndroidSchedulers. */
public final class bz0 {
    public static Scheduler ﾠ_͏_8() {
        return AndroidSchedulers.mainThread();
    }
}
