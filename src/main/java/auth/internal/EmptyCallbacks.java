/*
 * An AuthCallbacks subclass that overrides nothing and keeps the base behaviour.
 */
package auth.internal;

import com.google.firebase.auth.AuthCallbacks;

public final class EmptyCallbacks extends AuthCallbacks {
	public EmptyCallbacks() {
		super();
	}
}
