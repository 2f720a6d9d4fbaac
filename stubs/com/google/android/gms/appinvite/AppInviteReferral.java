/*
 * Stand-in for Play services' App Invites (not served here): an invitation's deep link is the
 * data URI of the Intent that it opens the app with.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
    private AppInviteReferral() {
    }

    public static boolean hasReferral(Intent intent) {
        return intent.getData() != null;
    }

    public static String getDeepLink(Intent intent) {
        return intent.getDataString();
    }
}
