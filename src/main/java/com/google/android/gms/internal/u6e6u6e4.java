package com.google.android.gms.internal;

import android.os.Build;

/** Android level checks of the location permission screens. */
public class u6e6u6e4 {

  /** True from the level on which the Wi-Fi information needs the location permission. */
  public static boolean ﾠ() {
    return u14b5.ﾠ___6();
  }

  /** True from Android 10, where background location is a permission of its own. */
  public static boolean ﾠﾠ_() {
    return Build.VERSION.SDK_INT >= 29;
  }

  /** Called once a location permission request was not denied; nothing further to do. */
  public static void ࡤ() {
  }
}
