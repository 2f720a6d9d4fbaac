/*
 * Stores a snowpark as a Poi in its short-named fields, with lon and lat defaulting to -1.0.
 */
package com.galmelor.ski.api.data

data class Snowpark(
    override val id: String = "",
    override val name: String = "",
    override val lon: Double = -1.0,
    override val lat: Double = -1.0,
    override val ct: Long = 0L,
    override val ut: Long = 0L,
    override val cby: String = "",
    override val uby: String = "",
    override val sa: Int? = null,
) : Poi
