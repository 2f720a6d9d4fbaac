/*
 * Latitude/longitude pair; a no-argument LatLon is the point 0.0, 0.0.
 */
package com.galmelor.ski.api.data

import annotations.DataModel

@DataModel
data class LatLon(val lat: Double = 0.0,
                  val lon: Double = 0.0)
