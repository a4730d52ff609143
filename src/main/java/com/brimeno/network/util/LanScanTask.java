package com.brimeno.network.util;

import android.os.AsyncTask;

import com.brimeno.network.model.Host;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The LAN scan. Parameters: own address (big-endian int), prefix length, timeout in ms. Probes every
 * other address of the subnet (ICMP/echo reachability, then TCP connects), takes the MAC from the
 * kernel's ARP table, resolves the host name and reports each address through the listener.
 */
public class LanScanTask extends AsyncTask<Integer, Void, Boolean> {
  private static final int[] PORTS = {22, 80, 139, 443, 445};
  private static final String ARP = "/proc/net/arp";

  private final LanScanListener listener;

  public LanScanTask(LanScanListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onPreExecute() {
    listener.onReset();
  }

  @Override
  protected Boolean doInBackground(Integer... params) {
    int own = params[0];
    int count = 1 << (32 - params[1]);
    int network = own & -count; // -count is the subnet mask
    int timeout = params[2];
    // The network and broadcast addresses and this device are counted without a probe.
    AtomicInteger hostsLeft = new AtomicInteger(Math.max(count - 3, 0));
    listener.onProgress(count - hostsLeft.get());
    ExecutorService pool = Executors.newFixedThreadPool(32);
    try {
      for (int i = 1; i < count - 1; i++) {
        final int address = network + i;
        if (address == own) {
          continue;
        }
        pool.execute(() -> {
          if (!isCancelled()) {
            Host host = probe(address, timeout);
            listener.onProgress(1);
            listener.onHostResult(host, hostsLeft, false);
          }
        });
      }
      pool.shutdown();
      while (!pool.awaitTermination(1, TimeUnit.SECONDS)) {
        if (isCancelled()) {
          pool.shutdownNow();
        }
      }
      return true;
    } catch (InterruptedException e) {
      pool.shutdownNow();
      return false;
    }
  }

  @Override
  protected void onPostExecute(Boolean finished) {
    listener.onFinished(finished);
  }

  private static Host probe(int address, int timeout) {
    try {
      InetAddress inet = InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(address).array());
      String ip = inet.getHostAddress();
      boolean up = inet.isReachable(timeout);
      for (int i = 0; !up && i < PORTS.length; i++) {
        up = connects(inet, PORTS[i], timeout);
      }
      String mac = mac(ip);
      if (!up && mac == null) {
        return null;
      }
      Host host = new Host(ip, mac == null ? "" : mac);
      String name = inet.getCanonicalHostName();
      host.setHostname(name);
      host.setHostnameVisible(!name.equals(ip));
      return host;
    } catch (IOException e) {
      return null;
    }
  }

  private static boolean connects(InetAddress address, int port, int timeout) {
    try (Socket socket = new Socket()) {
      socket.connect(new InetSocketAddress(address, port), timeout);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** MAC address of a complete ARP entry for the IP, in lower case, or null. */
  private static String mac(String ip) {
    try (BufferedReader reader = new BufferedReader(new FileReader(ARP))) {
      for (String line; (line = reader.readLine()) != null; ) {
        String[] fields = line.trim().split("\\s+");
        if (fields.length >= 4 && fields[0].equals(ip) && !fields[3].equals("00:00:00:00:00:00")) {
          return fields[3].toLowerCase(Locale.ROOT);
        }
      }
    } catch (IOException e) {
      // No readable ARP table: hosts are then known only from their answers.
    }
    return null;
  }
}
