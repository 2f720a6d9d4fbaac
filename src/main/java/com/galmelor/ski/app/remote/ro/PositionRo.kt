/*
 * A compact position point with the same four fields as Position.
 */
package com.galmelor.ski.app.remote.ro

data class PositionRo(val lat: Double, val lon: Double, val acc: Float, val time: Long)
