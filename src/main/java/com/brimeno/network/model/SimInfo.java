/*
 * Pairs a subscriber id with a name; both are stored through setters exactly as given.
 */
package com.brimeno.network.model;

public class SimInfo {
    private String subscriberId;
    private String name;

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
