/*
 * Stand-in for Play services' App Invites (not served here): the invitation an activity was
 * started with, if any.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;

public interface AppInviteInvitationResult extends Result {
    Intent getInvitationIntent();
}
