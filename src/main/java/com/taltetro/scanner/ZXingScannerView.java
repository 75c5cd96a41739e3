/*
 * Each frame from BarcodeScannerView is turned upright if needed, cropped to the framing rectangle
 * and read by one MultiFormatReader on the camera thread. A miss arms the next frame straight
 * away. A hit is posted to the main thread, which pauses the preview before calling the handler,
 * and the caller restarts scanning with resumeCameraPreview(handler).
 */
package com.taltetro.scanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes the camera frames with zxing. The first code found is handed to the ResultHandler on the
 * main thread, and no more frames are decoded until resumeCameraPreview.
 */
public class ZXingScannerView extends BarcodeScannerView {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /**
     * Shared by every frame and reset after each decode, so no state carries over from one frame
     * to the next.
     */
    private final MultiFormatReader mMultiFormatReader = new MultiFormatReader();
    /**
     * While null, a frame is dropped without arming the next one, so frames stop until
     * resumeCameraPreview is called.
     */
    private ResultHandler mResultHandler;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        resumeCameraPreview();
    }

    /**
     * Runs on the camera thread with one NV21 frame.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mResultHandler == null || data == null) {
            return;
        }
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;
            int rotation = getFrameRotation();
            // At 90 or 270 degrees the frame lies sideways to the view, so it is turned and its
            // sides swapped: 1280 x 720 becomes 720 x 1280.
            if (rotation == 90 || rotation == 270) {
                data = rotateData(data, width, height);
                int tmp = width;
                width = height;
                height = tmp;
            }
            Result rawResult = decode(data, width, height);
            if (rawResult != null) {
                final ResultHandler handler = mResultHandler;
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The camera may have been stopped or the handler changed meanwhile.
                    if (mCamera != null && handler == mResultHandler) {
                        stopCameraPreview();
                        handler.handleResult(rawResult);
                    }
                });
            } else {
                // No code was found in this frame, so the next one is requested.
                requestNextFrame();
            }
        } catch (RuntimeException e) {
            // Camera released while the frame was being read.
            e.printStackTrace();
        }
    }

    private Result decode(byte[] data, int width, int height) {
        Rect rect = getFramingRectInFrame(width, height);
        if (rect == null) {
            return null;
        }
        // Only the luminance bytes inside the crop are read; false means no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            return mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            return null;
        } finally {
            mMultiFormatReader.reset();
        }
    }

    /**
     * Turns the luminance plane of a width x height frame by 90 degrees clockwise.
     */
    private static byte[] rotateData(byte[] data, int width, int height) {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) lands at row x, column height - 1 - y. In a 4 x 2 frame, (0,
                // 0) goes to index 1 and (3, 1) to index 6. Bytes past width * height stay zero.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        return rotated;
    }
}
