package com.brimeno.network.util;

import android.content.Context;

/**
 * MainActivity stores getInstance().getChecker().check(context) under a hidden key on API 24+ and
 * nothing reads it back; what it checks is not visible, so it reports false.
 */
public final class StartupFlagCheck {
    private static final StartupFlagCheck INSTANCE = new StartupFlagCheck();

    public static StartupFlagCheck getInstance() {
        return INSTANCE;
    }

    public StartupFlagCheck getChecker() {
        return this;
    }

    public boolean check(Context context) {
        return false;
    }
}
