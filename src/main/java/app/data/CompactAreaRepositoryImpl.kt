/*
 * Wraps the blocking calls of an AreaCacheStore in RxJava streams. Each stream does the store work
 * on the io scheduler and delivers its result on the Android main thread. The observe methods emit
 * one area, or complete without an item when the store has none. Save and pin report only
 * completion or error, and remove and unpin report a Boolean.
 */
package app.data

import app.cache.AreaCacheStore
import app.remote2.CompactAreaRepository
import com.galmelor.ski.api.data.compact.CompactArea
import rx.Completable
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CompactAreaRepositoryImpl(private val objdao: AreaCacheStore) : CompactAreaRepository {
    /**
     * The constant 1 only starts the chain. Because observeOn comes before flatMap, the store read
     * runs on an io thread, and toObservable turns a null result into an empty stream.
     */
    override fun observePinnedArea(areaId: String): Observable<CompactArea> =
            Observable.just(1)
                    .observeOn(Schedulers.io())
                    .flatMap { toObservable(objdao.getPinnedArea(areaId)) }
                    .observeOn(AndroidSchedulers.mainThread())


    override fun observeCachedArea(areaId: String): Observable<CompactArea> =
            Observable.just(1)
                    .observeOn(Schedulers.io())
                    .flatMap { toObservable(objdao.getCachedArea(areaId)) }
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * map throws away whatever cacheArea returns, and toCompletable then passes on only
     * completion, or the store's exception, on the main thread.
     */
    override fun saveCompactArea(area: CompactArea): Completable =
            Observable.just(area)
                    .observeOn(Schedulers.io())
                    .map { objdao.cacheArea(area) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .toCompletable()

     override fun pinCompactArea(area: CompactArea): Completable =
            Observable.just(area)
                    .observeOn(Schedulers.io())
                    .map { objdao.pinArea(area) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .toCompletable()

     /**
      * The Boolean is true whenever removeCachedArea returns without throwing. An exception
      * reaches the subscriber as an error instead of false.
      */
     override fun removeCachedArea(areaId: String): Single<Boolean> =
            Single.just(1)
                    .observeOn(Schedulers.io())
                    .map {_ -> objdao.removeCachedArea(areaId)
                        true }
                    .observeOn(AndroidSchedulers.mainThread())

     /**
      * Like removeCachedArea, this emits true once the store call returns, and sends an error if
      * it throws.
      */
     override fun unpinArea(areaId: String): Single<Boolean> =
            Single.just(1)
                    .observeOn(Schedulers.io())
                    .map {_ ->
                        objdao.unpinArea(areaId)
                        true }
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Turns a nullable store result into zero or one emission, so subscribers never receive null
     * for a missing area.
     */
    fun toObservable(area: CompactArea?): Observable<CompactArea> =
        if (area == null) Observable.empty()
        else Observable.just(area)
}
