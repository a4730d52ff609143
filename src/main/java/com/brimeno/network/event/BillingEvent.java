package com.brimeno.network.event;

public class BillingEvent {
    private final int state;

    public BillingEvent(int state) {
        this.state = state;
    }

    // States below 3 (setup finished) are the steps while billing is still busy.
    public boolean isLoading() {
        return state < 3;
    }
}
