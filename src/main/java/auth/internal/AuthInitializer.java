/*
 * Holds one eagerly built AuthInitializer that passes an Android context and a FirebaseAuth on to
 * the shared AuthDispatcher, so setup code calls only this object.
 */
package auth.internal;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

public final class AuthInitializer {
	private static final AuthInitializer INSTANCE;
	private final AuthDispatcher dispatcher;
	private final AuthFlags flags;

	static {
		// Built in the static initializer, so the dispatcher and flags singletons are fetched as
		// soon as this class is first loaded.
		INSTANCE = new AuthInitializer();
	}

	private AuthInitializer() {
		this(AuthDispatcher.getInstance(), AuthFlags.getInstance());
	}

	public static AuthInitializer getInstance() {
		return AuthInitializer.INSTANCE;
	}

	public final void initialize(Context context) {
		this.dispatcher.setContext(context);
	}

	public final void attachAuth(FirebaseAuth auth) {
		this.dispatcher.setAuth(auth);
	}

	private AuthInitializer(AuthDispatcher dispatcher, AuthFlags flags) {
		super();
		this.dispatcher = dispatcher;
		this.flags = flags;
	}
}
