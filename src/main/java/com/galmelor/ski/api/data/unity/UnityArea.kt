/*
 * Converts a compact area record plus a separately supplied elevation string into a fully named
 * area model that Gson can serialize. The from factory copies scalar fields directly, takes camera
 * settings from the first entry point, and turns each nested collection into its counterpart
 * through that type's own from factory. getPois merges the category maps of points of interest
 * into one flat list.
 */
package com.galmelor.ski.api.data.unity

import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.Pois
import com.galmelor.ski.api.data.emptyElevation
import com.galmelor.ski.api.data.compact.CompactArea
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and any field
 * absent from serialized input keeps the default shown here.
 */
data class UnityArea(
    val id: String = "",
    val countryId: String = "",
    val region: String = "",
    val name: String = "",
    val ratingType: String = "",
    val boundary: UnityBoundary = UnityBoundary(),
    val elevation: String = emptyElevation,
    val cameraStartPosition: LatLon = LatLon(),
    val cameraBearing: Float = 0f,
    val slopes: List<UnitySlope> = emptyList(),
    val lifts: List<UnityLift> = emptyList(),
    val pois: List<UnityPoi> = emptyList(),
    val settlementAreas: List<UnitySettlementArea> = emptyList(),
    val mountainPeaks: List<UnityMountainPeak> = emptyList(),
    val streets: List<UnityStreet> = emptyList(),
    val createdTime: Long = 0,
    val updatedTime: Long = 0,
    val createdBy: String = "",
    val updatedBy: String = "",
    @field:SerializedName("entrypoints")
    val entryPoints: List<UnityEntry> = emptyList(),
    val extras: Map<String, String> = mapOf()
) {
    companion object {
        /**
         * Requires area.entries to be non-empty, since entries[0] supplies the start camera
         * position and bearing; an empty list throws IndexOutOfBoundsException. Slopes and lifts
         * are maps whose keys are passed to the factories as ids. A null main flag on an entry
         * becomes false.
         */
        fun from(area: CompactArea, elevationData: String): UnityArea {
            return UnityArea(
                id = area.id,
                countryId = area.cid,
                region = area.reg,
                name = area.name,
                ratingType = area.rtype,
                boundary = UnityBoundary(area.b.l, area.b.t, area.b.b, area.b.r),
                elevation = elevationData,
                cameraStartPosition = area.entries[0].camPos,
                cameraBearing = area.entries[0].camBear,
                slopes = area.slopes.map { (id, slope) -> UnitySlope.from(slope, id) },
                lifts = area.lifts.map { (id, lift) -> UnityLift.from(lift, id) },
                pois = getPois(area.pois),
                settlementAreas = area.settlementareas.map { UnitySettlementArea.from(it) },
                mountainPeaks = area.mountains.map { UnityMountainPeak.from(it) },
                streets = area.streets.map { UnityStreet.from(it) },
                createdTime = area.ct,
                updatedTime = area.ut,
                createdBy = area.cby,
                updatedBy = area.uby,
                entryPoints = area.entries.map { UnityEntry(it.id, it.name, it.liftId, it.camPos, it.camBear, it.main ?: false) },
            )
        }

        /**
         * A null pois argument, or a null category within it, adds nothing, so the result can be
         * empty but is never null. Categories are appended in the fixed order written below, and
         * mapNotNull drops any entry for which UnityPoi.from returns null; for example, two ticket
         * shops and one webcam give three items, with the ticket shops first.
         */
        fun getPois(pois: Pois?): List<UnityPoi> {
            val poiList = mutableListOf<UnityPoi>()
            poiList += pois?.ticketshops?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            poiList += pois?.busstops?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            poiList += pois?.trainstops?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            poiList += pois?.lodges?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            poiList += pois?.parkings?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            poiList += pois?.rentals?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            poiList += pois?.schools?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            poiList += pois?.snowparks?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            poiList += pois?.toilets?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            poiList += pois?.webcams?.mapNotNull { (id, poi) ->
                UnityPoi.from(poi, id)
            } ?: emptyList()
            return poiList
        }
    }
}
