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
 * Saving a slope or lift returns its id (nullable, so callers must handle a missing id).
 */
interface AreaRepository {
    fun saveSlope(slope: Slope): String?

    fun deleteLift(areaId: String, liftId: String)

    fun getArea(): Observable<Area>

    fun getAreaState(): AreaState?

    fun getCompactArea(): Observable<CompactArea>

    fun deleteSlope(areaId: String, slopeId: String)

    fun saveLift(lift: Lift): String?

    fun applyAreaUpdate(area: CompactArea?, update: UpdatedArea): Completable
}
