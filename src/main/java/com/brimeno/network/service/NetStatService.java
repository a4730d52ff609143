/*
 * A bound service that reads the device's socket tables every five seconds once a client binds.
 * Each read is split into established and listening sockets, and every refresh is announced with a
 * local broadcast. Reading happens on the io scheduler, while handleSockets and the broadcast run
 * on the main thread, so a client reacting to the broadcast can fetch the lists through the
 * binder. The three lists stay null until the first read finishes.
 */
package com.brimeno.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimeno.network.model.AndroidSocket;
import com.brimeno.network.util.NetStatUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NetStatService extends Service {

    public final IBinder binder = new LocalBinder();
    public Disposable pollSubscription;
    public ArrayList<AndroidSocket> listenSockets;
    public ArrayList<AndroidSocket> establishedSockets;
    public ArrayList<AndroidSocket> allSockets;

    @Override
    public IBinder onBind(Intent intent) {
        // Nothing is read until a client binds. The subscription is kept in pollSubscription so
        // onDestroy can dispose it.
        startPolling();
        return binder;
    }

    private ArrayList<AndroidSocket> loadSockets(Long t) {
        return NetStatUtils.readSockets(this);
    }

    private void handleSockets(ArrayList<AndroidSocket> sockets) {
        // Each poll builds new lists and replaces the fields, so a list a client fetched earlier
        // is not changed by this method.
        this.allSockets = sockets;
        this.establishedSockets = new ArrayList<>();
        this.listenSockets = new ArrayList<>();

        for (AndroidSocket socket : allSockets) {

            // Only TCP_ESTABLISHED counts as established, and TCP_LISTEN and UDP_LISTEN both count
            // as listening. Sockets in any other state appear only in allSockets.
            if (socket.getState() == AndroidSocket.SocketState.TCP_ESTABLISHED) {
                this.establishedSockets.add(socket);

            } else if (socket.getState() == AndroidSocket.SocketState.TCP_LISTEN || socket.getState() == AndroidSocket.SocketState.UDP_LISTEN) {

                this.listenSockets.add(socket);
            }
        }

        broadcastChange();
    }

    @Override
    public void onDestroy() {

        //dispose socket poller first
        if (pollSubscription != null && !pollSubscription.isDisposed()) {
            // Disposing stops the interval, so no further reads or broadcasts run after the
            // service is destroyed.
            pollSubscription.dispose();
            pollSubscription = null;
        }

        stopSelf();
        super.onDestroy();
    }

    public final void broadcastChange() {

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.brimeno.network.NETSTAT_CHANGE_EVENT"));
    }

    /**
     * The interval has a zero initial delay, so the first read runs at once and then at 5, 10, 15
     * seconds. An error ends the RxJava stream: showError shows a toast and polling does not
     * resume.
     */
    public final void startPolling() {

        // poll the socket tables every 5 seconds off the main thread, deliver results on the main thread
        pollSubscription = Observable.interval(0L, 5L, TimeUnit.SECONDS, Schedulers.io())
                .map(this::loadSockets)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleSockets,
                        this::showError
                );
    }

    public final void showError(Throwable e) {
        Toast.makeText(this, "NetStat Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    public ArrayList<AndroidSocket> getListenSockets() {
        return listenSockets;
    }

    public ArrayList<AndroidSocket> getEstablishedSockets() {
        return establishedSockets;
    }

    public ArrayList<AndroidSocket> getAllSockets() {
        return allSockets;
    }

    /**
     * Hands out the service object itself, which works only for clients in the same process.
     */
    public class LocalBinder extends Binder {

        public NetStatService getService() {
            return NetStatService.this;
        }
    }
}
