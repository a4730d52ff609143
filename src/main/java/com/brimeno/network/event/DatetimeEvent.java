/*
 * Immutable event carrying a single dateChanged flag fixed at construction.
 */
package com.brimeno.network.event;

public class DatetimeEvent {
    private final boolean dateChanged;

    public DatetimeEvent(boolean dateChanged) {
        this.dateChanged = dateChanged;
    }

    public boolean isDateChanged() {
        return dateChanged;
    }
}
