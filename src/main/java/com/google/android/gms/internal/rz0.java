package com.google.android.gms.internal;

import io.reactivex.disposables.CompositeDisposable;

/** RxJava's CompositeDisposable. */
public final class rz0 implements tz0 {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean ﾠ__(tz0 disposable) {
        return disposables.add(disposable);
    }

    public void ﾠ_͏_9() {
        disposables.clear();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
