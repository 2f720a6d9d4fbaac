/*
 * Declares the user session: identity and role flags, home and favorite areas, and account
 * operations. Sign-in, registration, sign-out and deletion are methods here, and
 * subscribeToUpdates sends AuthState changes to a Callback through a returned Subscription.
 */
package app.remote2

import app.events.AuthState
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription
import callback.Callback
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.galmelor.ski.api.data.AreaSummary

interface AuthSession {
    val uid: String?

    val userPictureUrl: String?

    val isVerified: Boolean

    val homeAreaName: String

    val isLoggedIn: Boolean

    /**
     * The only mutable property, so callers can set premium status directly.
     */
    var isPremium: Boolean

    val isAdmin: Boolean

    val userId: String?

    val displayName: String?

    val isHomeAreaFavorite: Boolean

    val homeAreaPictureUrl: String

    val homeAreaId: String?

    val favoriteAreaIds: List<String>

    fun addFavoriteArea(areaId: String)

    fun clearSession()

    fun clearHomeArea()

    fun subscribeToUpdates(listener: Callback<AuthState>): Subscription

    /**
     * Takes a user token and reports success or error through the returned Completable.
     */
    fun deleteAccount(userToken: String): Completable

    fun registerAccount(nickname: String?, idToken: String?, userId: String?)

    fun onGoogleSignIn(account: GoogleSignInAccount?)

    fun isSignInRecent(): Single<Boolean>

    fun observeSessionToken(): Single<String>

    fun signOut()

    fun setHomeArea(area: AreaSummary, isFavorite: Boolean)

    fun removeFavoriteArea(areaId: String)
}
