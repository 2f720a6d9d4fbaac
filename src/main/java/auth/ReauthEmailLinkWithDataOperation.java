/*
 * Follows the same flow as the plain email-link reauth. On a matching uid, though, the task
 * finishes with a UserEvent wrapping the new user instead of null.
 */
package auth;

import com.google.android.gms.common.api.Status;

import auth.internal.FirebaseUserImpl;
import auth.internal.UserCallback;
import auth.internal.UserEvent;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;
import identity.EmailCredential;

final class ReauthEmailLinkWithDataOperation extends AuthOperation<Object, UserCallback> {
    private final com.google.android.gms.internal.firebase_auth.a1_2 request;

    @Override
    public final String getOperationName() {
        return "reauthenticateWithEmailLinkWithData";
    }

    public ReauthEmailLinkWithDataOperation(EmailCredential credential) {
        super(2);
        // A null credential is rejected before the request is built.
        Preconditions.checkNotNull(credential, "credential cannot be null or empty");
        this.request = new com.google.android.gms.internal.firebase_auth.a1_2(credential);
    }

    @Override
    public final com.google.android.gms.common.api.internal.h_2<AuthServiceClient, Object> createTask() {
        // The feature array goes in only when both legacyMode and skipFeatureCheck are false; null
        // is passed otherwise.
        return com.google.android.gms.common.api.internal.h_2.a().c(false).d(!this.legacyMode && !this.skipFeatureCheck ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null).b((client, completer) -> {
            // The listener is rebuilt on each run, so it holds the completer of the current run.
            this.completionListener = new TaskCompletionListener<>(this, completer);

            // Legacy mode sends only request.u0(). The other path sends the whole request.
            if (legacyMode)
                client.getAuthClient().invokeWithCredential(this.request.u0(), callbacks);
            else
                client.getAuthClient().invokeWithEmailLinkRequest(this.request, callbacks);
        }).a();
    }

    @Override
    public final void complete() {
        FirebaseUserImpl user = AuthRequestUtils.createUser(app, this.accountInfo);
        // Case-insensitive uid check: a differing uid ends the task with the status below and
        // skips the callback.
        if (!this.user.getUid().equalsIgnoreCase(user.getUid())) {
            // The reauthenticated account is not the signed-in user.
            this.fail(new Status(17024));
        } else {
            // The callback is notified before succeed, and the same user object is both passed
            // here and wrapped in the UserEvent result.
            this.callback.onUserUpdated(this.tokenResponse, user);
            this.succeed(new UserEvent(user));
        }
    }
}
