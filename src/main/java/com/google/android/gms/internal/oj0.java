package com.google.android.gms.internal;

import androidx.lifecycle.ViewModel;

/** AndroidX ViewModel. */
public abstract class oj0 extends ViewModel {
}
