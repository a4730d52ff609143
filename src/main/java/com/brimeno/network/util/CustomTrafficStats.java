package com.brimeno.network.util;

import android.net.TrafficStats;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Per-uid sent bytes read from the kernel, besides TrafficStats.
 */
public final class CustomTrafficStats {
    /** Bytes sent by the uid; TrafficStats.UNSUPPORTED (-1) when the kernel does not tell. */
    public static long getUidTxBytes(int uid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/uid_stat/" + uid + "/tcp_snd"))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return fromQtaguid(uid);
        }
    }

    /** Sums tx_bytes of the uid's untagged rows: idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes ... */
    private static long fromQtaguid(int uid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/xt_qtaguid/stats"))) {
            String id = String.valueOf(uid);
            long sum = 0;
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 7 && "0x0".equals(f[2]) && id.equals(f[3])) {
                    sum += Long.parseLong(f[7]);
                }
            }
            return sum;
        } catch (Exception e) {
            return TrafficStats.UNSUPPORTED;
        }
    }
}
