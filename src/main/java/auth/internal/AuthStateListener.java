/*
 * Callback that receives a TokenState when the authentication state changes.
 */
package auth.internal;

import tokens.TokenState;

public interface AuthStateListener {
	void onStateChanged(TokenState state);
}
