/*
 * Banner view that only keeps its size and listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view (the ad service is not rebuilt): a blank
 * view whose request is filled at once, with no network.
 */
public class AdView extends View {
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * The unit id is ignored in this stub.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Calls onAdLoaded at once on the caller's thread and never reports failure, unlike the
        // SDK, which loads over the network and calls back later.
        adListener.onAdLoaded();
    }
}
