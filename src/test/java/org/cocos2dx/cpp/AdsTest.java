/*
 * Checks the ad calls on AppActivity: the banner's placement and visibility, the interstitial's
 * show, close and reload cycle, and the video ad's completion report. Each is judged by the views
 * under the content root and by the native calls logged.
 */
package org.cocos2dx.cpp;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdsTest extends GameTestCase {

    @Test
    public void bannerSitsAtTheTopShowsHidesAndReportsATap() {
        AppActivity activity = launch();
        AppActivity.startAdMobObjects();
        idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 1 of the content root is the banner, added after the existing first child.
        AdView banner = (AdView) content.getChildAt(1);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        AppActivity.hideBannerView();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AppActivity.showBannerView(0);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        assertEquals(Collections.singletonList("onTupBannerView"), nativeCalls());
    }

    @Test
    public void interstitialShowsReportsATapAndLoadsANewOneWhenClosed() {
        AppActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AppActivity.loadInterstitial();
        idle();
        AppActivity.launchInterstitial();
        idle();
        assertEquals(2, content.getChildCount());

        content.getChildAt(1).performClick();
        idle();
        assertEquals(Collections.singletonList("onTupInterstitialView"), nativeCalls());
        // The tap closes the interstitial and drops the content root back to one child; the next
        // launch showing it again proves that closing loaded a new one.
        assertEquals(1, content.getChildCount());

        AppActivity.launchInterstitial();
        idle();
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void videoAdPlaysAndTellsTheGameWhenClosed() {
        launch();
        // The finish call is logged before showMaioAds returns, so no idle is needed.
        assertTrue(AppActivity.showMaioAds());
        assertEquals(Arrays.asList("finishMaioAd"), nativeCalls());
    }
}
