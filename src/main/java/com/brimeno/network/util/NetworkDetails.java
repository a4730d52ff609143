/*
 * Formats the interface name, first IPv4 address with prefix, IPv4 default gateways and DNS
 * servers of the given link properties into R.string.p1_details and shows the result in the view.
 * Null properties leave the view untouched.
 */
package com.brimeno.network.util;

import android.content.Context;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.RouteInfo;
import android.widget.TextView;

import com.brimeno.network.R;

import java.net.Inet4Address;
import java.net.InetAddress;

/** Writes the active network's details (interface, address, gateway, DNS) into a TextView. */
public class NetworkDetails {

  public static void showDetails(Context context, LinkProperties properties, TextView view) {
    if (properties == null) {
      return;
    }
    StringBuilder gateways = new StringBuilder();
    StringBuilder dns = new StringBuilder();
    for (RouteInfo route : properties.getRoutes()) {
      // Only default routes with an IPv4 gateway count; default routes through IPv6 gateways are
      // skipped.
      if (route.isDefaultRoute() && route.getGateway() instanceof Inet4Address) {
        append(gateways, route.getGateway());
      }
    }
    for (InetAddress server : properties.getDnsServers()) {
      append(dns, server);
    }
    LinkAddress address = LanConnectivity.ipv4(properties);
    view.setText(context.getString(R.string.p1_details, properties.getInterfaceName(),
        address == null ? "-" : address.toString(), gateways, dns));
  }

  /**
   * Joins addresses with a comma and space, so two DNS servers become "first, second" and none
   * leaves the list empty.
   */
  private static void append(StringBuilder list, InetAddress address) {
    list.append(list.length() == 0 ? "" : ", ").append(address.getHostAddress());
  }
}
