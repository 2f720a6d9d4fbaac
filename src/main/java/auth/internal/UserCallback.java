package auth.internal;

import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.firebase.auth.FirebaseUser;

public interface UserCallback {
	/**
	 * Delivers the token response together with the user it belongs to.
	 */
	void onUserLoaded(TokenResponse tokenResponse, FirebaseUser user);
}
