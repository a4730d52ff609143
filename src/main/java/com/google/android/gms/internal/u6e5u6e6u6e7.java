package com.google.android.gms.internal;

import androidx.room.migration.Migration;

/** Room's Migration. */
public abstract class u6e5u6e6u6e7 extends Migration {
    public u6e5u6e6u6e7(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }
}
