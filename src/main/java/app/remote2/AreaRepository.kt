package app.remote2

import rx.Completable
import rx.Observable
import com.galmelor.ski.api.data.Area
import com.galmelor.ski.api.data.AreaState
import com.galmelor.ski.api.data.Lift
import com.galmelor.ski.api.data.Slope
import com.galmelor.ski.api.data.UpdatedArea
import com.galmelor.ski.api.data.compact.CompactArea

/**
 * Slope and lift lookups return a nullable id, so callers must handle an unknown area.
 */
interface AreaRepository {
    fun getSlopeAreaId(slope: Slope): String?

    fun storeAreaEntry(key: String, name: String)

    fun getAreas(): Observable<Area>

    fun getAreaState(): AreaState?

    fun getCompactAreas(): Observable<CompactArea>

    fun storeAreaPair(started: String, ended: String)

    fun getLiftAreaId(lift: Lift): String?

    fun applyAreaUpdate(area: CompactArea?, update: UpdatedArea): Completable
}
