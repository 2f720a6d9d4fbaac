/*
 * Maps each weather condition to a drawable, a label string and two gradient colors for display.
 * Every constant shares the same end color, so only the start color tells conditions apart in a
 * gradient.
 */
package com.galmelor.ski.api.data

import com.galmelor.ski.app.R

/**
 * Fields hold Android resource IDs, not color or text values; resolve them through a Context
 * before use.
 */
enum class WeatherType(val imageResId: Int, val stringResId: Int, val startColor: Int, val endColor: Int) {
	CLEAR_SKY(R.drawable.weather_clear_sky, R.string.weather_clear_sky, R.color.weather_gradient_sun, R.color.weather_gradient_end),
	FEW_CLOUDS(R.drawable.weather_few_clouds, R.string.weather_few_clouds, R.color.weather_gradient_few_clouds, R.color.weather_gradient_end),
	SCATTERED_CLOUDS(R.drawable.weather_scattered_clouds, R.string.weather_scattered_clouds, R.color.weather_gradient_scattered_clouds, R.color.weather_gradient_end),
	BROKEN_CLOUDS(R.drawable.weather_broken_clouds, R.string.weather_broken_clouds, R.color.weather_gradient_broken_clouds, R.color.weather_gradient_end),
	SHOWER_RAIN(R.drawable.weather_shower_rain, R.string.weather_shower_rain, R.color.weather_gradient_shower_rain, R.color.weather_gradient_end),
	RAIN(R.drawable.weather_rain, R.string.weather_rain, R.color.weather_gradient_rain, R.color.weather_gradient_end),
	STORM(R.drawable.weather_storm, R.string.weather_storm, R.color.weather_gradient_storm, R.color.weather_gradient_end),
	SNOW(R.drawable.weather_snow, R.string.weather_snow, R.color.weather_gradient_snow, R.color.weather_gradient_end),
	MIST(R.drawable.weather_mist, R.string.weather_mist, R.color.weather_gradient_mist, R.color.weather_gradient_end),
	/**
	 * UNKNOWN reuses the FEW_CLOUDS image, label and start color, so an unrecognized condition
	 * shows as few clouds.
	 */
	UNKNOWN(R.drawable.weather_few_clouds, R.string.weather_few_clouds, R.color.weather_gradient_few_clouds, R.color.weather_gradient_end)
}
