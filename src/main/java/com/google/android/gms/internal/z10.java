package com.google.android.gms.internal;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** A SupportSQLiteOpenHelper (wrapped). */
public final class z10 implements SupportSQLiteOpenHelper {
    private final SupportSQLiteOpenHelper helper;

    z10(SupportSQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public y10 ﾠ___8() {
        return y10.of(helper.getWritableDatabase());
    }

    @Override
    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    @Override
    public void close() {
        helper.close();
    }

    /** SupportSQLiteOpenHelper.Configuration (wrapped). */
    public static final class uffa0_u34f_2 {
        final SupportSQLiteOpenHelper.Configuration configuration;

        uffa0_u34f_2(SupportSQLiteOpenHelper.Configuration configuration) {
            this.configuration = configuration;
        }

        public static Builder ﾠ_͏(Context context) {
            return new Builder(SupportSQLiteOpenHelper.Configuration.builder(context));
        }

        /** SupportSQLiteOpenHelper.Configuration.Builder (wrapped). */
        public static final class Builder {
            private final SupportSQLiteOpenHelper.Configuration.Builder builder;

            Builder(SupportSQLiteOpenHelper.Configuration.Builder builder) {
                this.builder = builder;
            }

            public Builder ﾠ_͏_13(String name) {
                builder.name(name);
                return this;
            }

            public Builder ﾠ__(qn callback) {
                builder.callback(callback);
                return this;
            }

            public uffa0_u34f_2 ﾠ_͏_12() {
                return new uffa0_u34f_2(builder.build());
            }
        }
    }
}
