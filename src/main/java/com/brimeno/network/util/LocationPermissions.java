package com.brimeno.network.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/** Location permission state. */
public class LocationPermissions {

  /** True when fine location is granted. */
  public static boolean hasFineLocationPermission(Context context) {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  /** True when background location is granted (always below Android 10, which has no such permission). */
  public static boolean hasBackgroundLocationPermission(Context context) {
    return Build.VERSION.SDK_INT < 29
        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }
}
