package com.brimeno.network.util;

import android.os.AsyncTask;

/** Base of the vendor-list task: a background task reporting to the LAN scan listener. */
public abstract class LanReportingTask extends AsyncTask<Void, Void, Integer> {
  protected final LanScanListener listener;

  protected LanReportingTask(LanScanListener listener) {
    this.listener = listener;
  }
}
