// Stand-in for the AdMob SDK's banner sizes (the ad service is not rebuilt).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no width or height, unlike AdMob's sizes.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
