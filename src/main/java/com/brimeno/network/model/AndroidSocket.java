/*
 * Mutable record of one socket entry: local and remote endpoints, connection state, protocol,
 * owning uid and app name. It is filled through setters and printed as a single line by toString.
 */
package com.brimeno.network.model;

public class AndroidSocket {
    public enum SocketType {
        TCP, UDP
    }

    /**
     * Holds the TCP states plus a single UDP_LISTEN value, so UDP sockets use the same state enum
     * as TCP ones.
     */
    public enum SocketState {
        TCP_UNKNOWN,
        TCP_ESTABLISHED,
        TCP_SYN_SEND,
        TCP_SYN_RECV,
        TCP_FIN_WAIT1,
        TCP_FIN_WAIT2,
        TCP_TIME_WAIT,
        TCP_CLOSE,
        TCP_CLOSE_WAIT,
        TCP_LAST_ACK,
        TCP_LISTEN,
        TCP_CLOSING,
        TCP_MAX_STATES,
        UDP_LISTEN
    }

    private String localAddress;
    private String remoteAddress;
    private int localPort;
    private int remotePort;
    private SocketState state;
    private SocketType type;
    private int uid;
    private String appName;

    @Override
    public String toString() {
        return "*" + localAddress + ":" + localPort + " " + remoteAddress + ":" + remotePort + " " + state.toString() + " " + uid + "/" + appName;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public void setState(SocketState state) {
        this.state = state;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setType(SocketType type) {
        this.type = type;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public int getUid() {
        return uid;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public SocketState getState() {
        return state;
    }
}
