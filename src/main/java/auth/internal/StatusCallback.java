/*
 * Callback that receives a com.google.android.gms Status result.
 */
package auth.internal;

import com.google.android.gms.common.api.Status;

public interface StatusCallback {
	void onStatus(Status status);
}
