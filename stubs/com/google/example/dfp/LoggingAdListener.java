package com.google.example.dfp;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the ad sample's logging listener (stubs/): logs what the ad view reports.
 */
public class LoggingAdListener extends AdListener {
    private static final String TAG = "Ads";

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d(TAG, "onAdFailedToLoad " + errorCode);
    }
}
