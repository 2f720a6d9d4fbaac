/*
 * Client builder that turns the untyped options into an ApiKey and builds a FirebaseAuthClient
 * from them.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;

final class FirebaseAuthClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 d(
            Context context,
            Looper handlerLooper,
            ClientSettings clientSettings,
            Object apiOptions,
            com.google.android.gms.common.api.c_2.b_2 connectedClient,
            com.google.android.gms.common.api.c_2.c_3 unexpectedEvent) {
        // Options that are not an ApiKey throw ClassCastException here; the other arguments reach
        // the client in the same order.
        ApiKey apiKey = (ApiKey) apiOptions;
        return new FirebaseAuthClient(
                context,
                handlerLooper,
                clientSettings,
                apiKey,
                connectedClient,
                unexpectedEvent);
    }
}
