package com.brimeno.network.util;

import android.content.Context;

import com.brimeno.network.R;

import java.util.Random;

public final class StringUtils {
    private static final Random RANDOM = new Random();

    /** Null, empty or only blanks. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Direction tag before a speed, in the style the setting names (same styles as the floating window). */
    public static String getDirectionTag(Context context, String type, boolean active, String style) {
        boolean up = "up".equals(type);
        if ("arrow_normal".equals(style)) {
            return up ? "↑ " : "↓ ";
        } else if ("small_arrow_triangle".equals(style)) {
            return up ? "▴ " : "▾ ";
        } else if ("arrow_white".equals(style)) {
            return up ? "⇧ " : "⇩ ";
        } else if ("text_abbrev".equals(style)) {
            return context.getString(up ? R.string.mp : R.string.cz) + " ";
        } else if ("text_full".equals(style)) {
            return context.getString(up ? R.string.mo : R.string.cy) + " ";
        } else if ("text_total".equals(style)) {
            return "";
        }
        if (up) {
            return active ? "▲ " : "△ ";
        }
        return active ? "▼ " : "▽ ";
    }

    /** Random number from min to max, both included. */
    public static int randomBetween(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** Pads the text at the start with the given character up to the length. */
    public static String padStart(String text, int length, char pad) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            sb.append(pad);
        }
        return sb.append(text).toString();
    }
}
