/*
 * A sign-in moves through states that are pushed to listeners as AuthState values. onGoogleSignIn
 * signs in to Firebase and then logs in at the backend. A user with no nickname gets SignInSuccess
 * and stays signed out until registerAccount succeeds. completeSignIn is the only place where the
 * session becomes signed in: it stores the nickname and uid, starts the admin-flag listener and
 * posts UserSignedIn. signOut undoes each of these steps. The home area, premium flag and picture
 * live in SharedPreferences, and the favourites live in AppPreferences.
 */
package app.data

import android.content.SharedPreferences
import app.events.AuthState
import app.events.FavoritesChangedEvent
import app.events.SignedOutEvent
import app.events.UserChangedArea
import app.events.UserPremiumStateChanged
import app.events.UserSignedIn
import app.remote2.AuthSession
import app.remote2.RemoteQuery
import appstate.AppPreferences
import callback.Callback
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.remote.NoInternetConnectionException
import com.galmelor.ski.app.remote.ro.DeleteAccountRo
import com.galmelor.ski.app.remote.ro.UserLoginRo
import com.galmelor.ski.app.remote.ro.UserRo
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import event.EventBus
import logging.Logger
import premium.PremiumOverride
import retrofit2.HttpException
import rx.Completable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

/**
 * The user's session: Google sign-in through Firebase Auth, then the backend's login (or
 * registration under a nickname); the chosen home area and the favourites; the premium state.
 * isAdmin is the admin flag (<env>/users/<uid>/admin).
 */
class UserService(
    private val remoteQuery: RemoteQuery,
    private val connectivityChecker: ConnectivityChecker,
    private val prefs: SharedPreferences,
    private val eventBus: EventBus,
    private val storage: AppPreferences
) : AuthSession {

    private val auth = FirebaseAuth.getInstance()
    /**
     * A PublishSubject replays nothing, so a listener that subscribes after a state was emitted
     * never sees that state.
     */
    private val authStates = PublishSubject.create<AuthState>()
    /**
     * This flag is kept only in memory. It starts false in every new instance and only
     * completeSignIn sets it, so userId stays null until a sign-in completes, even if Firebase
     * still holds a current user.
     */
    private var signedIn = false
    private var admin = false
    /**
     * The reference is kept so that signOut can remove the listener from the same node it was
     * added to.
     */
    private var adminRef: DatabaseReference? = null
    private val adminListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // A missing node gives null, which the == true comparison turns into false.
            admin = snapshot.getValue(Boolean::class.java) == true
        }

        override fun onCancelled(error: DatabaseError) {
            Logger.error("admin flag:onCancelled", error.message)
        }
    }

    override val userId: String?
        get() = if (signedIn) auth.currentUser?.uid else null
    override val uid: String?
        get() = userId
    override val userPictureUrl: String?
        get() = prefs.getString(KEY_PICTURE, null)
    override val displayName: String?
        get() = prefs.getString(KEY_NICKNAME, null)
    override val isLoggedIn: Boolean
        get() = signedIn
    override val isVerified: Boolean
        get() = signedIn
    /**
     * The admin flag is tied to signedIn, so a value left over from an earlier session has no
     * effect after sign-out.
     */
    override val isAdmin: Boolean
        get() = signedIn && admin

    override var isPremium: Boolean
        get() = when (storage.getUserState()) {
            PremiumOverride.OVERRIDE_NOT_PREMIUM -> false
            PremiumOverride.OVERRIDE_PREMIUM, PremiumOverride.USER_DEFAULT -> prefs.getBoolean(KEY_PREMIUM, false)
        }
        set(value) {
            // The event depends on the effective value before and after the write. For example,
            // under OVERRIDE_NOT_PREMIUM, setting true stores true but isPremium reads false both
            // times, so no event is posted.
            val before = isPremium
            prefs.edit().putBoolean(KEY_PREMIUM, value).apply()
            // apply() updates the in-memory preferences at once, so this second read already sees
            // the new value.
            if (isPremium != before) eventBus.post(UserPremiumStateChanged(isPremium))
        }

    override val homeAreaId: String?
        get() = prefs.getString(KEY_AREA_ID, null)
    override val homeAreaName: String
        get() = prefs.getString(KEY_AREA_NAME, null) ?: ""
    override val homeAreaPictureUrl: String
        get() = prefs.getString(KEY_AREA_PICTURE, null) ?: ""
    override val favoriteAreaIds: List<String>
        get() = storage.getFavoriteAreas() ?: emptyList()
    /**
     * Without a home area, the result is false.
     */
    override val isHomeAreaFavorite: Boolean
        get() = homeAreaId?.let { favoriteAreaIds.contains(it) } ?: false

    /**
     * isFavorite travels only in the UserChangedArea event; it is not stored.
     */
    override fun setHomeArea(area: AreaSummary, isFavorite: Boolean) {
        prefs.edit().putString(KEY_AREA_ID, area.id).putString(KEY_AREA_NAME, area.name)
            .putString(KEY_AREA_PICTURE, area.pic).apply()
        eventBus.post(UserChangedArea(area.id, area.name, area.pic, isFavorite))
    }

    /**
     * Unlike setHomeArea, this posts no event.
     */
    override fun clearHomeArea() {
        prefs.edit().remove(KEY_AREA_ID).remove(KEY_AREA_NAME).remove(KEY_AREA_PICTURE).apply()
    }

    override fun addFavoriteArea(areaId: String) {
        storage.addFavoriteArea(areaId)
        eventBus.post(FavoritesChangedEvent())
    }

    override fun removeFavoriteArea(areaId: String) {
        storage.removeFavoriteArea(areaId)
        eventBus.post(FavoritesChangedEvent())
    }

    /**
     * Every call adds a new subscription that delivers states on the main thread; the caller must
     * unsubscribe it.
     */
    override fun subscribeToUpdates(listener: Callback<AuthState>): Subscription =
        authStates.observeOn(AndroidSchedulers.mainThread()).subscribe { listener.onSuccess(it) }

    /** Signs in to Firebase with the account's ID token, then logs in at the backend. */
    override fun onGoogleSignIn(account: GoogleSignInAccount?) {
        val idToken = account?.idToken
        // A null account or a missing ID token fails at once, without emitting Loading first.
        if (idToken == null) {
            authStates.onNext(AuthState.Failure("No Google account"))
            return
        }
        authStates.onNext(AuthState.Loading())
        auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null))
            .addOnSuccessListener { result ->
                val picture = account.photoUrl?.toString() ?: result.user.photoUrl?.toString()
                // If there is no picture, putString with null removes the key.
                prefs.edit().putString(KEY_PICTURE, picture).apply()
                // The backend login uses the Firebase uid. An empty nickname means the user is not
                // registered yet, so signedIn stays false and the ID token and uid are handed on
                // for registerAccount.
                backend(result.user.uid) { it.login() }.subscribe({ login ->
                    val nickname = login.nickname
                    if (nickname.isNullOrEmpty()) authStates.onNext(AuthState.SignInSuccess(idToken, result.user.uid))
                    else completeSignIn(login)
                }, { fail(it) })
            }
            .addOnFailureListener { fail(it) }
    }

    /** Registers the signed-in user at the backend under the nickname the user chose. */
    override fun registerAccount(nickname: String?, idToken: String?, userId: String?) {
        // The uid comes from the current Firebase user, not from the parameters.
        val uid = auth.currentUser?.uid
        if (uid == null) {
            authStates.onNext(AuthState.Failure("Not signed in"))
            return
        }
        // A null nickname is sent as an empty string, and the picture is the one stored during
        // onGoogleSignIn.
        backend(uid) { it.register(UserRo(nickname ?: "", prefs.getString(KEY_PICTURE, null))) }
            .subscribe({ completeSignIn(it) }, { e ->
                // The backend answers 409 when the nickname is taken.
                if (e is HttpException && e.code() == 409) authStates.onNext(AuthState.Cancelled()) else fail(e)
            })
    }

    private fun completeSignIn(login: UserLoginRo) {
        // If the Firebase user has gone in the meantime, nothing is stored and the sign-in never
        // completes.
        val uid = auth.currentUser?.uid ?: return
        prefs.edit().putString(KEY_NICKNAME, login.nickname).putString(KEY_USER_ID, uid).apply()
        // This is set before UserSignedIn is posted, so handlers that read userId see the
        // signed-in uid.
        signedIn = true
        // The listener is called once with the current value and again on every change, until
        // signOut removes it.
        adminRef = FirebaseDatabase.getInstance().getReference("${DbEnv.env}/users/$uid/admin")
            .also { it.addValueEventListener(adminListener) }
        eventBus.post(UserSignedIn(uid, userPictureUrl))
        // The old main screen's sign-in card reloads on it, adding a friend invited while signed out.
        authStates.onNext(AuthState.Loading())
        // A stored FCM token is sent again after every completed sign-in.
        prefs.getString("FCM_TOKEN", null)?.let { authStates.onNext(AuthState.TokenRefreshed(it)) }
    }

    private fun fail(e: Throwable) {
        Logger.error("sign-in failed", e)
        authStates.onNext(AuthState.Failure(e.message ?: "Sign-in failed"))
    }

    /**
     * Each call builds a new API for the given uid and delivers its results on the main thread.
     */
    private fun <T> backend(uid: String, call: (app.remote.ApiService) -> rx.Observable<T>) =
        remoteQuery.getSecureApi(uid).flatMap(call).observeOn(AndroidSchedulers.mainThread())

    /** Drops a sign-in that did not complete (failed, or no nickname was taken). */
    override fun clearSession() {
        // Only sign-ins that have not completed are dropped; a completed session is left
        // untouched.
        if (!signedIn) auth.signOut()
    }

    override fun signOut() {
        // The old value is read before the reset, so SignedOutEvent is posted only when a
        // completed session ends. The SignedOut state is emitted every time.
        val wasSignedIn = signedIn
        signedIn = false
        admin = false
        adminRef?.removeEventListener(adminListener)
        adminRef = null
        auth.signOut()
        // The home area and the premium flag are kept.
        prefs.edit().remove(KEY_NICKNAME).remove(KEY_PICTURE).remove(KEY_USER_ID).apply()
        if (wasSignedIn) eventBus.post(SignedOutEvent())
        authStates.onNext(AuthState.SignedOut())
    }

    /** Signed in recently enough to delete the account: Firebase asks for a sign-in in the last 5 minutes. */
    override fun isSignInRecent(): Single<Boolean> = Single.just(auth.currentUser?.let {
        // This is computed when the method is called, not when the Single is subscribed. Example:
        // a sign-in 240000 ms ago is below 300000, so the result is true. With no Firebase user,
        // the result is false.
        System.currentTimeMillis() - it.metadata.lastSignInTimestamp < RECENT_SIGN_IN_MS
    } ?: false)

    override fun observeSessionToken(): Single<String> {
        // Without a Firebase user, the result is an empty string rather than an error; false means
        // the token refresh is not forced.
        val user = auth.currentUser ?: return Single.just("")
        return Single.create { subscriber ->
            user.getIdToken(false)
                .addOnSuccessListener { subscriber.onSuccess(it.token ?: "") }
                .addOnFailureListener { subscriber.onError(it) }
        }
    }

    /** Deletes the account at the backend (the token proves a fresh sign-in), then signs out. */
    override fun deleteAccount(userToken: String): Completable {
        // Connectivity is checked when the method is called, not when the Completable is
        // subscribed.
        if (!connectivityChecker.isConnected()) return Completable.error(NoInternetConnectionException())
        // userId is null unless signedIn is true; in that case RemoteQueryImpl sends an empty
        // X-User-Id.
        return remoteQuery.getSecureApi(userId).flatMap { it.deleteAccount(DeleteAccountRo(userToken)) }
            .toCompletable()
            .doOnCompleted { signOut() }
    }

    companion object {
        private const val KEY_NICKNAME = "USER_NICKNAME"
        private const val KEY_PICTURE = "USER_PICTURE"
        /** What the friend-location job reads to send for this user. */
        private const val KEY_USER_ID = "userId"
        /**
         * 5 × 60 × 1000 = 300000 ms.
         */
        private const val RECENT_SIGN_IN_MS = 5 * 60 * 1000L
        private const val KEY_PREMIUM = "USER_PREMIUM"
        private const val KEY_AREA_ID = "HOME_AREA_ID"
        private const val KEY_AREA_NAME = "HOME_AREA_NAME"
        private const val KEY_AREA_PICTURE = "HOME_AREA_PICTURE"
    }
}
