package com.google.android.gms.internal;

/**
 * Holds the configuration MainActivity sets up when it loads; nothing reads it back.
 */
public final class cw0 {
    private static uffa0_u34f_2 config;

    public static void ﾠ__3(uffa0_u34f_2 value) {
        config = value;
    }

    public static final class uffa0_u34f_2 {
        private int count;
        private long interval;

        public static uffa0_u34f_2 ﾠ_͏() {
            return new uffa0_u34f_2();
        }

        public void ﾠ_͏_8(int value) {
            count = value;
        }

        public void ﾠ__(long value) {
            interval = value;
        }
    }
}
