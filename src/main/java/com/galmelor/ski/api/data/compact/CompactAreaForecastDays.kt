/*
 * Holds a list of forecast days, empty by default, plus a Long that defaults to zero.
 */
package com.galmelor.ski.api.data.compact

data class CompactAreaForecastDays(
    val days: List<CompactAreaForecastDay> = emptyList(),
    val ut: Long = 0L,
)
