/*
 * Opens a camera on a dedicated background thread and hands it to a BarcodeScannerView on the main
 * thread. The constructor starts the thread at once, so getLooper() in startCamera has a looper to
 * return. Opening the camera happens on this thread, and setupCameraPreview is posted to the main
 * looper.
 */
package com.taltetro.scanner;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class CameraHandlerThread extends HandlerThread {
    private static final String LOG_TAG = "CameraHandlerThread";

    private BarcodeScannerView mScannerView;

    public CameraHandlerThread(BarcodeScannerView scannerView) {
        super("CameraHandlerThread");
        mScannerView = scannerView;
        start();
    }

    public void startCamera(final int cameraId) {
        // A new Handler on this thread's looper is made per call; the camera is opened here rather
        // than on the caller's thread.
        Handler localHandler = new Handler(getLooper());
        localHandler.post(new Runnable() {
            @Override
            public void run() {
                final Camera camera = CameraUtils.getCameraInstance(cameraId);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Exceptions from the preview setup are printed and not rethrown, so a
                            // setup failure does not crash the main thread.
                            mScannerView.setupCameraPreview(camera);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
