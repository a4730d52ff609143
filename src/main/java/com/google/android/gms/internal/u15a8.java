package com.google.android.gms.internal;

import android.graphics.Color;

import java.util.Locale;

/**
 * Typed getters of the app's settings. The keys are the ones of SettingsActivity's preference
 * screen (res/xml/settings_preferences.xml); numbers and colours are stored as text by its list
 * and text preferences. The data limit is stored in MiB and returned in bytes.
 */
public final class u15a8 {
    public static String ı(uff9a p) { return p.getString("speed_unit", "speed_auto"); }
    public static String ʴ(uff9a p) { return p.getString("notification_tag_display", "triangle"); }
    public static String ˎ(uff9a p) { return p.getString("floating_long_press_action", "do_nothing"); }
    public static String ː(uff9a p) { return p.getString("refresh_interval", "1000"); }
    public static String ו(uff9a p) { return p.getString("data_limit_network", "mobile"); }
    public static String יּ(uff9a p) { return p.getString("notification_priority", "high"); }
    public static String ᐟ(uff9a p) { return p.getString("notification_content_text", "up_down,usage,network"); }
    public static String ᐪ(uff9a p) { return p.getString("notification_content_title", "speed"); }
    public static String ᐡ(uff9a p) { return p.getString("notification_content_subtext", "data_limit"); }
    public static String ᒽ(uff9a p) { return p.getString("notification_separator", "new_line"); }
    public static String ᵀ(uff9a p) { return p.getString("notification_theme", "standard"); }
    public static String ᵗ(uff9a p) { return p.getString("floating_ping_host", "8.8.8.8"); }
    public static String ᵣ(uff9a p) { return p.getString("notification_mode", "total"); }
    public static String ﹺ(uff9a p) { return p.getString("notification_tap_action", "open_app"); }
    public static String ﾠ__5(uff9a p) { return p.getString("saved_items", ""); }
    public static String ﾠ___14(uff9a p) { return p.getString("floating_text_position", "left"); }
    public static String ﾠ_͏_46(uff9a p) { return p.getString("floating_indicator_style", "triangle"); }
    public static String ﾠ_͏_8(uff9a p) { return p.getString("language", Locale.getDefault().getLanguage()); }
    public static boolean ʳ(uff9a p) { return p.getBoolean("icon_bold_text", true); }
    public static boolean ʹ(uff9a p) { return p.getBoolean("snooze_system_notifications", false); }
    public static boolean ˇ(uff9a p) { return p.getBoolean("speed_notification_enabled", true); }
    public static boolean ˮ(uff9a p) { return p.getBoolean("snooze_enabled", false); }
    public static boolean ۦ(uff9a p) { return p.getBoolean("data_limit_enabled", false); }
    public static boolean ᐠ(uff9a p) { return p.getBoolean("idle_notification_when_inactive", false); }
    public static boolean ᐩ(uff9a p) { return p.getBoolean("privacy_mode", false); }
    public static boolean ᔈ(uff9a p) { return p.getBoolean("compact_notification", false); }
    public static boolean ᕀ(uff9a p) { return p.getBoolean("use_icon_set", false); }
    public static boolean ᴶ(uff9a p) { return p.getBoolean("idle_notification_when_disconnected", false); }
    public static boolean ᵌ(uff9a p) { return p.getBoolean("use_bits_ps_enabled", false); }
    public static boolean ᵙ(uff9a p) { return p.getBoolean("monitor_service_enabled", false); }
    public static boolean ᵢ(uff9a p) { return p.getBoolean("show_secondary_stats", false); }
    public static boolean ⁱ(uff9a p) { return p.getBoolean("has_notch", false); }
    public static boolean ﾠ__4(uff9a p) { return p.getBoolean("floating_window_enabled", false); }
    public static boolean ﾠﾠ͏(uff9a p) { return p.getBoolean("background_mode", false); }
    public static boolean ˌ(uff9a p) { return p.getBoolean("floating_combined_layout", false); }
    public static boolean ᐝ(uff9a p) { return p.getBoolean("floating_over_status_bar", false); }
    public static boolean ͺ(uff9a p) { return p.getBoolean("floating_remember_position", true); }
    public static boolean ˊ(uff9a p) { return p.getBoolean("floating_lock_position", false); }
    public static boolean ﾠ___6(uff9a p) { return p.getBoolean("floating_transparent_background", false); }
    public static boolean ﾠ͏__2(uff9a p) { return p.getBoolean("floating_rounded_corners", true); }
    public static boolean ﾠ___10(uff9a p) { return p.getBoolean("floating_bold_text", true); }
    public static boolean ʾ(uff9a p) { return p.getBoolean("floating_text_shadow", false); }
    public static boolean ﾠﾠ__2(uff9a p) { return p.getBoolean("floating_hide_when_idle", false); }
    public static boolean ﾠ͏(uff9a p) { return p.getBoolean("floating_hide_in_fullscreen", false); }
    public static boolean ˑ(uff9a p) { return p.getBoolean("floating_snap_to_edge", false); }
    public static boolean ˈ(uff9a p) { return p.getBoolean("floating_hide_when_disconnected", false); }
    public static boolean ʼ(uff9a p) { return p.getBoolean("floating_show_ping", false); }
    public static int ˣ(uff9a p) { return (int) number(p, "data_limit_days", 30); }
    public static int ᐨ(uff9a p) { return (int) number(p, "floating_text_size", 12); }
    public static int ᐧ(uff9a p) { return Color.parseColor(p.getString("floating_text_color", "#FFFFFFFF")); }
    public static int ﾠ͏_(uff9a p) { return Color.parseColor(p.getString("floating_background_color", "#80000000")); }
    public static long ᒢ(uff9a p) { return number(p, "data_limit_mb", 1024) * 1048576L; }

    private static long number(uff9a p, String key, long def) {
        try {
            return Long.parseLong(p.getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
