package com.brimeno.network.util;

import com.brimeno.network.model.Host;

import java.util.concurrent.atomic.AtomicInteger;

/** Receives the results of the LAN scan and of the vendor-list download (may be called off the main thread). */
public interface LanScanListener {

  /** One probed address: the host found there or null; when not done, the receiver counts hostsLeft down. */
  void onHostResult(Host host, AtomicInteger hostsLeft, boolean done);

  void onError(Throwable error);

  /** Number of addresses handled since the last report. */
  void onProgress(int count);

  void onFinished(boolean finished);

  void onMessage(String message);

  void onAction(String action);

  /** Resets the host list to this device. */
  void onReset();
}
