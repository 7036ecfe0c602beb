package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (stubs/): the stand-in ads only ever report a failed load.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
