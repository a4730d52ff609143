package com.brimeno.network.database;

import com.google.android.gms.internal.on;
import com.google.android.gms.internal.q40;
import com.google.android.gms.internal.qn;
import com.google.android.gms.internal.u153a;
import com.google.android.gms.internal.u1f59;
import com.google.android.gms.internal.u6e5u6e6u6e7;
import com.google.android.gms.internal.u6e6u6e0u6ebu6e4;
import com.google.android.gms.internal.x7;
import com.google.android.gms.internal.y10;
import com.google.android.gms.internal.y7;
import com.google.android.gms.internal.z10;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database with one table, `oui`, keyed by `mac` text, holding a required vendor and an optional
 * extra.
 */
public final class OuiDatabase_Impl
  extends OuiDatabase
{
  public volatile OuiDao ouiDao;
  
  @Override
  public void clearAllTables()
  {
    // Fails fast when called on the main thread, since the delete, checkpoint and vacuum block.
    super.assertNotMainThread();
    y10 db = super.getOpenHelper().ﾠ___8();
    try
    {
      super.beginTransaction();
      db.ﾠ("DELETE FROM `oui`");
      super.setTransactionSuccessful();
      return;
    }
    finally
    {
      super.endTransaction();
      // This runs in finally after the transaction ends, so the checkpoint and vacuum happen even
      // if the delete throws.
      db.ʽ("PRAGMA wal_checkpoint(FULL)").close();
      if (!db.ﹺ()) {
        // SQLite rejects VACUUM inside an open transaction, so it must follow endTransaction.
        db.ﾠ("VACUUM");
      }
    }
  }
  
  @Override
  public u6e6u6e0u6ebu6e4 createInvalidationTracker()
  {
    HashMap shadowTables = new HashMap(0);
    HashMap viewTables = new HashMap(0);
    // Only `oui` is tracked for invalidation; there are no shadow or view tables.
    return new u6e6u6e0u6ebu6e4(this, shadowTables, viewTables, new String[] { "oui" });
  }
  
  @Override
  public z10 createOpenHelper(u1f59 configuration)
  {
    return configuration.ﾠ_͏_3.ﾠ_͏(z10.uffa0_u34f_2.ﾠ_͏(configuration.ﾠ_͏).ﾠ_͏_13(configuration.ﾠ_͏_2).ﾠ__(new qn(configuration, new qn.uffa0_u34f_2(1)
    {
      @Override
      public void createAllTables(y10 db)
      {
        db.ﾠ("CREATE TABLE IF NOT EXISTS `oui` (`mac` TEXT NOT NULL, `vendor` TEXT NOT NULL, `extra` TEXT, PRIMARY KEY(`mac`))");
        db.ﾠ("CREATE INDEX IF NOT EXISTS `index_oui_mac` ON `oui` (`mac`)");
        db.ﾠ("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to the helper below; change both together
        // with any schema change. REPLACE keeps this table at one row.
        db.ﾠ("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a800d02ebb520f3e318544d2351ebaeb')");
      }
      
      @Override
      public void dropAllTables(y10 db)
      {
        // After dropping, every registered callback is told a destructive migration happened.
        db.ﾠ("DROP TABLE IF EXISTS `oui`");
        if (mCallbacks != null)
        {
          int i = 0;
          int size = mCallbacks.size();
          while (i < size)
          {
            ((on.uffa0_u34f_3)mCallbacks.get(i)).onDestructiveMigration(db);
            i += 1;
          }
        }
      }
      
      @Override
      public void onCreate(y10 db)
      {
        if (mCallbacks != null)
        {
          int i = 0;
          int size = mCallbacks.size();
          while (i < size)
          {
            ((on.uffa0_u34f_3)mCallbacks.get(i)).onCreate(db);
            i += 1;
          }
        }
      }
      
      @Override
      public void onOpen(y10 db)
      {
        // The database is stored before the tracker and callbacks run, so they can reach it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null)
        {
          int i = 0;
          int size = mCallbacks.size();
          while (i < size)
          {
            ((on.uffa0_u34f_3)mCallbacks.get(i)).onOpen(db);
            i += 1;
          }
        }
      }
      
      @Override
      public void onPostMigrate(y10 db) {}
      
      @Override
      public void onPreMigrate(y10 db)
      {
        u153a.ﾠ_͏(db);
      }
      
      @Override
      public qn.uffa0__ onValidateSchema(y10 db)
      {
        HashMap columns = new HashMap(3);
        // The argument true means NOT NULL, and 1 is the primary key position. Non-key columns use
        // 0, and `extra` is nullable.
        columns.put("mac", new q40.uffa0_u34f_2("mac", "TEXT", true, 1, null, 1));
        columns.put("vendor", new q40.uffa0_u34f_2("vendor", "TEXT", true, 0, null, 1));
        columns.put("extra", new q40.uffa0_u34f_2("extra", "TEXT", false, 0, null, 1));
        HashSet foreignKeys = new HashSet(0);
        HashSet indices = new HashSet(1);
        indices.add(new q40.uffa0_("index_oui_mac", false, Arrays.asList(new String[] { "mac" }), Arrays.asList(new String[] { "ASC" })));
        q40 expected = new q40("oui", columns, foreignKeys, indices);
        q40 existing = q40.ﾠ_͏(db, "oui");
        // Any difference in columns, keys or indices fails opening, and the message shows both
        // shapes.
        if (!expected.equals(existing)) {
          return new qn.uffa0__(false, "oui(com.brimeno.network.model.OUI).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
        }
        return new qn.uffa0__(true, null);
      }
    }, "a800d02ebb520f3e318544d2351ebaeb", "054602b6b09e0fc294c47d391f7b71c0")).ﾠ_͏_12());
  }
  
  @Override
  public List getAutoMigrations(Map autoMigrationSpecs)
  {
    // No automatic migrations are declared.
    return Arrays.asList(new u6e5u6e6u6e7[0]);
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
    typeConverters.put(OuiDao.class, y7.ﾠﾠ͏());
    return typeConverters;
  }
  
  @Override
  public OuiDao getOuiDao()
  {
    // Double-checked locking relies on the volatile field. The lock is skipped once the field is
    // set, and the inner check stops two threads each creating a y7.
    if (this.ouiDao != null) {
      return this.ouiDao;
    }
    synchronized (this)
    {
      if (this.ouiDao == null) {
        this.ouiDao = new y7(this);
      }
      return this.ouiDao;
    }
  }
}
