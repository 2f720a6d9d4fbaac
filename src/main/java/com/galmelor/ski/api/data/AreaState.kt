/*
 * Holds an area's per-key statuses, when they were last updated, and valley and mountain weather.
 */
package com.galmelor.ski.api.data

import annotations.DataModel
import app.status.AreaStatus

@DataModel
data class AreaState(
    val id: String,
    val states: Map<String, AreaStatus>,
    val stateLastUpdated: Long,
    val valleyWeather: Weather,
    val mountainWeather: Weather,
)
