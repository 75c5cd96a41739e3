/*
 * Immutable message object: connect is set once in the constructor and read back through
 * isConnect.
 */
package com.taltetro.event;

/**
 * 提示音事件: posted when a query or scan has found what was asked for; BaseActivity plays the
 * alert sound for it when connect is true and the alert was armed by a recent click.
 */
public class PlayerEvent {

    private boolean connect;

    public PlayerEvent(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
