/*
 * Links a federated credential to the operation's account. The constructor converts the credential
 * with CredentialRequests.toRequest and no tenant id. buildTask sends it with the account's ID
 * token, as two arguments when useRemote is set or wrapped together in r0_2 otherwise.
 * executeRemote then creates the user from firebaseApp and sessionToken, hands it to the listener
 * and completes with a UserEvent.
 */
package auth;

import com.google.android.gms.internal.firebase_auth.a2_2;
import com.google.android.gms.internal.firebase_auth.r0_2;

import auth.internal.CredentialRequests;
import auth.internal.FirebaseUserImpl;
import auth.internal.UserCallback;
import auth.internal.UserEvent;
import authapi.AuthCredential;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;

final class LinkFederatedCredentialCall extends AuthOperation<Object, UserCallback> {

    private final a2_2 request;

    public LinkFederatedCredentialCall(AuthCredential credential) {
        super(2);
        Preconditions.checkNotNull(credential, "credential cannot be null");
        // Conversion happens once, here, so every task built from this operation sends the same
        // request.
        this.request = CredentialRequests.toRequest(credential, null);
    }

    @Override
    public com.google.android.gms.common.api.internal.TaskApiCall<AuthServiceClient, Object> buildTask() {
        return com.google.android.gms.common.api.internal.TaskApiCall.builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(!useRemote && !useLocal ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null)
                .b((authService, completionSource) -> {
                    this.callback = new TaskCompletionListener<>(this, completionSource);
                    if (useRemote) {
                        // account.getIdToken() is read when the task runs, not at construction.
                        authService.getAuthClient().linkFederatedCredential(account.getIdToken(), request, callbacks);
                    } else {
                        authService.getAuthClient().linkFederatedCredentialRequest(new r0_2(account.getIdToken(), request), callbacks);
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
        return "linkFederatedCredential";
    }
}
