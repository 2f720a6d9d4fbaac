package app.remote2

import rx.Observable
import rx.Single
import com.galmelor.ski.api.data.LatLonAcc

/**
 * The pairing calls and point writes return Single; the captured points arrive as an Observable.
 */
interface LocationRepository {
    fun fetchPairingToken(): Single<String>

    fun pairWithFriend(friendToken: String): Single<String>

    fun addCapturedPoint(location: LatLonAcc, timestamp: Long): Single<Boolean>

    fun observeCapturedPoints(): Observable<LatLonAcc>

    fun clearCapturedPoints(): Single<Boolean>
}
