/*
 * Fetches an access token for a non-empty refresh token and turns the stored user's data into a
 * TokenResult. buildTask prepares the service call, sending either request.u0() or the whole
 * request depending on useRemote; executeRemote then updates the user, notifies the listener and
 * sets the result parsed by TokenResultFactory.parseClaims.
 */
package auth;

import android.text.TextUtils;

import auth.internal.TokenResultFactory;
import auth.internal.UserCallback;
import authapi.TokenResult;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.Feature;

final class GetAccessTokenCall extends AuthOperation<TokenResult, UserCallback> {

    private final com.google.android.gms.internal.firebase_auth.o0_2 request;

    public GetAccessTokenCall(String refreshToken) {
        super(1);
        Preconditions.checkNotEmpty(refreshToken, "refresh token cannot be null");
        this.request = new com.google.android.gms.internal.firebase_auth.o0_2(refreshToken);
    }

    @Override
    public com.google.android.gms.common.api.internal.TaskApiCall<AuthServiceClient, TokenResult> buildTask() {
        return com.google.android.gms.common.api.internal.TaskApiCall.builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(!useRemote && !useLocal ? new Feature[]{com.google.android.gms.internal.firebase_auth.f1_2.b} : null)
                .b((authService, completionSource) -> {
                    this.callback = new TaskCompletionListener<>(this, completionSource);
                    if (useRemote) {
                        authService.getAuthClient().getAccessToken(request.u0(), callbacks);
                    } else {
                        authService.getAuthClient().getAccessTokenRequest(request, callbacks);
                    }
                })
                .build();
    }

    @Override
    public void executeRemote() {
        if (TextUtils.isEmpty(user.x0())) {
            // user.u0 is filled from the request only when user.x0() is empty, so an existing
            // value is kept.
            user.u0(request.u0());
        }
        listener.onUserUpdated(user, account);
        setResult(TokenResultFactory.parseClaims(user.y0()));
    }

    @Override
    public String getOperationName() {
        return "getAccessToken";
    }
}
