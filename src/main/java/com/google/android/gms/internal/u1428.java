package com.google.android.gms.internal;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

/** AppCompat's ActionBar (wrapped). */
public final class u1428 {
    private final ActionBar actionBar;

    u1428(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void ﾠ___11(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void ﾠ(Drawable background) {
        actionBar.setBackgroundDrawable(background);
    }

    public void ﾠ͏_() {
        actionBar.hide();
    }
}
