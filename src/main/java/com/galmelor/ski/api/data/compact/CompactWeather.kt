/*
 * Compact weather record whose typ defaults to -1 and whose other fields default to zero.
 */
package com.galmelor.ski.api.data.compact

data class CompactWeather(
    val typ: Int = -1,
    val m: Int = 0,
    val tm: Double = 0.0,
    val ws: Double = 0.0,
    val wd: Double = 0.0,
    val t: Long = 0L,
)
