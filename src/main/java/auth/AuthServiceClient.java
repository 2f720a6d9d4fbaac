/*
 * Supplies, through getAuthClient, the client each auth call here sends requests to.
 */
package auth;

import android.os.DeadObjectException;

public interface AuthServiceClient extends com.google.android.gms.common.api.a_2.f_2 {
    AuthResponse getAuthClient() throws DeadObjectException;
}
