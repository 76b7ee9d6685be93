/*
 * Reports one of three connection states, WIFI, MOBILE or NONE, fixed at construction.
 */
package com.lorrarex.gaia.event;

public class NetworkEvent {
    public enum State {
        WIFI, MOBILE, NONE;
    }

    private State type;

    public NetworkEvent(State type) {
        this.type = type;
    }

    public State getType() {
        return type;
    }
}
