package com.google.android.gms.internal;

import androidx.lifecycle.Observer;

/** AndroidX lifecycle Observer. */
public interface b6 extends Observer<Object> {
}
