package com.google.android.gms.internal;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** AppCompat's AppCompatActivity (set B names). */
public class u30ce extends AppCompatActivity {
    public void ˉ(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public Bar ᐝ() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new Bar(actionBar);
    }

    /** AppCompat's ActionBar (set B names). */
    public static final class Bar {
        private final ActionBar actionBar;

        Bar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void ﾠ___9(boolean showHomeAsUp) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }
}
