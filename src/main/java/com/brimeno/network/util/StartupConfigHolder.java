package com.brimeno.network.util;

/**
 * Holds the configuration MainActivity sets up when it loads; nothing reads it back.
 */
public final class StartupConfigHolder {
    private static Config config;

    public static void setConfig(Config value) {
        config = value;
    }

    public static final class Config {
        private int count;
        private long interval;

        public static Config create() {
            return new Config();
        }

        public void setIntValue(int value) {
            count = value;
        }

        public void setLongValue(long value) {
            interval = value;
        }
    }
}
