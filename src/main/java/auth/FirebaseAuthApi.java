/*
 * Static holder that joins a client key and a FirebaseAuthClientBuilder into one named api object,
 * and makes AuthRequestUtils helpers for a context and key.
 */
package auth;

import android.content.Context;

public final class FirebaseAuthApi {
    private static final com.google.android.gms.common.api.a_2.g_2<AuthServiceClient> clientKey = new com.google.android.gms.common.api.a_2.g_2<AuthServiceClient>();
    private static final com.google.android.gms.common.api.a_2.a_3<AuthServiceClient, ApiKey> clientBuilder = new FirebaseAuthClientBuilder();

    /**
     * Declared after clientKey and clientBuilder, so both are already set when this static
     * initializer runs.
     */
    public final static com.google.android.gms.common.api.a_2<ApiKey> firebaseAuthApi =
            new com.google.android.gms.common.api.a_2<ApiKey>("InternalFirebaseAuth.FIREBASE_AUTH_API", clientBuilder, clientKey);

    public static AuthRequestUtils createAuthHelper(Context context, ApiKey apiKey) {
        return new AuthRequestUtils(context, apiKey);
    }
}
