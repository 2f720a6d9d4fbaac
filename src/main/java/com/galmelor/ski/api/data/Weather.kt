/*
 * Weather snapshot: temperature, wind, condition type, elevation and last-update timestamp.
 */
package com.galmelor.ski.api.data

data class Weather(
	val temperature: Int,
	val windSpeed: Int,
	val windDirection: Int,
	val weatherType: WeatherType,
	val elevation: Int,
	val lastUpdated: Long,
)
