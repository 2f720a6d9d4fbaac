package app.data

import app.cache.AreaCacheStore
import app.remote2.ElevationCache
import rx.Completable
import rx.Single
import rx.schedulers.Schedulers

/**
 * [ElevationCache] as the cache of downloaded elevation data, keyed by elevation id, in the
 * store's elevation cache (which keeps the newest few). Runs on the io scheduler, as the store
 * refuses the main thread.
 */
class ElevationCacheImpl(private val store: AreaCacheStore) : ElevationCache {
    override fun load(elevationId: String): Single<String?> =
        Single.fromCallable<String?> { store.getCachedElevation(elevationId) }.subscribeOn(Schedulers.io())

    override fun save(elevationId: String, data: String): Completable =
        Completable.fromAction { store.cacheElevation(elevationId, data) }.subscribeOn(Schedulers.io())
}
