/*
 * Fetches vendor rows on a background thread with OuiListDownloader and writes them to the oui
 * table of OuiDatabase. Progress goes through the listener: a loading message before the work, the
 * error if any step fails, and a stored count followed by an action on success. The list URL comes
 * from the default shared preferences, falling back to the string resource.
 */
package com.brimeno.network.util;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.brimeno.network.R;
import com.brimeno.network.database.OuiDatabase;
import com.brimeno.network.model.OUI;
import com.brimeno.network.view.LanScanActivity;
import com.google.android.gms.internal.u6e6u6d8u6e7;

import java.io.IOException;
import java.util.List;

/**
 * Downloads the OUI vendor list (URL: setting "oui_url", default R.string.oui_list_url), stores it in
 * the oui table and then asks the screen to rescan.
 */
public class OuiDownloadTask extends LanReportingTask {
  private final OuiListDownloader client;
  private final Context context;

  public OuiDownloadTask(OuiListDownloader client, LanScanActivity activity) {
    super(activity);
    this.client = client;
    // The application context serves string and database access; the activity itself stays
    // referenced only as the listener.
    this.context = activity.getApplicationContext();
  }

  @Override
  protected void onPreExecute() {
    listener.onMessage(context.getString(R.string.oui_list_loading));
  }

  @Override
  protected Integer doInBackground(Void... params) {
    try {
      String url = PreferenceManager.getDefaultSharedPreferences(context).getString("oui_url", context.getString(R.string.oui_list_url));
      List<OUI> rows = client.fetch(url);
      // An empty list is treated as a failure and reported through onError rather than stored.
      if (rows.isEmpty()) {
        throw new IOException(context.getString(R.string.oui_list_empty));
      }
      // Checked after the download and before the write, so a task cancelled during the fetch
      // stores nothing.
      if (isCancelled()) {
        return null;
      }
      OuiDatabase.Companion.getInstance(context).getOuiDao().insertAll(rows);
      return rows.size();
    } catch (Exception e) {
      // Any failure (network, parsing or database) reaches the listener on the background thread;
      // returning null keeps onPostExecute from sending the success messages.
      listener.onError(e);
      return null;
    }
  }

  @Override
  protected void onPostExecute(Integer stored) {
    // A null result (failure or cancellation) sends nothing more; on success the stored row count
    // goes into the message before the action is sent.
    if (stored != null) {
      listener.onMessage(context.getString(R.string.oui_list_stored, stored));
      listener.onAction(u6e6u6d8u6e7.ﾠ_͏(-61611727833030L));
    }
  }
}
