/*
 * Represents one network host, holding its IP text, the raw address bytes and its MAC. The vendor
 * is resolved once, at construction, through the OUI database, while the hostname, the visibility
 * flag and the ping result are filled in later by setters. Companion.lookupVendor turns a MAC into
 * a vendor name, falling back to "N/A" with a private or multicast tag.
 */
package com.brimeno.network.model;

import android.content.Context;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.database.OuiDatabase;
import com.stealthcopter.networktools.ping.PingResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.net.InetAddress;

public final class Host
  implements Serializable
{
  public static final Companion Companion = new Companion(null);
  private final byte[] address;
  private String hostname;
  private final String ip;
  private boolean isHostnameVisible;
  private final String mac;
  private PingResult pingResult;
  private String vendor;
  
  public Host(String ip, String mac)
  {
    try
    {
      Intrinsics.checkNotNullParameter(ip, "ip");
      Intrinsics.checkNotNullParameter(mac, "mac");
      this.ip = ip;
      // A literal IP is parsed without a lookup and yields 4 bytes for IPv4 or 16 for IPv6. Any
      // other name is resolved, and a failure propagates unchanged through sneakyThrow.
      byte[] address = InetAddress.getByName(ip).getAddress();
      Intrinsics.checkNotNullExpressionValue(address, "getByName(ip).address");
      this.address = address;
      this.mac = mac;
      // This triggers a synchronous database query, so constructing a Host costs a lookup;
      // updateVendor can repeat it later.
      updateVendor();
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }
  
  public final void updateVendor()
  {
    this.vendor = Companion.lookupVendor(this.mac);
  }
  
  public final void setPingResult(PingResult pingResult)
  {
    this.pingResult = pingResult;
  }
  
  public final String getMac()
  {
    return this.mac;
  }
  
  public final void setHostnameVisible(boolean isHostnameVisible)
  {
    this.isHostnameVisible = isHostnameVisible;
  }
  
  public final String getIp()
  {
    return this.ip;
  }
  
  public final void setHostname(String hostname)
  {
    this.hostname = hostname;
  }
  
  public final byte[] getAddress()
  {
    // The internal array itself is returned, so changes a caller makes to it alter this host's
    // address.
    return this.address;
  }
  
  public final boolean isHostnameVisible()
  {
    return this.isHostnameVisible;
  }
  
  public final PingResult getPingResult()
  {
    return this.pingResult;
  }
  
  public final String getHostname()
  {
    return this.hostname;
  }
  
  public final String getVendor()
  {
    return this.vendor;
  }
  
  // Rethrows checked exceptions (such as UnknownHostException) without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is erased at runtime, so any Throwable is rethrown as is; the RuntimeException
    // return type only lets callers write `throw`.
    throw (T) thrown;
  }
  
  public static final class Companion
  {
    public Companion() {}
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    public final String lookupVendor(String mac)
    {
      if ((mac == null) || (mac.length() == 0)) {
        return "N/A";
      }
      // The prefix is the first 8 characters, for example "aa:bb:cc" from "aa:bb:cc:dd:ee:ff". A
      // non-empty string shorter than 8 characters throws StringIndexOutOfBoundsException.
      String prefix = mac.substring(0, 8);
      Intrinsics.checkNotNullExpressionValue(prefix, "this as java.lang.String\u2026ing(startIndex, endIndex)");
      OuiDatabase.Companion database = OuiDatabase.Companion;
      Context context = BaseApplication.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "getContext()");
      String vendor = database.getInstance(context).getOuiDao().getVendor(prefix);
      if (vendor != null) {
        return vendor;
      }
      // The second hex digit of the first octet carries the locally administered and multicast bits.
      char c = mac.charAt(1);
      // The match is case-sensitive, so only lowercase digits qualify. For example, "02:..." gives
      // "N/A (private)", "01:00:5e:..." gives "N/A (multicast)", and an uppercase "0A" gives plain
      // "N/A".
      if (StringsKt.indexOf("26ae", c, 0, false) != -1) {
        return new StringBuilder().append("N/A").append(" (private)").toString();
      }
      if (StringsKt.indexOf("13579bdf", c, 0, false) != -1) {
        return new StringBuilder().append("N/A").append(" (multicast)").toString();
      }
      return "N/A";
    }
  }
}
