/*
 * A FirebaseAuth subclass that only passes the given FirebaseApp to the base constructor.
 */
package auth.internal;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public final class FirebaseAuthImpl extends FirebaseAuth {
	public FirebaseAuthImpl(FirebaseApp app) {
		super(app);
	}
}
