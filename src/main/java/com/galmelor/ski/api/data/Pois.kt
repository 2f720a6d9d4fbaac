/*
 * Holds points of interest by category, each a map from a string key to its typed record; every
 * map defaults to empty, so callers can set only some categories.
 */
package com.galmelor.ski.api.data

/**
 * Only webcams is var and can be reassigned in place; the nine other maps stay fixed once built.
 */
data class Pois(
    val ticketshops : Map<String, Ticketshop> = mapOf(),
    val busstops : Map<String, Busstop> = mapOf(),
    val trainstops : Map<String, Trainstop> = mapOf(),
    val lodges : Map<String, Lodge> = mapOf(),
    val parkings : Map<String, Parking> = mapOf(),
    val rentals : Map<String, Rental> = mapOf(),
    val schools : Map<String, Skischool> = mapOf(),
    val snowparks : Map<String, Snowpark> = mapOf(),
    val toilets : Map<String, Toilet> = mapOf(),
    var webcams : Map<String, Webcam> = mapOf(),
){
}
