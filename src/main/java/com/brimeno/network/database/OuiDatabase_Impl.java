/*
 * Room database implementation for a single table `oui`, keyed by the text column `mac` and
 * holding a required `vendor` and an optional `extra`. createOpenHelper wires Room's open helper
 * to a version-1 delegate, which creates, validates and drops that schema and forwards lifecycle
 * events to any registered callbacks. The invalidation tracker watches the same table. getOuiDao
 * lazily builds one DAO bound to this database, and that DAO serves every caller.
 */
package com.brimeno.network.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OuiDatabase_Impl
  extends OuiDatabase
{
  public volatile OuiDao ouiDao;
  
  @Override
  public void clearAllTables()
  {
    // Room rejects this call on the main thread. The delete then runs inside a transaction, so the
    // table is either emptied completely or left unchanged.
    super.assertNotMainThread();
    SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try
    {
      super.beginTransaction();
      db.execSQL("DELETE FROM `oui`");
      super.setTransactionSuccessful();
      return;
    }
    finally
    {
      super.endTransaction();
      // The full WAL checkpoint runs after the transaction ends, writing the deletions into the
      // main file. VACUUM cannot run inside a transaction, so if the caller already held an outer
      // transaction, the database is left unvacuumed.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }
  
  @Override
  public InvalidationTracker createInvalidationTracker()
  {
    HashMap shadowTables = new HashMap(0);
    HashMap viewTables = new HashMap(0);
    // Changes are tracked only for `oui`; there are no shadow or view tables to map.
    return new InvalidationTracker(this, shadowTables, viewTables, new String[] { "oui" });
  }
  
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
  {
    // The delegate's argument 1 is the schema version. The first hash must match the one that
    // createAllTables stores in room_master_table, and Room checks that match when it opens an
    // existing file.
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1)
    {
      @Override
      public void createAllTables(SupportSQLiteDatabase db)
      {
        db.execSQL("CREATE TABLE IF NOT EXISTS `oui` (`mac` TEXT NOT NULL, `vendor` TEXT NOT NULL, `extra` TEXT, PRIMARY KEY(`mac`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_oui_mac` ON `oui` (`mac`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps room_master_table at a single row, even when
        // creation runs more than once.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a800d02ebb520f3e318544d2351ebaeb')");
      }
      
      @Override
      public void dropAllTables(SupportSQLiteDatabase db)
      {
        db.execSQL("DROP TABLE IF EXISTS `oui`");
        // Callbacks hear about the destructive migration only after the table is gone, so they see
        // the emptied schema.
        if (mCallbacks != null)
        {
          int i = 0;
          int size = mCallbacks.size();
          while (i < size)
          {
            ((RoomDatabase.Callback)mCallbacks.get(i)).onDestructiveMigration(db);
            i += 1;
          }
        }
      }
      
      @Override
      public void onCreate(SupportSQLiteDatabase db)
      {
        if (mCallbacks != null)
        {
          int i = 0;
          int size = mCallbacks.size();
          while (i < size)
          {
            ((RoomDatabase.Callback)mCallbacks.get(i)).onCreate(db);
            i += 1;
          }
        }
      }
      
      @Override
      public void onOpen(SupportSQLiteDatabase db)
      {
        // The database is stored and the tracker initialised before user callbacks run, so those
        // callbacks can already query through Room.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null)
        {
          int i = 0;
          int size = mCallbacks.size();
          while (i < size)
          {
            ((RoomDatabase.Callback)mCallbacks.get(i)).onOpen(db);
            i += 1;
          }
        }
      }
      
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {}
      
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db)
      {
        // Room always clears FTS sync triggers before migrating; this schema has no FTS tables, so
        // the call has nothing to remove.
        DBUtil.dropFtsSyncTriggers(db);
      }
      
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db)
      {
        HashMap columns = new HashMap(3);
        // A primary-key position of 1 makes `mac` the only key column; the other columns use 0,
        // meaning not part of the key.
        columns.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, 1));
        columns.put("vendor", new TableInfo.Column("vendor", "TEXT", true, 0, null, 1));
        columns.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1));
        HashSet foreignKeys = new HashSet(0);
        HashSet indices = new HashSet(1);
        indices.add(new TableInfo.Index("index_oui_mac", false, Arrays.asList(new String[] { "mac" }), Arrays.asList(new String[] { "ASC" })));
        TableInfo expected = new TableInfo("oui", columns, foreignKeys, indices);
        TableInfo existing = TableInfo.read(db, "oui");
        // The expected definition must equal what TableInfo.read finds on disk, including the
        // index. On a mismatch, both descriptions go into the failure message, which Room raises
        // as an error when it opens the database.
        if (!expected.equals(existing)) {
          return new RoomOpenHelper.ValidationResult(false, "oui(com.brimeno.network.model.OUI).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a800d02ebb520f3e318544d2351ebaeb", "054602b6b09e0fc294c47d391f7b71c0")).build());
  }
  
  @Override
  public List getAutoMigrations(Map autoMigrationSpecs)
  {
    // There are no auto-migrations, so only manual migrations or destructive recreation can change
    // the schema.
    return Arrays.asList(new Migration[0]);
  }
  
  @Override
  public Set getRequiredAutoMigrationSpecs()
  {
    return new HashSet();
  }
  
  @Override
  public Map getRequiredTypeConverters()
  {
    HashMap typeConverters = new HashMap();
    // The DAO's own converter requirements are registered so that Room can check them when the
    // database is built.
    typeConverters.put(OuiDao.class, OuiDao_Impl.getRequiredConverters());
    return typeConverters;
  }
  
  @Override
  public OuiDao getOuiDao()
  {
    // Double-checked locking relies on the volatile field. The lock is skipped once the field is
    // set, and the inner check stops two threads each creating a OuiDao_Impl.
    if (this.ouiDao != null) {
      return this.ouiDao;
    }
    synchronized (this)
    {
      if (this.ouiDao == null) {
        this.ouiDao = new OuiDao_Impl(this);
      }
      return this.ouiDao;
    }
  }
}
