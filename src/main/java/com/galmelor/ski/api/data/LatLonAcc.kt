/*
 * Position with an accuracy and a millisecond timestamp; unlike LatLon, lat and lon have no
 * defaults.
 */
package com.galmelor.ski.api.data

import annotations.DataModel

@DataModel
data class LatLonAcc(val lat: Double,
                     val lon: Double,
                     val accuracy: Float = 0.0F,
                     val millis: Long = 0)
