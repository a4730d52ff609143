package com.google.android.gms.internal;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Room's RoomOpenHelper. */
public class qn extends RoomOpenHelper {
    public qn(u1f59 configuration, uffa0_u34f_2 delegate, String identityHash, String legacyHash) {
        super(configuration.configuration, delegate, identityHash, legacyHash);
    }

    /** RoomOpenHelper.Delegate, with the schema steps taking {@link y10}. */
    public abstract static class uffa0_u34f_2 extends RoomOpenHelper.Delegate {
        public uffa0_u34f_2(int version) {
            super(version);
        }

        public abstract void createAllTables(y10 db);

        public abstract void dropAllTables(y10 db);

        public abstract void onCreate(y10 db);

        public abstract void onOpen(y10 db);

        public abstract void onPreMigrate(y10 db);

        public abstract void onPostMigrate(y10 db);

        public abstract uffa0__ onValidateSchema(y10 db);

        @Override
        public final void createAllTables(SupportSQLiteDatabase db) {
            createAllTables(y10.of(db));
        }

        @Override
        public final void dropAllTables(SupportSQLiteDatabase db) {
            dropAllTables(y10.of(db));
        }

        @Override
        public final void onCreate(SupportSQLiteDatabase db) {
            onCreate(y10.of(db));
        }

        @Override
        public final void onOpen(SupportSQLiteDatabase db) {
            onOpen(y10.of(db));
        }

        @Override
        public final void onPreMigrate(SupportSQLiteDatabase db) {
            onPreMigrate(y10.of(db));
        }

        @Override
        public final void onPostMigrate(SupportSQLiteDatabase db) {
            onPostMigrate(y10.of(db));
        }

        @Override
        public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            return onValidateSchema(y10.of(db));
        }
    }

    /** RoomOpenHelper.ValidationResult. */
    public static class uffa0__ extends RoomOpenHelper.ValidationResult {
        public uffa0__(boolean isValid, String expectedFoundMsg) {
            super(isValid, expectedFoundMsg);
        }
    }
}
