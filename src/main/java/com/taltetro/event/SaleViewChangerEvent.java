/*
 * Carries a page view index as an event payload; the index starts at zero unless the constructor
 * sets it, and can be replaced later.
 */
package com.taltetro.event;

/**
 * 页面视图切换事件
 */

public class SaleViewChangerEvent {

    private int pageViewIndex=0;

    public SaleViewChangerEvent(int pageViewIndex) {
        this.pageViewIndex = pageViewIndex;
    }

    public int getPageViewIndex() {
        return pageViewIndex;
    }

    public void setPageViewIndex(int pageViewIndex) {
        this.pageViewIndex = pageViewIndex;
    }
}
