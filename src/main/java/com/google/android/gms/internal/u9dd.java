package com.google.android.gms.internal;

import androidx.appcompat.widget.Toolbar;

/** AppCompat's AppCompatActivity for the screens with their own toolbar. */
public class u9dd extends u559 {
    public void ˎ(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
