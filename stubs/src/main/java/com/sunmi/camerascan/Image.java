// Stand-in for com.sunmi.camerascan.Image: one camera frame for the Sunmi camera decoder.
package com.sunmi.camerascan;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
