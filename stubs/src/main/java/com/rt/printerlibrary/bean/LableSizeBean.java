// Stand-in for com.rt.printerlibrary.bean.LableSizeBean: a label size in millimetres for the RT printer.
package com.rt.printerlibrary.bean;

public class LableSizeBean {
    private final int width;
    private final int height;

    public LableSizeBean(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
