/*
 * Immutable event carrying a single dataReset flag fixed at construction.
 */
package com.brimeno.network.event;

public class ResetDataEvent {
    private final boolean dataReset;

    public ResetDataEvent(boolean dataReset) {
        this.dataReset = dataReset;
    }

    public boolean isDataReset() {
        return dataReset;
    }
}
