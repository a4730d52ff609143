/*
 * Reaches DebugActivity the way a user does, from MainActivity's drawer header, and checks its two
 * features. The first renders a typed byte speed as text, an icon resource and two bitmaps of one
 * fixed size; the second is a counter table fed by TrafficStats that refreshes each second. open()
 * launches a fresh MainActivity each time, so a preference written before calling it is read by
 * the new debug screen.
 */
package com.brimeno.network.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.brimeno.network.helper.SpeedIconDrawer;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    /** Long press on the drawer header's version text, as a user reaches the screen. */
    private static ActivityController<DebugActivity> open() {
        Device.genuineInstall();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ((NavigationView) main.findViewById(R.id.n2)).getHeaderView(0).findViewById(R.id.mp).performLongClick();
        // The loop above drains the intents MainActivity started on launch, so this is the one
        // from the long press.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DebugActivity.class, intent).setup();
    }

    private static Bitmap bitmap(DebugActivity a, int id) {
        // Throws ClassCastException if the image's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The bitmaps' drawn text is not visible under Robolectric's legacy graphics: their size is checked. */
    private static void check(DebugActivity a, String typed, String text, int icon) {
        ((EditText) a.findViewById(R.id.f4)).setText(typed);
        assertEquals(text, ((TextView) a.findViewById(R.id.f6)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) a.findViewById(R.id.f5)).getDrawable()).getCreatedFromResId());
        // Both bitmaps must have the size that a SpeedIconDrawer built with true reports.
        int size = new SpeedIconDrawer(true).size;
        assertEquals(size, bitmap(a, R.id.f2).getWidth());
        assertEquals(size, bitmap(a, R.id.f3).getHeight());
    }

    @Test
    public void typedSpeedPreviewsIcons() {
        DebugActivity a = open().get();
        // 2048 / 1024 = 2.0, shown as "2.0 KB/s" with icon byte_kb001; an empty field shows "-"
        // and byte_kb000.
        check(a, "2048", "2.0 KB/s", R.drawable.byte_kb001);
        check(a, "", "-", R.drawable.byte_kb000);

        // Written before open() so the next DebugActivity reads it when created; the same 2048
        // then reads as 2.0 Kbps.
        BaseApplication.getPreferences().edit().putBoolean("use_bits_ps_enabled", true).apply();
        check(open().get(), "2048", "2.0 Kbps", R.drawable.byte_kb001); // a speed as the service gives it, in bits
    }

    @Test
    public void counterTableRefreshesEverySecond() {
        // Totals of 1 MiB each way; mobile received 512 KiB and sent nothing.
        ShadowTrafficStats.setTotalRxBytes(1048576);
        ShadowTrafficStats.setTotalTxBytes(1048576);
        ShadowTrafficStats.setMobileRxBytes(524288);
        ShadowTrafficStats.setMobileTxBytes(0);
        ActivityController<DebugActivity> c = open();
        DebugActivity a = c.get();
        TextView table = a.findViewById(R.id.f1);
        // The first refresh runs after one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String t = table.getText().toString();
        assertTrue(t, t.contains("TrafficStats (total) » 1048576\t\tTrafficStats (mobile) » 524288\n"));
        // the code reads the host's /sys/class/net: unlistable, it shows a message and never refreshes
        if (new File("/sys/class/net/").list() == null) {
            assertTrue(t, t.endsWith("\n" + a.getString(R.string.mk)));
        } else {
            // The rows match (rx + tx) / 1024: Total is (1 048 576 + 1 048 576) / 1024 = 2048 and
            // Mobile is 524 288 / 1024 = 512, with no speed and no change yet.
            assertTrue(t, t.endsWith("\nTotal Bytes\t\t\t\t2048\t\t\t\t0 B/s\t\t\t\t0\nMobile Bytes\t\t\t\t512\t\t\t\t0 B/s\t\t\t\t0\n"));
            c.pause().resume(); // leaving the screen for a moment keeps the refresh
            ShadowTrafficStats.setTotalRxBytes(3145728);
            ShadowTrafficStats.setMobileTxBytes(524288);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            t = table.getText().toString();
            // After the next second Total is (3 145 728 + 1 048 576) / 1024 = 4096, a rise of 2
            // 097 152 B shown as 2.0 MB/s and 2048. Mobile is 1024, up by 524 288 B, shown as
            // 512.0 KB/s and 512.
            assertTrue(t, t.endsWith("\nTotal Bytes\t\t\t\t4096\t\t\t\t2.0 MB/s\t\t\t\t2048\nMobile Bytes\t\t\t\t1024\t\t\t\t512.0 KB/s\t\t\t\t512\n"));
        }
    }
}
