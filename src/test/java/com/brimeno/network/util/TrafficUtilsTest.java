/*
 * Checks the text forms of speeds, sizes and data limits against worked byte counts whose expected
 * units and decimals pin down the unit choice and the rounding.
 */
package com.brimeno.network.util;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Speed and size texts: units, bits against bytes, and the unit-range setting. */
public class TrafficUtilsTest {
    static {
        // A US default locale keeps the decimal separator a dot in every expected string.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void speedsPickTheUnitTheSettingAllows() {
        assertEquals("512 B/s", TrafficUtils.formatSpeed(512, false, false, "speed_auto"));
        // 1536 / 1024 = 1.5.
        assertEquals("1.5 KB/s", TrafficUtils.formatSpeed(1536, false, false, "speed_auto"));
        assertEquals("1.5 MB/s", TrafficUtils.formatSpeed(1572864, false, false, "speed_auto"));
        assertEquals("1.5 KB/s", TrafficUtils.formatSpeed(1500, true, false, "speed_auto"));
        // "KB/s to MB/s" never shows bytes nor gigabytes
        assertEquals("0.5 KB/s", TrafficUtils.formatSpeed(512, false, false, "speed_kb_mb"));
        // 2147483648 bytes is 2048 MB, and this setting keeps it in megabytes instead of moving to
        // gigabytes.
        assertEquals("2048.0 MB/s", TrafficUtils.formatSpeed(2147483648L, false, false, "speed_kb_mb"));
        assertEquals("0 B/s", TrafficUtils.formatSpeed(-1, false, false, "speed_auto"));
        // 15360 / 1024 = 15, split into number and unit with no decimal.
        assertArrayEquals(new String[] {"15", "KB/s"}, TrafficUtils.formatSpeedParts(15360, false, false, "speed_auto"));
        assertEquals("1.5M", TrafficUtils.formatShortSpeed(1572864, false));
    }

    @Test
    public void sizesAndLimits() {
        assertEquals("999 B", TrafficUtils.formatSize(999, false));
        assertEquals("1.0 KB", TrafficUtils.formatSize(1000, true));
        assertEquals("3.0 MB", TrafficUtils.formatSize(3145728, false));
        // 1024 bytes as bits are 8192, and 8192 / 1024 = 8.0 Kb.
        assertEquals("8.0 Kb", TrafficUtils.formatSize(1024, false, true));
        // 1610612736 / 1024³ = 1.5.
        assertEquals("1.5 GB", TrafficUtils.formatDataLimit(1610612736L));
        // 524288000 / 1024² = 500, shown as a whole number.
        assertEquals("500 MB", TrafficUtils.formatDataLimit(524288000L));
    }
}
