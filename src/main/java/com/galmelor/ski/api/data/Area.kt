/*
 * Describes one ski area with all its data. Every field has a default, and elevationData defaults
 * to emptyElevation. The class reads verbund membership from a comma-separated "verbunds" entry in
 * extras. CompactArea.toArea maps the short-named compact fields onto Area. It rebuilds each slope
 * and lift from its map key, and the caller supplies the elevation data.
 */
@file:JvmName("AreaKt")

package com.galmelor.ski.api.data

import annotations.DataModel
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.api.data.compact.EntryPoint

/**
 * Every constructor parameter has a default, so Area() builds an empty area, and pois is the only
 * nullable field.
 */
@DataModel
data class Area(
    val id: String = "",
    val countryId: String = "",
    val region: String = "",
    val name: String = "",
    val pictureUrl: String = "",
    val bigPictureUrl: String = "",
    val ratingType: String = "",
    val boundary: Boundary = Boundary(),
    val elevationId: String = "",
    val slopes: Map<String, Slope> = mapOf(),
    val lifts: Map<String, Lift> = mapOf(),
    val links: Map<String, Link> = mapOf(),
    val images: Map<String, Image> = mapOf(),
    val pois: Pois? = null,
    val settlementareas: List<SettlementArea> = listOf(),
    val mountains: List<Mountain> = listOf(),
    val streets: List<Street> = listOf(),
    val logo: String = "",
    val createdTime: Long = 0,
    val updatedTime: Long = 0,
    val createdBy: String = "",
    val updatedBy: String = "",
    val entries: List<EntryPoint> = listOf(),
    val extras: Map<String, String> = mapOf(),
    val osm: Boolean = false,
    val elevationData: String = emptyElevation,
    val subAreas: List<String> = listOf()
) : WithVerbunds {
    /**
     * Marks an Int that holds the index of one of the area's subAreas; source retention, like
     * Slope.RatingType.
     */
    @Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SubAreaType

    /**
     * Returns true only when extras holds a "verbunds" key and splitting its value on commas gives
     * a non-empty list.
     */
    override fun isMember(): Boolean {
        return extras.containsKey("verbunds") && !extras["verbunds"]?.split(",")
            .isNullOrEmpty()
    }

    /**
     * Returns null when extras has no "verbunds" entry; otherwise a value such as "a,b" yields
     * ["a", "b"].
     */
    override fun verbunds(): List<String>? {
        return extras["verbunds"]?.split(",")
    }
}

/**
 * The default value of Area.elevationData.
 */
val emptyElevation = "H4sIAAAAAAAAAKuuBQBDv6ajAgAAAA=="

/**
 * The elevation string comes from the caller, not from the compact area.
 */
fun CompactArea.toArea(elevationData: String): Area {
    return Area(
        id = id,
        countryId = cid,
        region = reg,
        name = name,
        pictureUrl = pic,
        bigPictureUrl = bpic,
        ratingType = rtype,
        boundary = b,
        elevationId = eid,
        slopes = slopes.map { it.key to it.value.extract(it.key) }.toMap(),
        lifts = lifts.map { it.key to it.value.extract(it.key) }.toMap(),
        links = links,
        images = images,
        pois = pois,
        settlementareas = settlementareas,
        mountains = mountains,
        streets = streets,
        logo = logo,
        createdTime = ct,
        updatedTime = ut,
        createdBy = cby,
        updatedBy = uby,
        entries = entries,
        extras = extras,
        osm = osm,
        elevationData = elevationData,
        subAreas = subs
    )
}
