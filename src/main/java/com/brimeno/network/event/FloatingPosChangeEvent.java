/*
 * Immutable event carrying a single prefChanged flag, set once in the constructor.
 */
package com.brimeno.network.event;

public class FloatingPosChangeEvent {
    private final boolean prefChanged;

    public FloatingPosChangeEvent(boolean prefChanged) {
        this.prefChanged = prefChanged;
    }

    public boolean isPrefChanged() {
        return prefChanged;
    }
}
