/*
 * Lat/lon bounding box; left and bottom default to Double.MAX_VALUE, top and right to 0.0.
 */
package com.galmelor.ski.api.data.unity

data class UnityBoundary(
    val leftLon: Double = Double.MAX_VALUE,
    val topLat: Double = 0.0,
    val bottomLat: Double = Double.MAX_VALUE,
    val rightLon: Double = 0.0)
