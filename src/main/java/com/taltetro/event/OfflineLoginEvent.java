/*
 * An immutable message object whose one boolean is fixed when it is constructed.
 */
package com.taltetro.event;

/**
 * 离线登录事件: posted once an operator has logged in offline, so the main page shows the offline
 * home page and the operator name.
 */
public class OfflineLoginEvent {

    private boolean offline;

    public OfflineLoginEvent(boolean offline) {
        this.offline = offline;
    }
}
