/*
 * Pairs two CompactWeather values, each defaulting to a no-argument CompactWeather.
 */
package com.galmelor.ski.api.data.compact

data class CompactAreaWeather(
    val v: CompactWeather = CompactWeather(),
    val m: CompactWeather = CompactWeather(),
)
