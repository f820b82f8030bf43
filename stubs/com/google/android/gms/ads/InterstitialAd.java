// Stand-in for the AdMob SDK's interstitial (the ad service is not rebuilt).
// show() puts a blank full-screen view over the activity; a tap on it is a tap on the ad,
// after which the ad closes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd {
    private final Context mContext;
    private AdListener mAdListener = new AdListener() {};
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loading succeeds at once and calls onAdLoaded before returning. AdMob loads asynchronously
     * and may call onAdFailedToLoad instead.
     */
    public void loadAd(AdRequest adRequest) {
        mLoaded = true;
        mAdListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void show() {
        final View adScreen = new View(mContext);
        adScreen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mAdListener.onAdLeftApplication();
                ((ViewGroup) v.getParent()).removeView(v);
                mAdListener.onAdClosed();
            }
        });
        ((Activity) mContext).addContentView(adScreen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoaded = false;
        mAdListener.onAdOpened();
    }
}
