package com.google.android.gms.internal;

import android.os.Build;

/** Device names. */
public class mn {

  /** The name this device is listed under in the LAN scan. */
  public static String ﾠ___7() {
    return Build.MODEL;
  }
}
