package app.remote2

import app.events.AuthState
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription
import callback.Callback
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.galmelor.ski.api.data.AreaSummary

/**
 * Most identity properties are nullable, so callers must handle null independently of isLoggedIn.
 */
interface AuthSession {
    val phoneNumber: String?

    val email: String?

    val isVerified: Boolean

    val authProvider: String

    val isLoggedIn: Boolean

    var isPremium: Boolean

    val isGuest: Boolean

    val userId: String?

    val displayName: String?

    val isSessionExpired: Boolean

    val refreshToken: String

    val avatarUrl: String?

    val favoriteAreaIds: List<String>

    fun setLanguage(languageCode: String)

    fun clearSession()

    fun refreshSession()

    fun subscribeToUpdates(listener: Callback<AuthState>): Subscription

    fun resetPassword(email: String): Completable

    /**
     * All three registration arguments are nullable.
     */
    fun registerAccount(email: String?, phoneNumber: String?, password: String?)

    /**
     * The account argument is nullable, so a null account must be accepted.
     */
    fun onGoogleSignIn(account: GoogleSignInAccount?)

    fun isSignedIn(): Single<Boolean>

    fun observeSessionToken(): Single<String>

    fun signOut()

    fun setHomeArea(area: AreaSummary, isFavorite: Boolean)

    fun selectArea(areaId: String)
}
