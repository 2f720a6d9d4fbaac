/*
 * Stand-in for Google Mobile Ads (Play services, not served here): there is nothing to set up, as
 * no ad is ever served here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
