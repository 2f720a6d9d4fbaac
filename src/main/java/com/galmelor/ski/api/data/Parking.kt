/*
 * Models a parking spot as a Poi with coordinates, optional notes and a capacity.
 */
package com.galmelor.ski.api.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates missing keys, filling in empty strings,
 * zeros or nulls.
 */
@Serializable
data class Parking(
    override val id: String = "",
    override val name: String = "",
    override val lon : Double = 0.0,
    override val lat : Double = 0.0,
    override val ct : Long  = 0,
    override val ut : Long  = 0,
    override val cby: String = "",
    override val uby: String = "",
    override val sa : Int? = null,
    val notes: String? = null,
    val capacity: Int = 0) : Poi
