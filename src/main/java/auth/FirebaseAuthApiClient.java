/*
 * Generic client subclass that forwards context, api, options and settings unchanged to its
 * superclass constructor and adds no behaviour.
 */
package auth;

import android.content.Context;

import api.ApiSettings;

public final class FirebaseAuthApiClient<O extends com.google.android.gms.common.api.a_2.d_2>
        extends com.google.android.gms.common.api.b_2<O> {
    public FirebaseAuthApiClient(Context context, com.google.android.gms.common.api.a_2<O> api, O options, ApiSettings settings) {
        super(context, api, options, settings);
    }
}
