/*
 * Keeps compact areas in two tiers, cached and pinned, each observed by area id. Saving and
 * pinning complete asynchronously, while removal and unpinning report a Boolean.
 */
package app.remote2

import rx.Completable
import rx.Observable
import rx.Single
import com.galmelor.ski.api.data.compact.CompactArea

interface CompactAreaRepository {
    fun observePinnedArea(areaId: String): Observable<CompactArea>

    fun observeCachedArea(areaId: String): Observable<CompactArea>

    fun saveCompactArea(area: CompactArea): Completable

    fun pinCompactArea(area: CompactArea): Completable

    fun removeCachedArea(areaId: String): Single<Boolean>

    fun unpinArea(areaId: String): Single<Boolean>
}
