/*
 * Immutable event carrying one flag, set at construction and read through isCanClick.
 */
package com.lorvevia.ergedd.event;

public class ProfileEditMenuEvent {
    private final boolean canClick;

    public ProfileEditMenuEvent(boolean canClick) {
        this.canClick = canClick;
    }

    public boolean isCanClick() {
        return canClick;
    }
}
