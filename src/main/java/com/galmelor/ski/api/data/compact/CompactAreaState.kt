/*
 * Bundles weather, forecast and snow report values for an area, each defaulting to a no-argument
 * instance, plus a String map and a Long.
 */
package com.galmelor.ski.api.data.compact

data class CompactAreaState(
    val e: Map<String, String> = emptyMap(), val et: Long = 0L,
    val wo: CompactAreaWeather = CompactAreaWeather(),
    val fc: CompactAreaForecast = CompactAreaForecast(),
    val snow: CompactAreaSnowReport = CompactAreaSnowReport(),
)
