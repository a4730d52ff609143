/*
 * Opens the screens reached from MainActivity's drawer and options menu (theme picker, settings,
 * about) and checks what each keeps or shows. It also checks how the bits setting reaches
 * NetworkService's speed text and how the notification-content editor limits its rows. main()
 * keeps the activity's controller in mc so tearDown can run it down to destroy. The test instance
 * subscribes itself to the default EventBus only inside bitsSettingReachesServiceAndSpeedText,
 * collecting PreferenceChangeEvent into events.
 */
package com.brimeno.network.view;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.brimeno.network.event.PreferenceChangeEvent;
import com.brimeno.network.helper.dragtarget.DragTargetLayout;
import com.brimeno.network.helper.dragtarget.DraggableText;
import com.brimeno.network.service.NetworkService;
import com.google.android.material.navigation.NavigationView;
import com.jaredrummler.cyanea.Cyanea;
import com.jaredrummler.cyanea.prefs.CyaneaThemePickerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;

import static com.brimeno.network.view.IntroScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent only while this instance is registered; JUnit makes a new instance per
     * test, so it starts empty.
     */
    private final List<PreferenceChangeEvent> events = new ArrayList<>();

    /**
     * With no thread mode given, EventBus calls this on the posting thread, so the event is in the
     * list as soon as the post returns.
     */
    @Subscribe
    public void onEvent(PreferenceChangeEvent event) {
        events.add(event);
    }

    /**
     * Null in tests that never call main(), which tearDown checks.
     */
    private ActivityController<MainActivity> mc;

    private MainActivity main() {
        Device.genuineInstall();
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        return mc.get();
    }

    @After
    public void tearDown() {
        if (mc != null) mc.pause().stop().destroy(); // leaves no stale subscriber on the shared EventBus
    }

    /**
     * Runs the drawer item's action as a tap would, without opening the drawer.
     */
    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.n2)).getMenu().performIdentifierAction(item, 0);
    }

    private static int toolbarColor(android.app.Activity a) {
        // Throws ClassCastException if the toolbar background is not a plain colour.
        return ((ColorDrawable) a.findViewById(R.id.tc).getBackground()).getColor();
    }

    private static PreferenceFragmentCompat settings(SettingsActivity a) {
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** The drawer's theme item opens the picker; the colour picked is kept and tints the next screen. */
    @Test
    public void themePickedTintsTheNextScreen() {
        MainActivity main = main();
        // The drawer item n1 starts ThemePickerActivity; started() hands back its intent so the
        // picker is built from it.
        drawer(main, R.id.n1);
        ActivityController<ThemePickerActivity> c = Robolectric.buildActivity(ThemePickerActivity.class, started(main, ThemePickerActivity.class)).setup();
        // The first child of hb holds the swatch rows, and the second swatch of the first row is
        // clicked.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) c.get().findViewById(R.id.hb)).getChildAt(0);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(1).performClick(); // "Teal"
        // Recreating applies the picked theme; the restored activity must still hold exactly one
        // picker fragment, not a second one on top of the restored one.
        c.recreate();
        List<Fragment> pickers = c.get().getSupportFragmentManager().getFragments();
        assertEquals(1, pickers.size());
        assertTrue(pickers.get(0) instanceof CyaneaThemePickerFragment);
        assertEquals(0xFF009688, toolbarColor(c.get()));
        // The home item is handled and finishes the picker.
        assertTrue(c.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(c.get().isFinishing());

        // Re-initialising from the application stands for a new app start, so the activities built
        // next read the stored colours.
        Cyanea.init(app); // the next start of the app reads the kept colours
        PermissionActivity next = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(0xFF009688, toolbarColor(next));
        assertEquals(0xFF009688, ((ColorDrawable) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.settings_toolbar).getBackground()).getColor());
    }

    /** Drawer and options menu open the settings screen; other menu items are left to the toolbar. */
    @Test
    public void settingsOpenFromDrawerAndMenu() {
        MainActivity main = main();
        drawer(main, R.id.my);
        // The drawer item my starts SettingsActivity; taking that intent here makes the options
        // item's intent the next one read.
        started(main, SettingsActivity.class);
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.be)));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(main, SettingsActivity.class)).setup().get();
        // Item mr is not handled here and returns false.
        assertFalse(main.onOptionsItemSelected(new RoboMenuItem(R.id.mr)));
        for (String key : new String[] {"use_bits_ps_enabled", "speed_unit", "notification_content", "data_limit_mb", "floating_window_enabled", "snooze_enabled"}) {
            assertTrue(key, settings(settings).findPreference(key) != null);
        }
    }

    /** Switching to bits posts PreferenceChangeEvent(true); the monitor's polled speed then shows in bits. */
    @Test
    public void bitsSettingReachesServiceAndSpeedText() {
        main();
        Device.rxInline();
        MainScreenTest.connect(ConnectivityManager.TYPE_MOBILE, "internet");
        NetworkService.trafficStatsState = 2;
        ShadowTrafficStats.setMobileRxBytes(1000);
        ServiceController<NetworkService> ns = Robolectric.buildService(NetworkService.class, new Intent(app, NetworkService.class))
                .create().startCommand(0, 1);
        // Registered after launch and service start; unregistered in finally so a failed assertion
        // leaves no subscriber on the shared bus.
        EventBus.getDefault().register(this);
        try {
            MainScreenTest.idle(0);
            MainScreenTest.idle(1000); // the first polls only take the baseline
            ShadowTrafficStats.setMobileRxBytes(2024);
            // 1008 B/s is 1008 / 1024 = 0.98 KB/s, shown rounded as "1.0 KB/s".
            MainScreenTest.idle(1000); // 1 024 B in the 1.015 s between two polls: 1 008 B/s
            String bytes = ((TextView) mc.get().findViewById(R.id.qr)).getText().toString();

            // The activity is paused and stopped while settings is in front, then restarted below.
            mc.pause().stop();
            SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // Clicking the switch stores true and posts an event whose isPrefChanged is true, the
            // last one collected.
            settings(s).findPreference("use_bits_ps_enabled").performClick();
            assertTrue(BaseApplication.getPreferences().getBoolean("use_bits_ps_enabled", false));
            assertTrue(events.get(events.size() - 1).isPrefChanged());

            mc.restart().resume();
            ShadowTrafficStats.setMobileRxBytes(3048);
            // 1008 B/s × 8 = 8064 bit/s, and 8064 / 1024 = 7.875, shown as "7.9 Kbps".
            MainScreenTest.idle(1000); // the same again: 8 064 bit/s
            String bits = ((TextView) mc.get().findViewById(R.id.qr)).getText().toString();
            assertEquals("1.0 KB/s|7.9 Kbps", bytes + "|" + bits);
        } finally {
            EventBus.getDefault().unregister(this);
            ns.destroy();
        }
    }

    /** The notification-content editor keeps each row within its limit and saves the rows. */
    @Test
    public void contentRowsKeepTheirLimits() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings(s).findPreference("notification_content").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DragTargetLayout title = dialog.findViewById(R.id.settings_rules_title);
        DragTargetLayout subtext = dialog.findViewById(R.id.settings_rules_subtext);
        ViewGroup tokens = dialog.findViewById(R.id.settings_rule_tokens);
        // The title and subtext each start with one token; the saved values below show that the
        // title's token is speed and the subtext's is data_limit.
        assertEquals(1, title.getItemCount());
        title.insertText((DraggableText) tokens.findViewWithTag("usage"), 1);
        // Each insert is followed by handleDrop, as a drop would do; usage goes to index 1, after
        // the existing token, and the count becomes 2.
        title.handleDrop();
        assertEquals(2, title.getItemCount());
        title.insertText((DraggableText) tokens.findViewWithTag("network"), 0);
        title.handleDrop();
        // A third token is refused: the count stays 2, and the toast fills string fd with the
        // title's limit of 2.
        assertEquals(2, title.getItemCount());
        assertEquals(String.format(app.getString(R.string.fd), 2), ShadowToast.getTextOfLatestToast());
        subtext.insertText((DraggableText) tokens.findViewWithTag("speed"), 1);
        subtext.handleDrop();
        // The subtext's limit is 1, so speed is refused there too.
        assertEquals(1, subtext.getItemCount());
        assertEquals(String.format(app.getString(R.string.fd), 1), ShadowToast.getTextOfLatestToast());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the positive button posted before the preferences are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Rows are saved as their tokens' tags joined by commas in order: the title's speed, then
        // the inserted usage.
        assertEquals("speed,usage", BaseApplication.getPreferences().getString("notification_content_title", ""));
        assertEquals("data_limit", BaseApplication.getPreferences().getString("notification_content_subtext", ""));
    }

    /** The drawer header shows the version text; the drawer's about item opens the screen with the app's name and version. */
    @Test
    public void aboutShowsNameAndVersion() {
        MainActivity main = main();
        // the version arguments are hidden id texts: shown as they are
        assertEquals(main.getString(R.string.n3, "-45912684283834", "-45951338989498"),
                ((TextView) main.navigationView.getHeaderView(0).findViewById(R.id.mp)).getText().toString());
        // The drawer item mn starts AboutActivity, which is built from the started intent.
        drawer(main, R.id.mn);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(main, AboutActivity.class)).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
