/*
 * Signs in with a phone credential, optionally for a tenant, by wrapping both in a c1_2 request.
 * buildTask sends request.u0() to signInWithPhoneNumber when useRemote is set and the whole
 * request otherwise. executeRemote builds the user from firebaseApp and sessionToken, notifies the
 * listener and sets a UserEvent.
 */
package auth;

import auth.internal.FirebaseUserImpl;
import auth.internal.UserCallback;
import auth.internal.UserEvent;
import authapi.PhoneCredential;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;

final class SignInWithPhoneCall extends AuthOperation<Object, UserCallback> {

    private final com.google.android.gms.internal.firebase_auth.c1_2 request;

    public SignInWithPhoneCall(PhoneCredential credential, String tenantId) {
        super(2);
        // Unlike the other calls this null check has no message, and tenantId is not checked at
        // all.
        Preconditions.checkNotNull(credential);
        this.request = new com.google.android.gms.internal.firebase_auth.c1_2(credential, tenantId);
    }

    @Override
    public com.google.android.gms.common.api.internal.TaskApiCall<AuthServiceClient, Object> buildTask() {
        return com.google.android.gms.common.api.internal.TaskApiCall.builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(!useRemote && !useLocal ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null)
                .b((authService, completionSource) -> {
                    this.callback = new TaskCompletionListener<>(this, completionSource);
                    if (useRemote) {
                        authService.getAuthClient().signInWithPhoneNumber(request.u0(), callbacks);
                    } else {
                        authService.getAuthClient().signInWithPhoneNumberRequest(request, callbacks);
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
        return "signInWithPhoneNumber";
    }
}
