/*
 * Reauthenticates with an email and password. The constructor checks both and builds a request,
 * createTask sends it through one of two service calls, and complete accepts the account only when
 * its uid matches the current user.
 */
package auth;

import com.google.android.gms.common.api.Status;

import auth.internal.UserCallback;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;
import identity.AuthUser;

final class ReauthEmailPasswordOperation extends AuthOperation<Void, UserCallback> {
    private final com.google.android.gms.internal.firebase_auth.z0_2 request;

    @Override
    public final String getOperationName() {
        return "reauthenticateWithEmailPassword";
    }

    public ReauthEmailPasswordOperation(String email, String password, String clientId) {
        super(2);
        // Email and password must be non-empty; clientId is passed on without any check and may be
        // null.
        Preconditions.checkNotEmpty(email, "email cannot be null or empty");
        Preconditions.checkNotEmpty(password, "password cannot be null or empty");
        request = new com.google.android.gms.internal.firebase_auth.z0_2(email, password, clientId);
    }

    @Override
    public final com.google.android.gms.common.api.internal.h_2<AuthServiceClient, Void> createTask() {
        // Uses the same feature rule as the email-link operations: the array goes in only when
        // legacyMode and skipFeatureCheck are both false.
        return com.google.android.gms.common.api.internal.h_2.a().c(false).d(!this.legacyMode && !this.skipFeatureCheck ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null).b((client, completer) -> {
            completionListener = new TaskCompletionListener<>(this, completer);

            // Legacy mode sends two strings taken from the request; otherwise the whole request
            // object goes in one call.
            if (legacyMode)
                client.getAuthClient().invokeWithEmailPassword(request.u0(), request.v0(), callbacks);
            else
                client.getAuthClient().invokeWithEmailPasswordRequest(request, callbacks);
        }).a();
    }

    @Override
    public final void complete() {
        AuthUser response = AuthRequestUtils.createUser(app, this.accountInfo);
        // A uid mismatch, compared ignoring case, fails the task. On a match the callback runs,
        // then the task succeeds with null.
        if (!this.user.getUid().equalsIgnoreCase(response.getUid())) {
            // The reauthenticated account is not the signed-in user.
            this.fail(new Status(17024));
        } else {
            this.callback.onUserUpdated(this.tokenResponse, response);
            this.succeed(null);
        }
    }
}
