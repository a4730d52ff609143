package com.brimeno.network.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import com.brimeno.network.model.AndroidSocket;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Socket tables of the kernel (/proc/net/tcp, tcp6, udp, udp6) and the app settings page.
 */
public class NetStatUtils {
    /** Every socket of the four tables, with the package (or name) of its owning uid. */
    public static ArrayList<AndroidSocket> readSockets(Context context) {
        ArrayList<AndroidSocket> sockets = new ArrayList<>();
        SparseArray<String> names = new SparseArray<>();
        PackageManager pm = context.getPackageManager();
        for (String table : new String[]{"tcp", "tcp6", "udp", "udp6"}) {
            boolean udp = table.startsWith("udp");
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/" + table))) {
                reader.readLine();
                for (String line; (line = reader.readLine()) != null; ) {
                    // sl local_address rem_address st tx_queue:rx_queue tr:tm->when retrnsmt uid ...
                    String[] f = line.trim().split("\\s+");
                    if (f.length < 8) continue;
                    String[] local = f[1].split(":"), remote = f[2].split(":");
                    int state = Integer.parseInt(f[3], 16), uid = Integer.parseInt(f[7]);
                    AndroidSocket s = new AndroidSocket();
                    s.setType(udp ? AndroidSocket.SocketType.UDP : AndroidSocket.SocketType.TCP);
                    s.setLocalAddress(address(local[0]));
                    s.setLocalPort(Integer.parseInt(local[1], 16));
                    s.setRemoteAddress(address(remote[0]));
                    s.setRemotePort(Integer.parseInt(remote[1], 16));
                    // Unconnected UDP sockets are in state 7 (close): they receive, so count as listening.
                    s.setState(udp && state == 7 ? AndroidSocket.SocketState.UDP_LISTEN
                            : state > 0 && state < 12 ? AndroidSocket.SocketState.values()[state] : AndroidSocket.SocketState.TCP_UNKNOWN);
                    s.setUid(uid);
                    String name = names.get(uid);
                    if (name == null) {
                        name = pm.getNameForUid(uid);
                        names.put(uid, name = name != null ? name : String.valueOf(uid));
                    }
                    s.setAppName(name);
                    sockets.add(s);
                }
            } catch (IOException e) {
                // table not present (e.g. no IPv6)
            }
        }
        return sockets;
    }

    /** Opens the system settings page of the package. */
    public static void openAppSettings(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Kernel hex address (32-bit words in host, i.e. little-endian, order) to text. */
    private static String address(String hex) throws IOException {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int p = ((i & ~3) + 3 - (i & 3)) * 2;
            b[i] = (byte) Integer.parseInt(hex.substring(p, p + 2), 16);
        }
        return InetAddress.getByAddress(b).getHostAddress();
    }
}
