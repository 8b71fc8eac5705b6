/*
 * Carries an integer network state code, set at construction and publicly mutable.
 */
package com.galtevel.playersuc.model.event;

public class NetEvent {

    public int state = 0;

    public NetEvent(int state) {
        this.state = state;
    }
}
