package com.google.android.gms.internal;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/** AppCompat's AppCompatActivity (set A names). */
public class u559 extends AppCompatActivity {
    public boolean ᐝ(int featureId) {
        return supportRequestWindowFeature(featureId);
    }

    public u1428 ﾠ͏() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new u1428(actionBar);
    }

    public u285 ﾠ___7() {
        return new u285(getSupportFragmentManager());
    }
}
