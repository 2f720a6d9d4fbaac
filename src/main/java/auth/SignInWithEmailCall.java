/*
 * Signs in with an email address and password, optionally scoped to a tenant. Both strings must be
 * non-empty or the constructor throws, and they are held with tenantId in one z0_2 request. When
 * useRemote is set the service receives request.u0() and request.v0() as two arguments, otherwise
 * the whole request. executeRemote then builds the user, passes it to the listener and sets a
 * UserEvent result.
 */
package auth;

import com.google.android.gms.internal.firebase_auth.z0_2;

import auth.internal.FirebaseUserImpl;
import auth.internal.UserCallback;
import auth.internal.UserEvent;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;

final class SignInWithEmailCall extends AuthOperation<Object, UserCallback> {

    private final z0_2 request;

    public SignInWithEmailCall(String email, String password, String tenantId) {
        super(2);
        Preconditions.checkNotEmpty(email, "email cannot be null or empty");
        Preconditions.checkNotEmpty(password, "password cannot be null or empty");
        // tenantId is not validated, so a null value is passed into the request as is.
        this.request = new z0_2(email, password, tenantId);
    }

    @Override
    public com.google.android.gms.common.api.internal.TaskApiCall<AuthServiceClient, Object> buildTask() {
        return com.google.android.gms.common.api.internal.TaskApiCall.builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(!useRemote && !useLocal ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null)
                .b((authService, completionSource) -> {
                    // A new listener for each task run ties results to that run's completion
                    // source.
                    this.callback = new TaskCompletionListener<>(this, completionSource);
                    if (useRemote) {
                        authService.getAuthClient().signInWithEmailAndPassword(request.u0(), request.v0(), callbacks);
                    } else {
                        authService.getAuthClient().signInWithEmailAndPasswordRequest(request, callbacks);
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
        return "signInWithEmailAndPassword";
    }
}
