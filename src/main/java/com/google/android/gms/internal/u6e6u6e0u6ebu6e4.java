package com.google.android.gms.internal;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Map;
import java.util.Set;

/** Room's InvalidationTracker. */
public class u6e6u6e0u6ebu6e4 extends InvalidationTracker {
    public u6e6u6e0u6ebu6e4(RoomDatabase database, Map<String, String> shadowTables, Map<String, Set<String>> viewTables, String... tableNames) {
        super(database, shadowTables, viewTables, tableNames);
    }
}
