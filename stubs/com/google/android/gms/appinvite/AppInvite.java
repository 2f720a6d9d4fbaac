/*
 * Stand-in for Play services' App Invites (not served here): the invitation is read from the
 * Intent that started the activity (see AppInviteReferral).
 */
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

public final class AppInvite {
    public static final Api<Void> API = new Api<>("AppInvite.API");
    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    private AppInvite() {
    }
}
