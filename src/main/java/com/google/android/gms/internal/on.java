package com.google.android.gms.internal;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** Room's RoomDatabase, whose generated code builds the open helper from {@link u1f59}. */
public abstract class on extends RoomDatabase {
    public abstract z10 createOpenHelper(u1f59 configuration);

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        return createOpenHelper(new u1f59(configuration));
    }

    @Override
    public z10 getOpenHelper() {
        return (z10) super.getOpenHelper();
    }

    /** Room's RoomDatabase.Callback. */
    public abstract static class uffa0_u34f_3 extends RoomDatabase.Callback {
    }
}
