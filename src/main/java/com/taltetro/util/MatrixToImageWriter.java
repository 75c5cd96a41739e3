/*
 * Copies BitMatrix cells into an ARGB pixel array and builds a Bitmap from it, either full size or
 * cropped to the set bits.
 */
package com.taltetro.util;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

/**
 * Turns a zxing BitMatrix (QR or bar code) into a black-on-white Bitmap.
 */
public class MatrixToImageWriter {
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * The whole matrix, quiet zone included, one pixel per module cell, for showing on screen.
     */
    public static Bitmap toBitmap(BitMatrix matrix) {
        return toBitmap(matrix, 0, 0, matrix.getWidth(), matrix.getHeight());
    }

    /**
     * For printers: the matrix cut down to the code itself, without the white border around it,
     * so the printed code is not pushed off the paper.
     */
    public static Bitmap toBitmap2(BitMatrix matrix) {
        // getEnclosingRectangle gives {left, top, width, height} of the set bits, or null when
        // none is set; an all-white matrix then falls back to the full image.
        int[] rect = matrix.getEnclosingRectangle();
        if (rect == null) {
            return toBitmap(matrix);
        }
        return toBitmap(matrix, rect[0], rect[1], rect[2], rect[3]);
    }

    private static Bitmap toBitmap(BitMatrix matrix, int left, int top, int width, int height) {
        // Row-major buffer: cell (x, y) of the crop lands at y * width + x, so with width 21, cell
        // (3, 2) goes to index 45.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(left + x, top + y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // stride equals width because the rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
