package com.google.android.gms.internal;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/** AppCompat's ActionBarDrawerToggle. */
public class ufe73 extends ActionBarDrawerToggle {
    public ufe73(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
        super(activity, drawerLayout, toolbar, openDescription, closeDescription);
    }

    public void ﾠ__5() {
        syncState();
    }
}
