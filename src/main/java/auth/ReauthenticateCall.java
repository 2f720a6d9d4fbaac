/*
 * Reauthenticates the current account with a credential by sending a sign-in request and then
 * checking that the returned user is the same account. It uses the same signInWithCredential
 * service methods as SignInWithCredentialCall, but its request gets u0(false) applied and its
 * result is Void. Its operation name also makes TaskCompletionListener pass the account into
 * tenant errors.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.a2_2;

import auth.internal.CredentialRequests;
import auth.internal.UserCallback;
import authapi.AuthCredential;
import authapi.AuthUser;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;

final class ReauthenticateCall extends AuthOperation<Void, UserCallback> {

    private final com.google.android.gms.internal.firebase_auth.x0_2 request;

    public ReauthenticateCall(AuthCredential credential, String tenantId) {
        super(2);
        // tenantId is not checked and is passed through to the request.
        Preconditions.checkNotNull(credential, "credential cannot be null");
        a2_2 authRequest = CredentialRequests.toRequest(credential, tenantId).u0(false);
        this.request = new com.google.android.gms.internal.firebase_auth.x0_2(authRequest);
    }

    @Override
    public com.google.android.gms.common.api.internal.TaskApiCall<AuthServiceClient, Void> buildTask() {
        return com.google.android.gms.common.api.internal.TaskApiCall.builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(!useRemote && !useLocal ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null)
                .b((authService, completionSource) -> {
                    this.callback = new TaskCompletionListener<>(this, completionSource);
                    if (useRemote) {
                        authService.getAuthClient().signInWithCredential(request.u0(), callbacks);
                    } else {
                        authService.getAuthClient().signInWithCredentialRequest(request, callbacks);
                    }
                })
                .build();
    }

    @Override
    public void executeRemote() {
        AuthUser response = AuthRequestUtils.createUser(firebaseApp, sessionToken);
        // The uid match ignores case; on a mismatch the task fails with Status 17024 and the
        // listener is not told of the returned user.
        if (!account.getUid().equalsIgnoreCase(response.getUid())) {
            fail(new Status(17024));
        } else {
            listener.onUserUpdated(user, response);
            // Success carries no value, only completion.
            setResult(null);
        }
    }

    @Override
    public String getOperationName() {
        return "reauthenticateWithCredential";
    }
}
