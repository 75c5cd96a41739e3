/*
 * An immutable message object carrying one boolean, fixed when it is constructed.
 */
package com.taltetro.event;

/**
 * 会员清除事件: posted after the current member has been removed from the sale, so the sale page
 * shows its member button unselected again.
 */
public class MemberEvent {

    private boolean cleared;

    public MemberEvent(boolean cleared) {
        this.cleared = cleared;
    }
}
