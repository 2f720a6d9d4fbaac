/*
 * Stand-in for Play services' App Invites (not served here): an activity was started by an
 * invitation when its Intent carries a deep link (see AppInviteReferral). The deep link is never
 * launched by the stand-in; the caller reads it.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInviteApi {
    AppInviteApi() {
    }

    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                                                                 boolean autoLaunchDeepLink) {
        Intent intent = activity.getIntent();
        boolean invited = intent != null && AppInviteReferral.hasReferral(intent);
        Status status = invited ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
        Intent invitationIntent = invited ? intent : null;
        return new PendingResult<>(new AppInviteInvitationResult() {
            @Override public Status getStatus() {
                return status;
            }

            @Override public Intent getInvitationIntent() {
                return invitationIntent;
            }
        });
    }
}
