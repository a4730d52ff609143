package com.brimeno.network.database;

import com.brimeno.network.model.OUI;

import java.util.List;

/** Access to the oui table (implemented by OuiDao_Impl). */
public interface OuiDao {

  /** Vendor of a MAC prefix "aa:bb:cc", or null. */
  String getVendor(String macPrefix);

  /** True once a vendor list is stored (any row counts; the key selects nothing). */
  boolean hasEntries(String key);

  /** Stores the rows, replacing rows of the same prefix. */
  void insertAll(List<OUI> rows);
}
