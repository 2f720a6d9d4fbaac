/*
 * Lazily creates one shared AuthFlags on the first getInstance call and returns that same object
 * on every later call.
 */
package auth.internal;

public final class AuthFlags {
	private static AuthFlags instance;
	private boolean initialized;

	private AuthFlags() {
		super();
		this.initialized = false;
	}

	public static AuthFlags getInstance() {
		if(AuthFlags.instance == null) {
			AuthFlags.instance = new AuthFlags();
		}

		return AuthFlags.instance;
	}
}
