/*
 * Holds two nullable CompactAreaForecastDays values, m and v, both null by default.
 */
package com.galmelor.ski.api.data.compact

data class CompactAreaForecast(
    val m: CompactAreaForecastDays? = null,
    val v: CompactAreaForecastDays? = null
)
