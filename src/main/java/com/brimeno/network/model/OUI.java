package com.brimeno.network.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/** One vendor of the IEEE MA-L list: MAC prefix "aa:bb:cc", vendor name and optional extra (address). */
@Entity(tableName = "oui", indices = {@Index("mac")})
public class OUI {
  @PrimaryKey
  @NonNull
  private final String mac;
  @NonNull
  private final String vendor;
  private final String extra;

  public OUI(@NonNull String mac, @NonNull String vendor, String extra) {
    this.mac = mac;
    this.vendor = vendor;
    this.extra = extra;
  }

  @NonNull
  public String getMac() {
    return mac;
  }

  @NonNull
  public String getVendor() {
    return vendor;
  }

  public String getExtra() {
    return extra;
  }
}
