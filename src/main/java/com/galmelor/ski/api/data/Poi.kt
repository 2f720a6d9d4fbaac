package com.galmelor.ski.api.data

/**
 * Interface for point of interest data types
 */
sealed interface Poi : Entity {
    /**
     * Sealed, so all implementations share this module and package and a when can be exhaustive.
     */
    val lon : Double
    val lat : Double
    val ct : Long
    val ut : Long
    val cby: String
    val uby: String
    val sa: Int?
}
