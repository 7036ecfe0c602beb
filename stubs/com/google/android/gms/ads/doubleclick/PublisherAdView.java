package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.BaseAdView;

/**
 * Stand-in for the ad SDK's publisher banner (stubs/): see BaseAdView.
 */
public class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }
}
