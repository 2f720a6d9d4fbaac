/*
 * Failure listener for a token refresh task; it reschedules the refresh only when the failure is a
 * network error.
 */
package auth.internal;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.FirebaseNetworkException;

final class RefreshFailureHandler implements OnFailureListener {
	private final TokenRefreshTask owner;

	RefreshFailureHandler(TokenRefreshTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onFailure(Exception exception) {
		// Any other exception type is ignored, and no retry is scheduled from here.
		if(exception instanceof FirebaseNetworkException) {
			TokenRefresher.logger.log("Failure to refresh token; scheduling refresh after failure");
			this.owner.refresher.scheduleRefreshAfterFailure();
		}
	}
}
