/*
 * Stand-in for Google Mobile Ads (Play services, not served here): a request for an ad, which
 * carries nothing here.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
