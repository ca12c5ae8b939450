/*
 * Callback that receives the status once ad initialization finishes.
 */
package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's callback for a finished initialization.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
