/*
 * Links an email credential to the operation's account. The request is built inside the task
 * lambda from request.forUser(account), so it uses the account this operation holds when the task
 * runs rather than at construction. It is then sent through submitEmailCredential, the same
 * service methods SendSignInLinkCall uses. On completion executeRemote builds a user from
 * firebaseApp and sessionToken, reports it to the listener and wraps it in a UserEvent result.
 */
package auth;

import com.google.android.gms.internal.firebase_auth.a1_2;

import auth.internal.FirebaseUserImpl;
import auth.internal.UserCallback;
import auth.internal.UserEvent;
import authapi.EmailCredential;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;

final class LinkEmailCredentialCall extends AuthOperation<Object, UserCallback> {

    private final EmailCredential request;

    public LinkEmailCredentialCall(EmailCredential credential) {
        super(2);
        // A null credential fails here at construction, before any task is built.
        this.request = Preconditions.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public com.google.android.gms.common.api.internal.TaskApiCall<AuthServiceClient, Object> buildTask() {
        return com.google.android.gms.common.api.internal.TaskApiCall.builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(!useRemote && !useLocal ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null)
                .b((authService, completionSource) -> {
                    this.callback = new TaskCompletionListener<>(this, completionSource);
                    a1_2 emailRequest = new a1_2(request.forUser(account));
                    if (useRemote) {
                        authService.getAuthClient().submitEmailCredential(emailRequest.u0(), callbacks);
                    } else {
                        authService.getAuthClient().submitEmailCredentialRequest(emailRequest, callbacks);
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
        return "linkEmailAuthCredential";
    }
}
