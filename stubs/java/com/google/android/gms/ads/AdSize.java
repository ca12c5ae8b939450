/*
 * Banner size whose pixel height is always 50 dp times density, 100 at density 2, unlike the SDK's
 * smart banner, which takes 32, 50 or 90 dp by screen height.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's banner size: a smart banner is 50 dp tall.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);
    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
