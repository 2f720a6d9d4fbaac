/*
 * Immutable Poi value type whose properties all have defaults, so it can be built without
 * arguments.
 */
package com.galmelor.ski.api.data

import annotations.ApiData

/**
 * Coordinates default to 0.0 here, unlike Trainstop's -1.0.
 */
@ApiData
data class Toilet(
    override val id: String = "",
    override val name: String = "",
    override val lon: Double = 0.0,
    override val lat: Double = 0.0,
    override val ct: Long = 0L,
    override val ut: Long = 0L,
    override val cby: String = "",
    override val uby: String = "",
    override val sa: Int? = null
) : Poi
