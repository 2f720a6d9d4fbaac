/*
 * Sealed set of authentication states, so a when over them can be exhaustive.
 */
package app.events

sealed class AuthState {
    /**
     * These are plain classes, so instances compare by identity; match them with is.
     */
    class Initial : AuthState()
    class Loading : AuthState()
    class SignedOut : AuthState()
    class Cancelled : AuthState()
    class Failure(val message: String) : AuthState()
    /**
     * userId may be null even on success.
     */
    class SignInSuccess(val idToken: String, val userId: String?) : AuthState()
    class TokenRefreshed(val token: String) : AuthState()
}
