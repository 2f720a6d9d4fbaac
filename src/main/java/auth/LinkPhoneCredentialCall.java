/*
 * Links a phone credential to the operation's account, sending the credential with the account's
 * ID token, as separate arguments when useRemote is set or wrapped in t0_2 otherwise. The
 * credential is kept as given, with no conversion. executeRemote builds the user from firebaseApp
 * and sessionToken, tells the listener and completes with a UserEvent wrapping it.
 */
package auth;

import auth.internal.FirebaseUserImpl;
import auth.internal.UserCallback;
import auth.internal.UserEvent;
import authapi.PhoneCredential;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;

final class LinkPhoneCredentialCall extends AuthOperation<Object, UserCallback> {

    private final PhoneCredential request;

    public LinkPhoneCredentialCall(PhoneCredential credential) {
        super(2);
        this.request = Preconditions.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public com.google.android.gms.common.api.internal.TaskApiCall<AuthServiceClient, Object> buildTask() {
        return com.google.android.gms.common.api.internal.TaskApiCall.builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(!useRemote && !useLocal ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null)
                .b((authService, completionSource) -> {
                    // The listener is stored before dispatch, binding this operation to the task's
                    // completion source.
                    this.callback = new TaskCompletionListener<>(this, completionSource);
                    if (useRemote) {
                        authService.getAuthClient().linkPhoneAuthCredential(account.getIdToken(), request, callbacks);
                    } else {
                        authService.getAuthClient().linkPhoneAuthCredentialRequest(new com.google.android.gms.internal.firebase_auth.t0_2(account.getIdToken(), request), callbacks);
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
        return "linkPhoneAuthCredential";
    }
}
