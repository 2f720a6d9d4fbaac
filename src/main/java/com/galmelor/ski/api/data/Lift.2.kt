package com.galmelor.ski.api.data

import com.google.android.gms.maps.model.LatLng
import com.galmelor.ski.api.data.compact.CompactLift
import com.galmelor.ski.api.data.compact.decompress
import com.galmelor.ski.api.data.compact.toPointList
import geo.DistanceUtil

/**
 * The id is passed in separately, and the compact point data is decompressed into a point list.
 */
fun CompactLift.extract(id: String): Lift =
  Lift(
    id,
    name = this.name,
    sname = this.sname,
    ltype = this.ltype,
    cap = this.cap,
    pts = this.pts.decompress().toPointList(),
    ct = this.ct,
    ut = this.ut,
    cby = this.cby,
    uby = this.uby,
    sa = this.sa)

fun LatLon.toLatLng(): LatLng {
  return LatLng(this.lat, this.lon)
}

/**
 * Returns false when the lift has no start point. The check is strictly less than d, in the units
 * DistanceUtil.distanceBetween returns.
 */
fun Lift.withinDistanceTo(point: LatLon, d: Double = 300.0): Boolean {
  return this.startPoint
      ?.let { DistanceUtil.distanceBetween(it.toLatLng(), point.toLatLng()) < d }
      ?: false
}
