/*
 * Opens a Camera through one static helper. Every exception is caught and printed, so a null
 * return is the only failure signal a caller gets.
 */
package com.taltetro.scanner;

import android.hardware.Camera;

public class CameraUtils {

    /**
     * Opens the camera with the given id, or the first back-facing camera when cameraId is -1.
     * Returns null when there is no such camera or it cannot be opened (in use, no permission).
     */
    public static Camera getCameraInstance(int cameraId) {
        Camera camera = null;
        try {
            if (cameraId == -1) {
                int count = Camera.getNumberOfCameras();
                Camera.CameraInfo info = new Camera.CameraInfo();
                // One CameraInfo is reused, and the loop stops at the first back-facing camera.
                // With camera 0 front-facing and camera 1 back-facing, camera 1 is opened.
                for (int i = 0; i < count; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                        break;
                    }
                }
                if (cameraId == -1) {
                    return null;
                }
            }
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }
}
