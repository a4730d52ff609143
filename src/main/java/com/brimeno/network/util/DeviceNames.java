package com.brimeno.network.util;

import android.os.Build;

/** Device names. */
public class DeviceNames {

  /** The name this device is listed under in the LAN scan. */
  public static String getDeviceName() {
    return Build.MODEL;
  }
}
