/*
 * Describes a bus stop as a point of interest that also carries detail fields. Every property
 * overrides a member of Poi or PoiDetails, so one instance can be passed wherever either interface
 * is expected.
 */
package com.galmelor.ski.api.data

/**
 * Every constructor parameter has a default, so Busstop() builds an instance with empty ids and
 * names, null optionals and -1.0 coordinates.
 */
data class Busstop(
    override val id: String = "",
    override val name: String = "",
    override val brand: String? = null,
    override val lon: Double = -1.0,
    override val lat: Double = -1.0,
    override val ct: Long = 0,
    override val ut: Long = 0,
    override val cby: String = "",
    override val uby: String = "",
    override val sa: Int? = null,
    override val link: String = "",
    override val phone: String? = null,
    override val email: String? = null,
    override val picUrl: String? = null,
    override val desc: String? = null,
    override val street: String? = null,
    override val zip: String? = null,
    override val town: String? = null,
    override val onlineRentalUrl: String? = null,
    override val onlineRentalUrls: Map<String, String>? = null,
    override val logoUrl: String? = null
) : Poi, PoiDetails
