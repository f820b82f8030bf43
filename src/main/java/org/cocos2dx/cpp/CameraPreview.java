/*
 * Shows a live camera feed on this surface. The camera opens when the surface is created, is
 * turned and restarted on every change, and is released when the surface is destroyed. mCamera is
 * shared by the holder callbacks and is null whenever no camera is held, so each callback checks
 * it or resets it.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = CameraPreview.class.getSimpleName();

    /**
     * Must be set before the surface first changes, because the display rotation is read through
     * it.
     */
    public Activity activity = null;
    private Camera mCamera = null;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.e(TAG, "surfaceCreated() - camera is not available. " + e.getMessage(), e);
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation == Surface.ROTATION_90) {
            degrees = 90;
        } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // The camera's mounting angle minus the screen's turn, with +360 keeping the result
        // non-negative: mounted at 90 with ROTATION_270 gives (90 - 270 + 360) % 360 = 180.
        mCamera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
