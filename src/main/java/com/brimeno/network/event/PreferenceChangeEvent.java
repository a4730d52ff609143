/*
 * Immutable event carrying a single prefChanged flag, set once in the constructor.
 */
package com.brimeno.network.event;

public class PreferenceChangeEvent {
    private final boolean prefChanged;

    public PreferenceChangeEvent(boolean prefChanged) {
        this.prefChanged = prefChanged;
    }

    public boolean isPrefChanged() {
        return prefChanged;
    }
}
