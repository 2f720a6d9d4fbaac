/*
 * Stores and reads the user's captured location points and handles friend pairing. Each store or
 * remote call runs on the io scheduler: every method starts from Single.just(1), which diffThread
 * moves onto io so the following map or flatMap runs there. The emitted 1 serves only as a
 * trigger.
 */
package app.data

import android.content.SharedPreferences
import app.cache.AreaCacheStore
import rx.Observable
import rx.Single
import app.remote2.LocationRepository
import app.remote2.StringQuery
import com.galmelor.ski.api.data.LatLonAcc
import logging.Logger
import rx.schedulers.Schedulers

class LocationRepositoryImpl(
        private val objDao: AreaCacheStore,
        private val remoteDataService: StringQuery,
        private val prefs: SharedPreferences
) : LocationRepository {

    override fun fetchPairingToken(): Single<String> {
        return diffThread(Single.just(1))
                .flatMap { trigger -> fetchMyToken(trigger) }

    }

    private fun fetchMyToken(trigger: Int?): Single<String>? {
        return remoteDataService.fetchToken()
    }

    /**
     * Any result is reported as "SUCCESS", and any error is logged and turned into "Error", so the
     * returned Single never fails.
     */
    override fun pairWithFriend(friendToken: String): Single<String> {
        return diffThread(Single.just(1))
                .flatMap { trigger -> pairWith(friendToken, trigger) }
                .map { result -> successMessage(result) }
                .onErrorReturn { e -> toErrorMessage(e) }
    }

    private fun pairWith(friendToken: String, trigger: Int?): Single<String> {
        return remoteDataService.pairWithFriend(friendToken)
    }

    private fun successMessage(result: String): String {
        return "SUCCESS"
    }

    private fun toErrorMessage(e: Throwable): String {
        Logger.debug("error", e)
        return "Error"
    }

    /**
     * Yields true once the store call returns; an exception from the store reaches the subscriber
     * as an error.
     */
    override fun addCapturedPoint(newLatLonAcc: LatLonAcc, timestamp: Long): Single<Boolean> {
        return diffThread(Single.just(1)).map { trigger -> saveLatLonAcc(newLatLonAcc, timestamp, trigger) }
    }

    private fun saveLatLonAcc(newLatLonAcc: LatLonAcc, timestamp: Long, trigger: Int?): Boolean {
        objDao.addCapturedPoint(newLatLonAcc, timestamp)
        return true
    }

    override fun observeCapturedPoints(): Observable<LatLonAcc> {
        // Deferred so that the points are read from the store on each subscription rather than
        // when this method is called.
        return Observable.defer { streamLatLonAcc() }
    }

    override fun clearCapturedPoints(): Single<Boolean> {
        return diffThread(Single.just(1)).map { trigger -> doClear(trigger) }
    }

    private fun doClear(trigger: Int?): Boolean {
        objDao.clearCapturedPoints()
        return true
    }

    private fun streamLatLonAcc(): Observable<LatLonAcc>? {
        // The list is read on the subscribing thread; observeOn moves only the emissions to io.
        return Observable.from(objDao.getCapturedPoints()).observeOn(Schedulers.io())
    }

    private fun <T> diffThread(obs: Single<T>): Single<T> {
        return obs.observeOn(Schedulers.io())
    }
}
