/*
 * startCamera queues the open on CameraHandlerThread, which hands the camera to
 * setupCameraPreview. That adds a fresh CameraPreview and FinderView, and the preview starts and
 * asks for the first frame once its surface is sized. stopCamera undoes all of it. getFramingRect
 * feeds both the drawn window and getFramingRectInFrame, so decoding reads the same area the user
 * sees.
 */
package com.taltetro.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Camera scanner view: a preview surface with a framing rectangle drawn over it. The camera is
 * opened on a CameraHandlerThread, so preview frames arrive on that thread; subclasses decode them
 * in onPreviewFrame. One frame is delivered at a time (one-shot callback): a subclass asks for the
 * next with requestNextFrame, and resumeCameraPreview starts the frames again after a result.
 */
public abstract class BarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {
    /**
     * Set only in setupCameraPreview and cleared in stopCamera. Every use is null-checked, and
     * ZXingScannerView reads it to tell whether the camera is still held.
     */
    protected Camera mCamera;
    /**
     * -1 selects no particular camera; in that case getDisplayOrientation reads the info of camera
     * 0.
     */
    private int mCameraId = -1;
    private int mDisplayOrientation = 0;
    private CameraHandlerThread mCameraHandlerThread;
    private CameraPreview mPreview;
    private FinderView mFinderView;
    /**
     * True from startCamera until stopCamera. setupCameraPreview reads it because the open
     * finishes later, on another thread.
     */
    private boolean mCameraStarted = false;
    /**
     * With the default 0.875, a 1080 x 1920 view gets a 945 x 1680 window.
     */
    private float mWidthRatio = 0.875f;
    private float mHeightRatio = 0.875f;

    public BarcodeScannerView(Context context) {
        super(context);
    }

    /**
     * Size of the framing rectangle as a share of the view's width and height.
     */
    public void setDisplayRatio(float wRatio, float hRatio) {
        mWidthRatio = wRatio;
        mHeightRatio = hRatio;
        if (mFinderView != null) {
            mFinderView.invalidate();
        }
    }

    public void startCamera() {
        // Created on the first start and reused until stopCamera quits it.
        if (mCameraHandlerThread == null) {
            mCameraHandlerThread = new CameraHandlerThread(this);
        }
        mCameraStarted = true;
        mCameraHandlerThread.startCamera(mCameraId);
    }

    /**
     * Called on the main thread with the camera opened by CameraHandlerThread (null if it could
     * not be opened). A camera that arrives after stopCamera is released at once.
     */
    public void setupCameraPreview(Camera camera) {
        if (camera == null) {
            return;
        }
        if (!mCameraStarted) {
            camera.release();
            return;
        }
        mCamera = camera;
        // Cached for getFrameRotation, which decoding uses to turn each frame.
        mDisplayOrientation = getDisplayOrientation();
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the camera lists it as supported; otherwise the camera
        // keeps its default mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        mCamera.setDisplayOrientation(mDisplayOrientation);
        // The finder is added after the preview so it draws on top.
        removeAllViews();
        mPreview = new CameraPreview(getContext());
        mFinderView = new FinderView(getContext());
        addView(mPreview);
        addView(mFinderView);
    }

    public void stopCamera() {
        mCameraStarted = false;
        if (mCamera != null) {
            // The pending one-shot callback is cleared before the preview stops and the camera is
            // released.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        removeAllViews();
        mPreview = null;
        mFinderView = null;
        if (mCameraHandlerThread != null) {
            mCameraHandlerThread.quit();
            mCameraHandlerThread = null;
        }
    }

    /**
     * Pauses frames but keeps the camera, so resumeCameraPreview restarts on the same instance.
     */
    public void stopCameraPreview() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    protected void resumeCameraPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
            requestNextFrame();
        }
    }

    protected void requestNextFrame() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Degrees the preview frames are turned against the screen (0, 90, 180 or 270).
     */
    protected int getFrameRotation() {
        return mDisplayOrientation;
    }

    /**
     * The framing rectangle in the coordinates of a frame of frameWidth x frameHeight that is
     * already turned upright, or null before the view is laid out.
     */
    protected Rect getFramingRectInFrame(int frameWidth, int frameHeight) {
        Rect rect = getFramingRect();
        if (rect == null) {
            return null;
        }
        // Scales each axis separately and truncates. A 945 x 1680 window at (67, 120) in a 1080 x
        // 1920 view, against a 720 x 1280 frame, gives (44, 80) to (674, 1200).
        float scaleX = frameWidth / (float) getWidth();
        float scaleY = frameHeight / (float) getHeight();
        return new Rect((int) (rect.left * scaleX), (int) (rect.top * scaleY),
                (int) (rect.right * scaleX), (int) (rect.bottom * scaleY));
    }

    private Rect getFramingRect() {
        int width = getWidth();
        int height = getHeight();
        // A zero size means the view is not laid out yet.
        if (width == 0 || height == 0) {
            return null;
        }
        int rectWidth = (int) (width * mWidthRatio);
        int rectHeight = (int) (height * mHeightRatio);
        // Integer division centres the window and drops half pixels: (1080 - 945) / 2 = 67.
        int left = (width - rectWidth) / 2;
        int top = (height - rectHeight) / 2;
        return new Rect(left, top, left + rectWidth, top + rectHeight);
    }

    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId == -1 ? 0 : mCameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Worked values: a front sensor at 270 with the screen at 0 gives (360 - 270) % 360 = 90.
        // A back sensor at 90 gives 90 with the screen at 0, and 0 with the screen at 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The preview surface; the preview starts once the surface exists.
     */
    private class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        CameraPreview(Context context) {
            super(context);
            getHolder().addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Does nothing once stopCamera has dropped the camera, or when the holder has no
            // surface.
            if (mCamera == null || holder.getSurface() == null) {
                return;
            }
            try {
                // The preview is stopped, rebound to the holder and restarted on every size
                // change. A frame is requested after each restart so decoding continues.
                mCamera.stopPreview();
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                requestNextFrame();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera stays held; only its preview and pending frame stop, since the surface is
            // gone.
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(null);
                mCamera.stopPreview();
            }
        }
    }

    /**
     * Darkens everything outside the framing rectangle and draws its border.
     */
    private class FinderView extends View {
        private final Paint mMaskPaint = new Paint();
        private final Paint mBorderPaint = new Paint();

        FinderView(Context context) {
            super(context);
            // Black at alpha 0x60, roughly 38 percent opaque.
            mMaskPaint.setColor(Color.parseColor("#60000000"));
            mBorderPaint.setColor(Color.GREEN);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect frame = getFramingRect();
            if (frame == null) {
                return;
            }
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Four bands cover the areas above, left of, right of and below the window, leaving
            // the window undimmed. The border is stroked last.
            canvas.drawRect(0, 0, width, frame.top, mMaskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, mMaskPaint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, mMaskPaint);
            canvas.drawRect(0, frame.bottom, width, height, mMaskPaint);
            canvas.drawRect(frame, mBorderPaint);
        }
    }
}
