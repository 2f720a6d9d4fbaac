package app.data

import app.cache.AreaCacheStore
import app.remote2.AreaLinkRepository
import rx.Completable
import rx.Single
import rx.schedulers.Schedulers

/**
 * [AreaLinkRepository] as the cache of downloaded elevation data, keyed by elevation id, in the
 * store's elevation cache (which keeps the newest few). Runs on the io scheduler, as the store
 * refuses the main thread.
 */
class AreaLinkRepositoryImpl(private val store: AreaCacheStore) : AreaLinkRepository {
    override fun loadAreaName(areaId: String): Single<String?> =
        Single.fromCallable<String?> { store.getCachedElevation(areaId) }.subscribeOn(Schedulers.io())

    override fun setAreaName(areaId: String, name: String): Completable =
        Completable.fromAction { store.cacheElevation(areaId, name) }.subscribeOn(Schedulers.io())
}
