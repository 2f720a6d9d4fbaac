/*
 * Submits an email credential through submitEmailCredential, the same service methods
 * LinkEmailCredentialCall uses. Here the request is built once in the constructor straight from
 * the credential, with no account applied. After completion executeRemote creates a user from
 * firebaseApp and sessionToken, notifies the listener and sets a UserEvent result.
 */
package auth;

import auth.internal.FirebaseUserImpl;
import auth.internal.UserCallback;
import auth.internal.UserEvent;
import authapi.EmailCredential;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;

final class SendSignInLinkCall extends AuthOperation<Object, UserCallback> {

    private final com.google.android.gms.internal.firebase_auth.a1_2 request;

    public SendSignInLinkCall(EmailCredential credential) {
        super(2);
        Preconditions.checkNotNull(credential, "credential cannot be null");
        this.request = new com.google.android.gms.internal.firebase_auth.a1_2(credential);
    }

    @Override
    public com.google.android.gms.common.api.internal.TaskApiCall<AuthServiceClient, Object> buildTask() {
        return com.google.android.gms.common.api.internal.TaskApiCall.builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(!useRemote && !useLocal ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null)
                .b((authService, completionSource) -> {
                    this.callback = new TaskCompletionListener<>(this, completionSource);
                    // With useRemote set, only request.u0() is sent; otherwise the whole request
                    // goes to the Request variant.
                    if (useRemote) {
                        authService.getAuthClient().submitEmailCredential(request.u0(), callbacks);
                    } else {
                        authService.getAuthClient().submitEmailCredentialRequest(request, callbacks);
                    }
                })
                .build();
    }

    @Override
    public void executeRemote() {
        FirebaseUserImpl userImpl = AuthRequestUtils.createUser(firebaseApp, sessionToken);
        listener.onUserUpdated(user, userImpl);
        setResult(new UserEvent(userImpl));
    }

    @Override
    public String getOperationName() {
        return "sendSignInLinkToEmail";
    }
}
