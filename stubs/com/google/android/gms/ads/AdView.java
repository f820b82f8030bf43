// Stand-in for the AdMob SDK's banner (the ad service is not rebuilt): a blank view.
// A tap on it is a tap on the ad: the listener hears onAdOpened and onAdLeftApplication.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener mAdListener = new AdListener() {};

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mAdListener.onAdOpened();
                mAdListener.onAdLeftApplication();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Nothing is fetched, and onAdLoaded and onAdFailedToLoad are never called, unlike AdMob's
     * banner.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void pause() {
    }

    public void resume() {
    }
}
