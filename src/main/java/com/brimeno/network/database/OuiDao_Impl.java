/*
 * Implements OuiDao with raw SQL on a RoomDatabase. Lookups run straight through db.query and
 * close their cursor with try-with-resources. Inserts go through one EntityInsertionAdapter inside
 * a transaction.
 */
package com.brimeno.network.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimeno.network.model.OUI;

import java.util.Collections;
import java.util.List;

/** OuiDao over the oui table of the Room database (written by hand, as Room would generate it). */
public final class OuiDao_Impl implements OuiDao {
  private final RoomDatabase db;
  private final EntityInsertionAdapter<OUI> insertion;

  public OuiDao_Impl(RoomDatabase db) {
    this.db = db;
    insertion = new EntityInsertionAdapter<OUI>(db) {
      @Override
      protected String createQuery() {
        // OR REPLACE swaps out a conflicting row, so storing the list again updates vendors
        // instead of failing.
        return "INSERT OR REPLACE INTO `oui` (`mac`,`vendor`,`extra`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, OUI row) {
        // Only extra is checked for null, so every row must carry a non-null mac and vendor.
        statement.bindString(1, row.getMac());
        statement.bindString(2, row.getVendor());
        if (row.getExtra() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, row.getExtra());
        }
      }
    };
  }

  @Override
  public String getVendor(String macPrefix) {
    try (Cursor cursor = db.query("SELECT `vendor` FROM `oui` WHERE `mac` = ? LIMIT 1", new Object[] {macPrefix})) {
      // Returns the vendor of the first matching row, or null when no row matches.
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    }
  }

  @Override
  public boolean hasEntries(String key) {
    // key is ignored; EXISTS returns 1 if the table has any row and 0 if it is empty.
    try (Cursor cursor = db.query("SELECT EXISTS(SELECT 1 FROM `oui`)", null)) {
      return cursor.moveToFirst() && cursor.getInt(0) != 0;
    }
  }

  @Override
  public void insertAll(List<OUI> rows) {
    // All rows commit together: an exception partway through skips setTransactionSuccessful, so
    // endTransaction rolls back the whole list.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertion.insert(rows);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /** Type converters the DAO needs: none. */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
