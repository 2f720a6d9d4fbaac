package app.remote2

import rx.Completable
import rx.Single

/**
 * loadAreaName may emit null, so callers must handle a missing name.
 */
interface AreaLinkRepository {
    fun loadAreaName(areaId: String): Single<String?>

    fun setAreaName(areaId: String, name: String): Completable
}
