// Stand-in for the maio video-ad SDK (the ad service is not rebuilt): after init a blank video
// is ready in every zone, and show() plays it at once.
package jp.maio.sdk.android;

import android.app.Activity;

public final class MaioAds {
    private static MaioAdsListener sListener = null;

    private MaioAds() {
    }

    /**
     * Ignores mediaId and never calls onChangedCanShow, which maio calls when a zone's ad becomes
     * ready.
     */
    public static void init(Activity activity, String mediaId, MaioAdsListener listener) {
        sListener = listener;
        listener.onInitialized();
    }

    public static boolean canShow(String zoneId) {
        return sListener != null;
    }

    public static void show(String zoneId) {
        if (sListener == null) {
            return;
        }
        sListener.onOpenAd(zoneId);
        sListener.onStartedAd(zoneId);
        sListener.onFinishedAd(0, false, 0, zoneId);
        sListener.onClosedAd(zoneId);
    }
}
