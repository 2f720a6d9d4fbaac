package app.events

/**
 * Sealed, so an exhaustive when over these states needs no else branch.
 */
sealed class AuthState {
    class Initial : AuthState()
    class Loading : AuthState()
    class SignedOut : AuthState()
    class Cancelled : AuthState()
    class Failure(val message: String) : AuthState()
    /**
     * refreshToken may be null even on success.
     */
    class SignInSuccess(val idToken: String, val refreshToken: String?) : AuthState()
    class TokenRefreshed(val token: String) : AuthState()
}
