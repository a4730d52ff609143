package com.google.android.gms.internal;

import com.brimeno.network.model.Host;

import java.util.concurrent.atomic.AtomicInteger;

/** Receives the results of the LAN scan and of the vendor-list download (may be called off the main thread). */
public interface u6e5u6dfu6da {

  /** One probed address: the host found there or null; when not done, the receiver counts hostsLeft down. */
  void ﾠ͏_(Host host, AtomicInteger hostsLeft, boolean done);

  void ﾠ__6(Throwable error);

  /** Number of addresses handled since the last report. */
  void ﾠ_͏_13(int count);

  void ﾠ__3(boolean finished);

  void ﾠ_(String message);

  void ﾠ_͏_12(String action);

  /** Resets the host list to this device. */
  void ﾠﾠ͏();
}
