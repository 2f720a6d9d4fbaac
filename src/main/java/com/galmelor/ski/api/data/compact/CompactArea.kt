/*
 * Holds one area's full description as an immutable value: identifying strings, display names,
 * pictures, a boundary, string-keyed maps of slopes, lifts, links and images, points of interest,
 * settlement areas, mountains, streets, entry points and towns.
 */
package com.galmelor.ski.api.data.compact

import com.galmelor.ski.api.data.Boundary
import com.galmelor.ski.api.data.Image
import com.galmelor.ski.api.data.Link
import com.galmelor.ski.api.data.Mountain
import com.galmelor.ski.api.data.Pois
import com.galmelor.ski.api.data.RatingType
import com.galmelor.ski.api.data.SettlementArea
import com.galmelor.ski.api.data.Street

/**
 * Every parameter has a default, so on the JVM Kotlin also generates a no-argument constructor and
 * an empty instance can be built. rtype stores a RatingType as its enum name string, EU unless
 * set. Only names, pois and i18nTowns may be null; every other collection starts empty.
 */
data class CompactArea(
    val id: String = "",
    val cid: String = "",
    val reg: String = "",
    val name: String = "",
    val names: Map<String, String>? = null,
    val pic: String = "",
    val bpic: String = "",
    val rtype: String = RatingType.EU.name,
    val b: Boundary = Boundary(),
    val eid: String = "",
    val slopes: Map<String, CompactSlope> = mapOf(),
    val lifts: Map<String, CompactLift> = mapOf(),
    val links: Map<String, Link> = mapOf(),
    val images: Map<String, Image> = mapOf(),
    val pois: Pois? = null,
    val settlementareas: List<SettlementArea> = listOf(),
    val mountains: List<Mountain> = listOf(),
    val streets: List<Street> = listOf(),
    val logo: String = "",
    val ct: Long = 0,
    val ut: Long = 0,
    val cby: String = "",
    val uby: String = "",
    val entries: List<EntryPoint> = listOf(),
    val extras: Map<String, String> = mapOf(),
    val osm: Boolean = false,
    val subs: List<String> = listOf(),
    val premiumNeeded: Boolean = false,
    val picCR: String = "",
    val towns: List<String> = listOf(),
    val i18nTowns: Map<String, List<String>>? = null,
)
