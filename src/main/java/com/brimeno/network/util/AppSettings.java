/*
 * Each getter is a stateless static lookup of one fixed key in the SharedPreferences passed in,
 * and returns its default while the key is unset. Strings and booleans come back as stored. Counts
 * go through number(), which falls back to the default on text it cannot parse. Colours are parsed
 * with Color.parseColor.
 */
package com.brimeno.network.util;

import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Locale;

/**
 * Typed getters of the app's settings. The keys are the ones of SettingsActivity's preference
 * screen (res/xml/settings_preferences.xml); numbers and colours are stored as text by its list
 * and text preferences. The data limit is stored in MiB and returned in bytes.
 */
public final class AppSettings {
    /**
     * The string getters return the stored choice unchanged; values such as the refresh interval
     * default "1000" stay text and are left for callers to interpret.
     */
    public static String getSpeedUnit(SharedPreferences p) { return p.getString("speed_unit", "speed_auto"); }
    public static String getNotificationTagDisplay(SharedPreferences p) { return p.getString("notification_tag_display", "triangle"); }
    public static String getFloatingLongPressAction(SharedPreferences p) { return p.getString("floating_long_press_action", "do_nothing"); }
    public static String getRefreshInterval(SharedPreferences p) { return p.getString("refresh_interval", "1000"); }
    public static String getDataLimitNetwork(SharedPreferences p) { return p.getString("data_limit_network", "mobile"); }
    public static String getNotificationPriority(SharedPreferences p) { return p.getString("notification_priority", "high"); }
    public static String getNotificationContentText(SharedPreferences p) { return p.getString("notification_content_text", "up_down,usage,network"); }
    public static String getNotificationContentTitle(SharedPreferences p) { return p.getString("notification_content_title", "speed"); }
    public static String getNotificationContentSubtext(SharedPreferences p) { return p.getString("notification_content_subtext", "data_limit"); }
    public static String getNotificationUnitType(SharedPreferences p) { return p.getString("notification_separator", "new_line"); }
    public static String getNotificationTheme(SharedPreferences p) { return p.getString("notification_theme", "standard"); }
    public static String getPingHost(SharedPreferences p) { return p.getString("floating_ping_host", "8.8.8.8"); }
    public static String getNotificationMode(SharedPreferences p) { return p.getString("notification_mode", "total"); }
    public static String getNotificationTapAction(SharedPreferences p) { return p.getString("notification_tap_action", "open_app"); }
    public static String getSavedItems(SharedPreferences p) { return p.getString("saved_items", ""); }
    public static String getFloatingTextPosition(SharedPreferences p) { return p.getString("floating_text_position", "left"); }
    public static String getFloatingIndicatorStyle(SharedPreferences p) { return p.getString("floating_indicator_style", "triangle"); }
    /**
     * The default is evaluated on every call, so an unset language follows the device locale as it
     * changes; Locale.getLanguage gives a code such as "en".
     */
    public static String getLanguage(SharedPreferences p) { return p.getString("language", Locale.getDefault().getLanguage()); }
    /**
     * Boolean defaults differ per key: bold icon text, the speed notification, remembered floating
     * position, rounded corners and bold floating text default to true, and every other switch
     * here defaults to false.
     */
    public static boolean isIconBoldText(SharedPreferences p) { return p.getBoolean("icon_bold_text", true); }
    public static boolean isSnoozeSystemNotifications(SharedPreferences p) { return p.getBoolean("snooze_system_notifications", false); }
    public static boolean isSpeedNotificationEnabled(SharedPreferences p) { return p.getBoolean("speed_notification_enabled", true); }
    public static boolean isSnoozeEnabled(SharedPreferences p) { return p.getBoolean("snooze_enabled", false); }
    public static boolean isDataLimitEnabled(SharedPreferences p) { return p.getBoolean("data_limit_enabled", false); }
    public static boolean isIdleNotificationWhenInactive(SharedPreferences p) { return p.getBoolean("idle_notification_when_inactive", false); }
    public static boolean isPrivacyMode(SharedPreferences p) { return p.getBoolean("privacy_mode", false); }
    public static boolean isCompactNotification(SharedPreferences p) { return p.getBoolean("compact_notification", false); }
    public static boolean isIconSetEnabled(SharedPreferences p) { return p.getBoolean("use_icon_set", false); }
    public static boolean isIdleNotificationWhenDisconnected(SharedPreferences p) { return p.getBoolean("idle_notification_when_disconnected", false); }
    public static boolean isSpeedInBits(SharedPreferences p) { return p.getBoolean("use_bits_ps_enabled", false); }
    public static boolean isMonitorServiceEnabled(SharedPreferences p) { return p.getBoolean("monitor_service_enabled", false); }
    public static boolean isSecondaryStatsShown(SharedPreferences p) { return p.getBoolean("show_secondary_stats", false); }
    public static boolean hasNotch(SharedPreferences p) { return p.getBoolean("has_notch", false); }
    public static boolean isFloatingWindowEnabled(SharedPreferences p) { return p.getBoolean("floating_window_enabled", false); }
    public static boolean isBackgroundMode(SharedPreferences p) { return p.getBoolean("background_mode", false); }
    public static boolean isFloatingCombinedLayout(SharedPreferences p) { return p.getBoolean("floating_combined_layout", false); }
    public static boolean isFloatingOverStatusBar(SharedPreferences p) { return p.getBoolean("floating_over_status_bar", false); }
    public static boolean isFloatingRememberPosition(SharedPreferences p) { return p.getBoolean("floating_remember_position", true); }
    public static boolean isFloatingPositionLocked(SharedPreferences p) { return p.getBoolean("floating_lock_position", false); }
    public static boolean isFloatingTransparentBackground(SharedPreferences p) { return p.getBoolean("floating_transparent_background", false); }
    public static boolean isFloatingRoundedCorners(SharedPreferences p) { return p.getBoolean("floating_rounded_corners", true); }
    public static boolean isFloatingBoldText(SharedPreferences p) { return p.getBoolean("floating_bold_text", true); }
    public static boolean isFloatingTextShadow(SharedPreferences p) { return p.getBoolean("floating_text_shadow", false); }
    public static boolean isFloatingHideWhenIdle(SharedPreferences p) { return p.getBoolean("floating_hide_when_idle", false); }
    public static boolean isFloatingHideInFullscreen(SharedPreferences p) { return p.getBoolean("floating_hide_in_fullscreen", false); }
    public static boolean isFloatingSnapToEdge(SharedPreferences p) { return p.getBoolean("floating_snap_to_edge", false); }
    public static boolean isFloatingHideWhenDisconnected(SharedPreferences p) { return p.getBoolean("floating_hide_when_disconnected", false); }
    public static boolean isFloatingShowPing(SharedPreferences p) { return p.getBoolean("floating_show_ping", false); }
    /**
     * Days and text size are stored as text, read as long and cast to int; a non-numeric entry
     * such as "thirty" falls back to 30 days or size 12.
     */
    public static int getDataLimitDays(SharedPreferences p) { return (int) number(p, "data_limit_days", 30); }
    public static int getFloatingTextSize(SharedPreferences p) { return (int) number(p, "floating_text_size", 12); }
    /**
     * Colours are #AARRGGBB text turned into an ARGB int: the text default is opaque white and the
     * background default #80000000 is black at alpha 0x80, about half opaque. Text parseColor
     * cannot read makes it throw IllegalArgumentException, which reaches the caller.
     */
    public static int getFloatingTextColor(SharedPreferences p) { return Color.parseColor(p.getString("floating_text_color", "#FFFFFFFF")); }
    public static int getFloatingBackgroundColor(SharedPreferences p) { return Color.parseColor(p.getString("floating_background_color", "#80000000")); }
    /**
     * MiB times 1048576 gives bytes, so the default 1024 MiB yields 1073741824 bytes (1 GiB); the
     * multiplication is done in long, so large limits do not wrap at int range.
     */
    public static long getDataLimitBytes(SharedPreferences p) { return number(p, "data_limit_mb", 1024) * 1048576L; }

    /**
     * Parses a setting kept as text into a long; the default is turned into text for the lookup,
     * so an unset key parses back to exactly def.
     */
    private static long number(SharedPreferences p, String key, long def) {
        try {
            // Trimming lets an entry with spaces such as " 30 " parse; a decimal such as "1.5"
            // does not and falls to the catch.
            return Long.parseLong(p.getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            // Any unparsable value yields the default instead of failing the caller.
            return def;
        }
    }
}
