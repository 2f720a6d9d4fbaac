/*
 * Immutable area record with no defaults, so every field, including boundary and camera placement,
 * must be supplied.
 */
package com.galmelor.ski.api.data

import annotations.ApiData

@ApiData
data class UpdatedArea(
    val id: String,
    val name: String,
    val region: String,
    val countryCode: String,
    val boundary: Boundary,
    val elevationId: String,
    val cameraPosition: LatLon,
    val cameraRotation: Float,
    val isTestArea: Boolean
)
