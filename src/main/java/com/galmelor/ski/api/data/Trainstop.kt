/*
 * Immutable stop record implementing both Poi and PoiDetails, with a single name, description and
 * rental link alongside optional string-keyed maps that hold alternative versions of them.
 */
package com.galmelor.ski.api.data

import annotations.ApiData

/**
 * Every property has a default, so a no-argument instance exists; lon and lat start at -1.0 rather
 * than 0.0, name and link start empty, and most contact fields start null.
 */
@ApiData
data class Trainstop(
    override val id: String = "",
    override val brand: String? = null,
    override val name: String = "",
    val names: Map<String, String>? = null,
    override val desc: String? = null,
    val descs: Map<String, String>? = null,
    override val street: String? = null,
    override val zip: String? = null,
    override val town: String? = null,
    override val link: String = "",
    override val phone: String? = null,
    override val email: String? = null,
    override val sa: Int? = null,
    override val lon: Double = -1.0,
    override val lat: Double = -1.0,
    override val ct: Long = 0L,
    override val ut: Long = 0L,
    override val cby: String = "",
    override val uby: String = "",
    override val logoUrl: String? = null,
    override val picUrl: String? = null,
    override val onlineRentalUrl: String? = null,
    override val onlineRentalUrls: Map<String, String>? = null
) : Poi, PoiDetails
