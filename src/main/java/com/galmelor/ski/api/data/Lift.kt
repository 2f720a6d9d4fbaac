/*
 * Models a lift with its type, capacity, path points and optional altitude and distance data, and
 * builds one from a CompactLift. LatLon values convert to map LatLng for SphericalGeometry
 * distance checks. The proximity test depends on startPoint, which the CompactLift conversion
 * leaves null.
 */
package com.galmelor.ski.api.data

import annotations.DataModel
import com.google.android.gms.maps.model.LatLng
import com.galmelor.ski.api.data.compact.CompactLift
import com.galmelor.ski.api.data.compact.decompress
import com.galmelor.ski.api.data.compact.toPointList
import geo.SphericalGeometry

@DataModel
data class Lift(override val id: String = "",
                val areaId: String = "",
                override val name: String = "",
                val shortName: String = "",
                val liftType: String = "UNKNOWN",
                val capacity: Int = -1,
                val points: List<LatLon> = emptyList(),
                val createdTime: Long = 0L,
                val updatedTime: Long = 0L,
                val createdBy: String = "",
                val updatedBy: String = "",
                val subArea: Int? = null,
                val bottomAlt: Int? = null,
                val topAlt: Int? = null,
                val distance: Int? = null,
                val altDiff: Int? = null,
                val startPoint: LatLon? = null) : Entity, WithCapacity {

    /**
     * capacity defaults to -1 and is returned as stored, while hasCapacity treats zero and
     * negative values as having no capacity.
     */
    override fun capacity(): Int? = capacity

    override fun hasCapacity(): Boolean = capacity > 0

}

/**
 * The id comes from the caller, not the compact form; areaId stays empty and bottomAlt, topAlt,
 * distance, altDiff and startPoint stay null. pts is decompressed before being turned into the
 * point list.
 */
fun CompactLift.extract(id: String): Lift =
  Lift(
    id,
    name = this.name,
    shortName = this.sname,
    liftType = this.ltype,
    capacity = this.cap,
    points = this.pts.decompress().toPointList(),
    createdTime = this.ct,
    updatedTime = this.ut,
    createdBy = this.cby,
    updatedBy = this.uby,
    subArea = this.sa)

/**
 * Copies lat and lon directly into a map LatLng without any conversion.
 */
fun LatLon.toLatLng(): LatLng {
  return LatLng(this.lat, this.lon)
}

/**
 * Returns false when the lift has no start point. The check is strictly less than maxDistance, in
 * the units SphericalGeometry.computeDistance returns.
 */
fun Lift.withinDistanceTo(point: LatLon, maxDistance: Double = 300.0): Boolean {
  return this.startPoint
      ?.let { SphericalGeometry.computeDistance(it.toLatLng(), point.toLatLng()) < maxDistance }
      ?: false
}
