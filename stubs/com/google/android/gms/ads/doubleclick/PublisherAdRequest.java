package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the ad SDK's publisher request (stubs/): there is no ad server, so it carries
 * nothing.
 */
public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
