package app.remote2

import rx.Observable
import rx.Single
import com.galmelor.ski.api.data.LatLonAcc

/**
 * Queries return Single; locations arrive as an ongoing Observable stream.
 */
interface LocationRepository {
    fun getCurrentAreaName(): Single<String>

    fun getAreaNameById(id: String): Single<String>

    fun isWithinAccuracy(location: LatLonAcc, accuracyMeters: Long): Single<Boolean>

    fun observeLocations(): Observable<LatLonAcc>

    fun isLocationServiceEnabled(): Single<Boolean>
}
