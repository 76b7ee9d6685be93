/*
 * Carries the selected tab page position as an int, fixed at construction.
 */
package com.lorrarex.gaia.event;

public class TabPageSelectChangeEvent {
    private final int position;

    public TabPageSelectChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
