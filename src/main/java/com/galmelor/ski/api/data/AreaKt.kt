@file:JvmName("AreaKt")

package com.galmelor.ski.api.data

import com.galmelor.ski.api.data.compact.CompactArea

/**
 * Default for Area.elevationData when no elevation data is supplied.
 */
val emptyElevation = "H4sIAAAAAAAAAKuuBQBDv6ajAgAAAA=="

/**
 * Only slopes and lifts are rebuilt, each by calling extract with its own map key. Elevation data
 * comes from the caller, not from the CompactArea.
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
