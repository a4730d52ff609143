package com.google.android.gms.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/** Speed and size texts: units, bits against bytes, and the unit-range setting. */
public class u152cTest {
    static {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void speedsPickTheUnitTheSettingAllows() {
        assertEquals("512 B/s", u152c.ﾠ_͏(512, false, false, "speed_auto"));
        assertEquals("1.5 KB/s", u152c.ﾠ_͏(1536, false, false, "speed_auto"));
        assertEquals("1.5 MB/s", u152c.ﾠ_͏(1572864, false, false, "speed_auto"));
        assertEquals("1.5 KB/s", u152c.ﾠ_͏(1500, true, false, "speed_auto"));
        // "KB/s to MB/s" never shows bytes nor gigabytes
        assertEquals("0.5 KB/s", u152c.ﾠ_͏(512, false, false, "speed_kb_mb"));
        assertEquals("2048.0 MB/s", u152c.ﾠ_͏(2147483648L, false, false, "speed_kb_mb"));
        assertEquals("0 B/s", u152c.ﾠ_͏(-1, false, false, "speed_auto"));
        assertArrayEquals(new String[] {"15", "KB/s"}, u152c.ﾠ__6(15360, false, false, "speed_auto"));
        assertEquals("1.5M", u152c.ﾠ_͏_8(1572864, false));
    }

    @Test
    public void sizesAndLimits() {
        assertEquals("999 B", u152c.ﾠ__(999, false));
        assertEquals("1.0 KB", u152c.ﾠ__(1000, true));
        assertEquals("3.0 MB", u152c.ﾠ__(3145728, false));
        assertEquals("8.0 Kb", u152c.ﾠ_͏_9(1024, false, true));
        assertEquals("1.5 GB", u152c.ﾠ_(1610612736L));
        assertEquals("500 MB", u152c.ﾠ_(524288000L));
    }
}
