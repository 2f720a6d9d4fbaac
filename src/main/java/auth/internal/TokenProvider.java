/*
 * Supplies id token results, with an optional forced refresh, and registers listeners for auth
 * state changes.
 */
package auth.internal;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

public interface TokenProvider {
	void addListener(AuthStateListener listener);

	Task<GetTokenResult> getToken(boolean forceRefresh);
}
