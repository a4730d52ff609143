package com.google.android.gms.internal;

import android.os.AsyncTask;

/** Base of the vendor-list task: a background task reporting to the LAN scan listener. */
public abstract class u6e6u6dbu6d7 extends AsyncTask<Void, Void, Integer> {
  protected final u6e5u6dfu6da listener;

  protected u6e6u6dbu6d7(u6e5u6dfu6da listener) {
    this.listener = listener;
  }
}
