package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request (stubs/): there is no ad server, so a request carries nothing.
 */
public class AdRequest {
    /** Reported to a listener when no ad came back. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
