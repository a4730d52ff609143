package com.brimeno.network.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/** Room database of the OUI vendor table (implementation: OuiDatabase_Impl). */
public abstract class OuiDatabase extends RoomDatabase {
  public static final Companion Companion = new Companion();

  public abstract OuiDao getOuiDao();

  public static final class Companion {
    private volatile OuiDatabase instance;

    /** The one database; queries may run on the main thread (vendor lookups while building hosts). */
    public OuiDatabase getInstance(Context context) {
      if (instance == null) {
        synchronized (this) {
          if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), OuiDatabase.class, "oui.db")
                .allowMainThreadQueries().build();
          }
        }
      }
      return instance;
    }
  }
}
