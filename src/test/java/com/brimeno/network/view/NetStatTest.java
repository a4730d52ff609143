/*
 * Robolectric tests that open the socket-list screen from the main drawer and check that its pages
 * show real loopback sockets made by the test, and that the socket reader reports a UDP socket's
 * address, state, uid and owning app name. The first test sends all io() work to a TestScheduler,
 * so nothing refreshes until the clock is advanced. It then idles the main looper so the results
 * reach the lists. The page helper reads each row by binding it through that page's own adapter.
 * tearDown undoes the scheduler hook after each test.
 */
package com.brimeno.network.view;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.brimeno.network.model.AndroidSocket;
import com.brimeno.network.service.NetStatService;
import com.brimeno.network.util.NetStatUtils;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetStatTest {
    @After
    public void tearDown() {
        // The first test swaps the global io() scheduler; without this reset the TestScheduler
        // would leak into later tests and freeze their io() work.
        RxJavaPlugins.reset();
    }

    /** Rows "address state" of one page, bound through the page's own adapter. */
    private static List<String> page(NetStatActivity activity, int page) {
        // Needs a set-up activity whose fragment at this index has already created its view;
        // otherwise getView() gives null here.
        RecyclerView list = activity.pagerAdapter.fragments.get(page).getView().findViewById(R.id.netstat_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created for every row with view type 0, which assumes the list
            // uses a single view type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.socket_address)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.socket_state)).getText());
        }
        return rows;
    }

    private static boolean starts(List<String> rows, String prefix) {
        return rows.stream().anyMatch(r -> r.startsWith(prefix));
    }

    @Test
    public void drawerOpensSocketPagesWithOwnSockets() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every io() scheduler request now returns this clock, so background work runs only when
        // advanceTimeBy is called.
        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        Device.genuineInstall();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.n2)).getMenu().performIdentifierAction(R.id.mu, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NetStatActivity.class.getName(), intent.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        NetStatService service = Robolectric.buildService(NetStatService.class).create().get();
        // Binding to NetStatService now resolves to this service instance's binder, so the
        // activity talks to a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetStatService.class), service.onBind(intent));
        NetStatActivity activity = Robolectric.buildActivity(NetStatActivity.class, intent).setup().get();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        // Port 0 picks a free port on loopback with a backlog of 5. The connect plus accept leaves
        // one listening socket and two established ends, all in this process.
        try (ServerSocket server = new ServerSocket(0, 5, lo); Socket client = new Socket(lo, server.getLocalPort());
             Socket peer = server.accept()) {
            String s = "127.0.0.1:" + server.getLocalPort(), c = "127.0.0.1:" + client.getLocalPort();
            // Advancing 5 seconds runs any io() work scheduled within that span. The looper idle
            // then delivers its results to the views.
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // Page 0 must list the server as listening but have no row starting with the client
            // address; pages 1 and 2 are checked for the established pair.
            assertTrue(page(activity, 0).contains(s + " TCP_LISTEN"));
            assertFalse(starts(page(activity, 0), c + " "));
            assertTrue(page(activity, 1).contains(c + " → " + s + " TCP_ESTABLISHED"));
            assertTrue(page(activity, 1).contains(s + " → " + c + " TCP_ESTABLISHED"));
            assertTrue(page(activity, 2).contains(c + " → " + s + " TCP_ESTABLISHED"));
        }
    }

    @Test
    public void socketTablesReadUdpAndOwner() throws IOException {
        // Reads this process's uid from /proc/self through the unix file-attribute view, so it
        // needs a host that has both.
        int uid = (Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid");
        Application app = RuntimeEnvironment.getApplication();
        // Maps that uid to a package name so the reader can resolve the owner it reports.
        shadowOf(app.getPackageManager()).setNameForUid(uid, "test.owner");
        try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            boolean udpFound = false;
            for (AndroidSocket s : NetStatUtils.readSockets(app)) {
                // Matches by local port and UDP_LISTEN state; a later match overwrites udpFound,
                // so the last matching entry decides.
                if (s.getLocalPort() == udp.getLocalPort() && s.getState() == AndroidSocket.SocketState.UDP_LISTEN) {
                    udpFound = "127.0.0.1".equals(s.getLocalAddress()) && s.getUid() == uid
                            && "test.owner".equals(s.getAppName());
                }
            }
            assertTrue(udpFound);
        }
    }
}
