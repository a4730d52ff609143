// Stand-in for Cyanea's Cyanea: the app's theme colours (primary, accent, background, dark flag), kept in SharedPreferences.
package com.jaredrummler.cyanea;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

import com.jaredrummler.cyanea.tinting.CyaneaTinter;

/**
 * Holds only four values; the real Cyanea also keeps dark and light variants of its colours.
 */
public final class Cyanea {
    private static final Cyanea INSTANCE = new Cyanea();

    private int primary = 0xFF3F51B5;
    private int accent = 0xFFFF4081;
    private int background = 0xFFFAFAFA;
    private boolean dark;
    private final CyaneaTinter tinter = new CyaneaTinter(this);

    // Loads the stored colours; the defaults are the colours of the context's theme.
    public static void init(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{
                android.R.attr.colorBackground, android.R.attr.colorPrimary, android.R.attr.colorAccent});
        SharedPreferences prefs = prefs(context);
        INSTANCE.background = prefs.getInt("background", a.getColor(0, INSTANCE.background));
        INSTANCE.primary = prefs.getInt("primary", a.getColor(1, INSTANCE.primary));
        INSTANCE.accent = prefs.getInt("accent", a.getColor(2, INSTANCE.accent));
        INSTANCE.dark = prefs.getBoolean("dark", false);
        a.recycle();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("cyanea", Context.MODE_PRIVATE);
    }

    public static Cyanea getInstance() {
        return INSTANCE;
    }

    public CyaneaTinter getTinter() {
        return tinter;
    }

    public int primary() {
        return primary;
    }

    public int getAccent() {
        return accent;
    }

    public int getBackgroundColor() {
        return background;
    }

    public boolean isDark() {
        return dark;
    }

    // Stores a new theme; activities show it once recreated.
    public void setTheme(Context context, int primary, int accent, int background, boolean dark) {
        // Takes all four values in one call, where Cyanea changes them through its editor.
        this.primary = primary;
        this.accent = accent;
        this.background = background;
        this.dark = dark;
        prefs(context).edit().putInt("primary", primary).putInt("accent", accent)
                .putInt("background", background).putBoolean("dark", dark).apply();
    }
}
