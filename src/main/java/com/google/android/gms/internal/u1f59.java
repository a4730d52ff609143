package com.google.android.gms.internal;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** Room's DatabaseConfiguration (wrapped): the fields the generated code reads. */
public final class u1f59 {
    public final Context ﾠ_͏;
    public final String ﾠ_͏_2;
    public final Factory ﾠ_͏_3;
    final DatabaseConfiguration configuration;

    u1f59(DatabaseConfiguration configuration) {
        this.configuration = configuration;
        ﾠ_͏ = configuration.context;
        ﾠ_͏_2 = configuration.name;
        ﾠ_͏_3 = new Factory(configuration.sqliteOpenHelperFactory);
    }

    /** The configured SupportSQLiteOpenHelper.Factory. */
    public static final class Factory {
        private final SupportSQLiteOpenHelper.Factory factory;

        Factory(SupportSQLiteOpenHelper.Factory factory) {
            this.factory = factory;
        }

        public z10 ﾠ_͏(z10.uffa0_u34f_2 configuration) {
            return new z10(factory.create(configuration.configuration));
        }
    }
}
