/*
 * Defines storage for area data kept on the device: pinned areas, a separate area cache, elevation
 * data keyed by id and by area, a second elevation cache, captured location points with insert
 * times, and area bounding boxes that findAreaIdAt searches to map a coordinate to an area id.
 */
package app.cache

import app.remote2.AreaSummaries
import com.galmelor.ski.api.data.LatLonAcc
import com.galmelor.ski.api.data.compact.CompactArea

interface AreaCacheStore {
    fun getPinnedArea(areaId: String): CompactArea?
    fun getElevationData(id: String): String?
    fun getCapturedPoints(): List<LatLonAcc>
    fun getCachedArea(areaId: String): CompactArea?
    fun clearCapturedPoints()
    fun cacheArea(area: CompactArea)
    fun removeCachedArea(areaId: String)
    fun addCapturedPoint(
        newLatLon: LatLonAcc,
        insertTime: Long,
    )

    fun cacheElevation(id: String, data: String)
    fun replaceAreaBoundaries(areaSummaries: AreaSummaries)
    fun getCachedElevation(id: String): String?
    fun removeElevationData(areaId: String): String?
    fun getElevationIds(): Set<String>
    fun saveElevationData(id: String, areaId: String, data: String)
    fun unpinArea(areaId: String)
    fun findAreaIdAt(lat: Double, lon: Double): String?
    fun pinArea(area: CompactArea)
}
