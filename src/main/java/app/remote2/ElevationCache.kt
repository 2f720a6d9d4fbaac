package app.remote2

import rx.Completable
import rx.Single

/**
 * load may emit null, so callers must handle data that is not cached.
 */
interface ElevationCache {
    fun load(elevationId: String): Single<String?>

    fun save(elevationId: String, data: String): Completable
}
