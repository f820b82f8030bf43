/*
 * Follows the switch to the camera screen and back. The preview sits under the game's GL view in
 * one container, side bars are drawn over both, and the preview's camera is driven by calling the
 * surface callbacks by hand. Camera 0 is registered as a back camera mounted at 90 degrees before
 * launch, so the orientation calculation has an input.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraViewTest extends GameTestCase {

    @Test
    public void cameraPreviewGoesBehindTheGameWithSideBarsAndComesOffAgain() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        AppActivity activity = launch();
        Display display = ShadowDisplay.getDefaultDisplay();
        // A 720x1136 portrait display fixes the side bar widths checked below.
        shadowOf(display).setWidth(720);
        shadowOf(display).setHeight(1136);

        AppActivity.changeToGameViewController();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout container = (FrameLayout) content.getChildAt(0);
        CameraPreview preview = (CameraPreview) container.getChildAt(0);
        assertSame(activity, preview.activity);
        assertTrue(container.getChildAt(1) instanceof Cocos2dxGLSurfaceView);

        // (720 * 1136 - 1136 * 640) / 1136 = 80 pixels of side bars, half on each side.
        CanvasBasicView sideBars = (CanvasBasicView) content.getChildAt(content.getChildCount() - 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1136, Bitmap.Config.ARGB_8888));
        sideBars.draw(canvas);
        // The left bar spans 0 to 40 and the right bar starts at 720 - 40 = 680.
        assertEquals(40f, shadowOf(canvas).getDrawnRect(0).right, 0f);
        assertEquals(680f, shadowOf(canvas).getDrawnRect(1).left, 0f);

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The host creates no real surface, so the test fires the holder callbacks itself, in the
        // order a device would.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1136);
        }
        // mCamera is private, so reflection reaches the camera the preview opened.
        Field cameraField = CameraPreview.class.getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) cameraField.get(preview));
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());
        // At the default rotation of 0, (90 - 0 + 360) % 360 = 90.
        assertEquals(90, camera.getDisplayOrientation());
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(camera.isReleased());

        AppActivity.changeToDefaultViewController();
        idle();
        assertTrue(container.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // Leaving the camera screen puts the GL view first in the container again and detaches the
        // side bars.
        assertNull(sideBars.getParent());
    }
}
