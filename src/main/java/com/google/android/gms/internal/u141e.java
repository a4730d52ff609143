package com.google.android.gms.internal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/** AndroidX FragmentTransaction (wrapped). */
public final class u141e {
    private final FragmentTransaction transaction;

    u141e(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public u141e ﾠ__(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    public u141e ﾠ_͏_8(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public int ﾠ__4() {
        return transaction.commit();
    }
}
