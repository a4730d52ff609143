package com.brimeno.network.util;

import android.content.Context;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brimeno.network.R;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * This device's place in the local network: Wi-Fi name, own IPv4 address and prefix (from the
 * active network's link properties) and own MAC address.
 */
public class LocalNetwork {
  private final Context context;

  public LocalNetwork(Context context) {
    this.context = context.getApplicationContext();
  }

  private LinkAddress address() {
    return LanConnectivity.ipv4(LanConnectivity.getLinkProperties(context));
  }

  private WifiInfo wifiInfo() {
    WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    return manager == null ? null : manager.getConnectionInfo();
  }

  /** Wi-Fi name and own address/prefix. */
  public CharSequence getInfoText() {
    WifiInfo info = wifiInfo();
    LinkAddress address = address();
    return context.getString(R.string.ko0_info, info == null ? "-" : info.getSSID().replace("\"", ""),
        address == null ? "-" : address.toString());
  }

  /** Own MAC address in lower case: the interface's hardware address, else the Wi-Fi one. */
  public String getMacAddress() throws SocketException {
    LinkProperties properties = LanConnectivity.getLinkProperties(context);
    String name = properties == null ? null : properties.getInterfaceName();
    NetworkInterface nif = name == null ? null : NetworkInterface.getByName(name);
    byte[] hardware = nif == null ? null : nif.getHardwareAddress();
    if (hardware == null) {
      WifiInfo info = wifiInfo();
      if (info == null || info.getMacAddress() == null) {
        throw new SocketException("No MAC address");
      }
      return info.getMacAddress().toLowerCase(Locale.ROOT);
    }
    StringBuilder mac = new StringBuilder();
    for (byte b : hardware) {
      mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
    }
    return mac.toString();
  }

  /** Own IPv4 address as text ({@code String.class}) or as a big-endian int ({@code Integer.class}). */
  public <T> T getIpAddress(Class<T> type) throws UnknownHostException {
    LinkAddress address = address();
    if (address == null) {
      throw new UnknownHostException("No IPv4 address");
    }
    return type.cast(type == Integer.class ? (Object) ByteBuffer.wrap(address.getAddress().getAddress()).getInt()
        : address.getAddress().getHostAddress());
  }

  /** True when this device has an IPv4 address on the active network. */
  public boolean hasIpv4Address() {
    return address() != null;
  }

  /** Prefix length of the own subnet (24 when unknown). */
  public int getPrefixLength() {
    LinkAddress address = address();
    return address == null ? 24 : address.getPrefixLength();
  }

  /** Number of addresses in the own subnet. */
  public int getAddressCount() {
    return 1 << (32 - getPrefixLength());
  }
}
