/*
 * Checks what launching AppActivity sets up: the GL view as the first child of the engine's
 * FrameLayout inside the content view, no log under tag AppActivity, maio readiness and mHelper.
 * It also checks the version name taken from the manifest and isScreenFit for two display sizes,
 * set through the shadow display after launch.
 */
package org.cocos2dx.cpp;

import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends GameTestCase {

    @Test
    public void launcherStartsTheGameViewAndItsServices() {
        AppActivity activity = launch();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Cocos2dxActivity sets its FrameLayout as the content view, so the FrameLayout is the
        // content's first child.
        FrameLayout container = (FrameLayout) content.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(ShadowLog.getLogsForTag("AppActivity").isEmpty());
        // The maio stub reports ready only after init has run, so this holds only if launching
        // called MaioAds.init.
        assertTrue(AppActivity.isAvailableMaioAd());
        assertNotNull(activity.mHelper);
    }

    @Test
    public void versionIsTheManifestVersionName() {
        launch();
        assertEquals("1.0", AppActivity.getVersionNo());
    }

    @Test
    public void screenFitsOnlyAt640To1136() {
        launch();
        Display display = ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setWidth(640);
        shadowOf(display).setHeight(1136);
        assertTrue(AppActivity.isScreenFit());
        shadowOf(display).setWidth(480);
        shadowOf(display).setHeight(800);
        assertFalse(AppActivity.isScreenFit());
    }
}
