/*
 * Signs in with a generic credential, optionally for a tenant. The constructor converts the
 * credential via CredentialRequests.toRequest with the tenant id and wraps it in x0_2. buildTask
 * sends it to signInWithCredential as request.u0() when useRemote is set, or as the whole request
 * otherwise. executeRemote builds the signed-in user from firebaseApp and sessionToken, notifies
 * the listener and completes with a UserEvent.
 */
package auth;

import com.google.android.gms.internal.firebase_auth.a2_2;

import auth.internal.CredentialRequests;
import auth.internal.FirebaseUserImpl;
import auth.internal.UserCallback;
import auth.internal.UserEvent;
import authapi.AuthCredential;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;

final class SignInWithCredentialCall extends AuthOperation<Object, UserCallback> {

    private final com.google.android.gms.internal.firebase_auth.x0_2 request;

    public SignInWithCredentialCall(AuthCredential credential, String tenantId) {
        super(2);
        Preconditions.checkNotNull(credential, "credential cannot be null");
        // Unlike ReauthenticateCall, the converted request is used without u0(false), and tenantId
        // may be null since it is not checked.
        a2_2 authRequest = CredentialRequests.toRequest(credential, tenantId);
        this.request = new com.google.android.gms.internal.firebase_auth.x0_2(authRequest);
    }

    @Override
    public com.google.android.gms.common.api.internal.TaskApiCall<AuthServiceClient, Object> buildTask() {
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
        FirebaseUserImpl userImpl = AuthRequestUtils.createUser(firebaseApp, sessionToken);
        // The listener is notified before setResult is called, so the user update comes ahead of
        // the task's result.
        listener.onUserUpdated(user, userImpl);
        setResult(new UserEvent(userImpl));
    }

    @Override
    public String getOperationName() {
        return "signInWithCredential";
    }
}
