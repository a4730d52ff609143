package com.brimeno.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.Inet4Address;

/** Connectivity checks of the LAN scan. */
public class LanConnectivity {

  private static ConnectivityManager manager(Context context) {
    return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  private static LinkProperties properties(ConnectivityManager manager) {
    Network network = manager == null || Build.VERSION.SDK_INT < 23 ? null : manager.getActiveNetwork();
    return network == null ? null : manager.getLinkProperties(network);
  }

  static LinkAddress ipv4(LinkProperties properties) {
    if (properties != null) {
      for (LinkAddress address : properties.getLinkAddresses()) {
        if (address.getAddress() instanceof Inet4Address) {
          return address;
        }
      }
    }
    return null;
  }

  /** True when the active network is a connected Wi-Fi or Ethernet network. */
  public static boolean isWifiOrEthernetConnected(Context context) {
    NetworkInfo info = manager(context) == null ? null : manager(context).getActiveNetworkInfo();
    return info != null && info.isConnected()
        && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
  }

  /** Link properties of the active network, or null. */
  public static LinkProperties getLinkProperties(Context context) {
    return properties(manager(context));
  }

  /** True when the manager (may be null) shows an IPv4 subnet on the active network to scan. */
  public static boolean hasScannableSubnet(ConnectivityManager manager) {
    return ipv4(properties(manager)) != null;
  }
}
