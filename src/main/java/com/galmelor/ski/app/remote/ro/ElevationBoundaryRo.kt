/*
 * Bounds an area by bottom and top latitude and left and right longitude.
 */
package com.galmelor.ski.app.remote.ro

data class ElevationBoundaryRo(
    val areaId: String = "",
    val bottomLat: Double = 0.0,
    val leftLon: Double = 0.0,
    val topLat: Double = 0.0,
    val rightLon: Double = 0.0
)
