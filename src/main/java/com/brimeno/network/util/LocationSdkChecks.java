package com.brimeno.network.util;

import android.os.Build;

/** Android level checks of the location permission screens. */
public class LocationSdkChecks {

  /** True from the level on which the Wi-Fi information needs the location permission. */
  public static boolean needsLocationForWifiInfo() {
    return Utils.needsLocationForWifiInfo();
  }

  /** True from Android 10, where background location is a permission of its own. */
  public static boolean isAtLeastQ() {
    return Build.VERSION.SDK_INT >= 29;
  }

  /** Called once a location permission request was not denied; nothing further to do. */
  public static void onPermissionNotDenied() {
  }
}
