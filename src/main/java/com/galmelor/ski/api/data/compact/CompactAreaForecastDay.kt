/*
 * Immutable value for one forecast day; every field has a default, so it can be built with no
 * arguments.
 */
package com.galmelor.ski.api.data.compact

data class CompactAreaForecastDay(
    val d: String = "",
    val m: Int = 0,
    val t: String = "",
    val tm: Double = 0.0,
    val typ: Int = 0,
    val wd: String = "N",
    val ws: Double = 0.0,
)
