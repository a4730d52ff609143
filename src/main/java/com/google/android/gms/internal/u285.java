package com.google.android.gms.internal;

import androidx.fragment.app.FragmentManager;

/** AndroidX FragmentManager (wrapped). */
public final class u285 {
    final FragmentManager manager;

    u285(FragmentManager manager) {
        this.manager = manager;
    }

    public u141e ﾠ͏__2() {
        return new u141e(manager.beginTransaction());
    }
}
