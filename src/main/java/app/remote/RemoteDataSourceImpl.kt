/*
 * Implements the server calls by checking connectivity first and then chaining each request onto
 * the secure API that RemoteQuery yields for the current session's user id. When offline,
 * fetchToken, pairWithFriend, sendFeedback and sendPositions return an error stream without
 * touching the network, and fetchToken also needs a logged-in session. uploadFcmToken instead
 * subscribes itself on the io scheduler, records its progress in shared preferences and reports
 * only through the log.
 */
package app.remote

import android.content.SharedPreferences
import app.data.ConnectivityChecker
import logging.Logger
import app.remote2.AuthSession
import app.remote2.RemoteQuery
import app.remote2.SkiStore
import com.galmelor.ski.app.remote.NoInternetConnectionException
import com.galmelor.ski.app.remote.ro.FeedbackRo
import com.galmelor.ski.app.remote.ro.FriendTrailsWrapper
import com.galmelor.ski.app.remote.ro.NewPairRo
import com.galmelor.ski.app.remote.ro.PositionRo
import com.galmelor.ski.app.remote.ro.PositionUpdateRo
import com.galmelor.ski.app.remote.ro.TokenRo
import rx.Completable
import rx.Observable

class RemoteDataSourceImpl(
    private val connectivityChecker: ConnectivityChecker,
    private val skiStore: SkiStore,
    private val secureApiProvider: RemoteQuery,
    private val userService: AuthSession,
    private val sharedPrefs: SharedPreferences
) :
    RemoteDataSource {
    override fun fetchToken(): Observable<String> {
        return if (connectivityChecker.isConnected() && userService.isLoggedIn) {
            // flatMap swaps the API emission for the token request, and map keeps only the token
            // string from TokenRo.
            secureApiProvider.getSecureApi(userService.userId)
                .flatMap { api ->
                    api.getToken()
                        .map(TokenRo::getToken)
                }
        } else {
            // Returned both when offline and when logged out, though the message names only login.
            Observable.error<String>(RuntimeException("Need to be logged in"))
        }
    }

    override fun pairWithFriend(friendToken: String): Completable {
        return if (connectivityChecker.isConnected()) {
            secureApiProvider.getSecureApi(userService.userId)
                .flatMap { api -> api.addPair(NewPairRo(friendToken)) }
                .toCompletable()
        } else {
            // Offline is signalled here with IllegalStateException, whereas sendFeedback and
            // sendPositions use NoInternetConnectionException.
            Completable.error(IllegalStateException("no internet"))
        }
    }

    override fun sendFeedback(category: Int, detail: String, email: String): Completable {
        return if (connectivityChecker.isConnected()) {
            secureApiProvider.getSecureApi(userService.userId)
                .flatMap({ api -> api.sendFeedback(FeedbackRo(category, detail, email, 1)) })
                .toCompletable()
        } else {
            Completable.error(NoInternetConnectionException())
        }
    }

    override fun uploadFcmToken(gcmToken: String) {
        // The token is stored and flagged as unsent before any attempt, so when offline or logged
        // out it stays saved with SENT_FCM_TOKEN_TO_SERVER false.
        sharedPrefs.edit().putString("FCM_TOKEN", gcmToken)
            .putBoolean("SENT_FCM_TOKEN_TO_SERVER", false).apply()
        if (connectivityChecker.isConnected() && userService.isLoggedIn) {
            Logger.log("Uploading refresh token")
            secureApiProvider.getSecureApi(userService.userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .flatMap {
                    it.uploadToken(TokenRo(gcmToken))
                        .map {
                            // The flag turns true only after uploadToken emits; an error leaves it
                            // false.
                            sharedPrefs.edit().putBoolean("SENT_FCM_TOKEN_TO_SERVER", true).apply()
                            "SUCCESS"
                        }
                }
                .subscribe({ Logger.log("Success uploading refresh token", it) },
                    { Logger.log("Error uploading refresh token", it) })
        }
    }

    override fun sendPositions(userId: String, positions: List<PositionRo>): Observable<FriendTrailsWrapper> {
        return if (connectivityChecker.isConnected()) {
            // The API is obtained for the session's userId, while the userId parameter only goes
            // into the PositionUpdateRo payload.
            secureApiProvider.getSecureApi(userService.userId)
                .flatMap {
                    Logger.log("send positions $positions")
                    it.updatePositions(PositionUpdateRo(userId, positions))
                }
        } else {
            Observable.error(NoInternetConnectionException())
        }
    }
}
