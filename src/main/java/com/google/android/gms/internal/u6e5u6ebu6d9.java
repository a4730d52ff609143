package com.google.android.gms.internal;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

/** AndroidX MutableLiveData. */
public class u6e5u6ebu6d9<T> extends MutableLiveData<T> {
    public void ﾠ͏__2(T value) {
        setValue(value);
    }

    public void ﾠ__3(LifecycleOwner owner, b6 observer) {
        observe(owner, observer);
    }
}
