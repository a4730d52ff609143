package com.google.android.gms.internal;

import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Locale;

/**
 * Typed getters of the app's settings. The keys are the ones of SettingsActivity's preference
 * screen (res/xml/settings_preferences.xml); numbers and colours are stored as text by its list
 * and text preferences. The data limit is stored in MiB and returned in bytes.
 */
public final class u15a8 {
    public static String ı(SharedPreferences p) { return p.getString("speed_unit", "speed_auto"); }
    public static String ʴ(SharedPreferences p) { return p.getString("notification_tag_display", "triangle"); }
    public static String ˎ(SharedPreferences p) { return p.getString("floating_long_press_action", "do_nothing"); }
    public static String ː(SharedPreferences p) { return p.getString("refresh_interval", "1000"); }
    public static String ו(SharedPreferences p) { return p.getString("data_limit_network", "mobile"); }
    public static String יּ(SharedPreferences p) { return p.getString("notification_priority", "high"); }
    public static String ᐟ(SharedPreferences p) { return p.getString("notification_content_text", "up_down,usage,network"); }
    public static String ᐪ(SharedPreferences p) { return p.getString("notification_content_title", "speed"); }
    public static String ᐡ(SharedPreferences p) { return p.getString("notification_content_subtext", "data_limit"); }
    public static String ᒽ(SharedPreferences p) { return p.getString("notification_separator", "new_line"); }
    public static String ᵀ(SharedPreferences p) { return p.getString("notification_theme", "standard"); }
    public static String ᵗ(SharedPreferences p) { return p.getString("floating_ping_host", "8.8.8.8"); }
    public static String ᵣ(SharedPreferences p) { return p.getString("notification_mode", "total"); }
    public static String ﹺ(SharedPreferences p) { return p.getString("notification_tap_action", "open_app"); }
    public static String ﾠ__5(SharedPreferences p) { return p.getString("saved_items", ""); }
    public static String ﾠ___14(SharedPreferences p) { return p.getString("floating_text_position", "left"); }
    public static String ﾠ_͏_46(SharedPreferences p) { return p.getString("floating_indicator_style", "triangle"); }
    public static String ﾠ_͏_8(SharedPreferences p) { return p.getString("language", Locale.getDefault().getLanguage()); }
    public static boolean ʳ(SharedPreferences p) { return p.getBoolean("icon_bold_text", true); }
    public static boolean ʹ(SharedPreferences p) { return p.getBoolean("snooze_system_notifications", false); }
    public static boolean ˇ(SharedPreferences p) { return p.getBoolean("speed_notification_enabled", true); }
    public static boolean ˮ(SharedPreferences p) { return p.getBoolean("snooze_enabled", false); }
    public static boolean ۦ(SharedPreferences p) { return p.getBoolean("data_limit_enabled", false); }
    public static boolean ᐠ(SharedPreferences p) { return p.getBoolean("idle_notification_when_inactive", false); }
    public static boolean ᐩ(SharedPreferences p) { return p.getBoolean("privacy_mode", false); }
    public static boolean ᔈ(SharedPreferences p) { return p.getBoolean("compact_notification", false); }
    public static boolean ᕀ(SharedPreferences p) { return p.getBoolean("use_icon_set", false); }
    public static boolean ᴶ(SharedPreferences p) { return p.getBoolean("idle_notification_when_disconnected", false); }
    public static boolean ᵌ(SharedPreferences p) { return p.getBoolean("use_bits_ps_enabled", false); }
    public static boolean ᵙ(SharedPreferences p) { return p.getBoolean("monitor_service_enabled", false); }
    public static boolean ᵢ(SharedPreferences p) { return p.getBoolean("show_secondary_stats", false); }
    public static boolean ⁱ(SharedPreferences p) { return p.getBoolean("has_notch", false); }
    public static boolean ﾠ__4(SharedPreferences p) { return p.getBoolean("floating_window_enabled", false); }
    public static boolean ﾠﾠ͏(SharedPreferences p) { return p.getBoolean("background_mode", false); }
    public static boolean ˌ(SharedPreferences p) { return p.getBoolean("floating_combined_layout", false); }
    public static boolean ᐝ(SharedPreferences p) { return p.getBoolean("floating_over_status_bar", false); }
    public static boolean ͺ(SharedPreferences p) { return p.getBoolean("floating_remember_position", true); }
    public static boolean ˊ(SharedPreferences p) { return p.getBoolean("floating_lock_position", false); }
    public static boolean ﾠ___6(SharedPreferences p) { return p.getBoolean("floating_transparent_background", false); }
    public static boolean ﾠ͏__2(SharedPreferences p) { return p.getBoolean("floating_rounded_corners", true); }
    public static boolean ﾠ___10(SharedPreferences p) { return p.getBoolean("floating_bold_text", true); }
    public static boolean ʾ(SharedPreferences p) { return p.getBoolean("floating_text_shadow", false); }
    public static boolean ﾠﾠ__2(SharedPreferences p) { return p.getBoolean("floating_hide_when_idle", false); }
    public static boolean ﾠ͏(SharedPreferences p) { return p.getBoolean("floating_hide_in_fullscreen", false); }
    public static boolean ˑ(SharedPreferences p) { return p.getBoolean("floating_snap_to_edge", false); }
    public static boolean ˈ(SharedPreferences p) { return p.getBoolean("floating_hide_when_disconnected", false); }
    public static boolean ʼ(SharedPreferences p) { return p.getBoolean("floating_show_ping", false); }
    public static int ˣ(SharedPreferences p) { return (int) number(p, "data_limit_days", 30); }
    public static int ᐨ(SharedPreferences p) { return (int) number(p, "floating_text_size", 12); }
    public static int ᐧ(SharedPreferences p) { return Color.parseColor(p.getString("floating_text_color", "#FFFFFFFF")); }
    public static int ﾠ͏_(SharedPreferences p) { return Color.parseColor(p.getString("floating_background_color", "#80000000")); }
    public static long ᒢ(SharedPreferences p) { return number(p, "data_limit_mb", 1024) * 1048576L; }

    private static long number(SharedPreferences p, String key, long def) {
        try {
            return Long.parseLong(p.getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
