@file:JvmName("SlopeKt")

package com.galmelor.ski.api.data

import com.galmelor.ski.api.data.compact.CompactSlope
import com.galmelor.ski.api.data.compact.extractLines
import com.galmelor.ski.api.data.compact.extractPolygons

// Expands a compact slope into a full Slope with the given id; areaId keeps its default.
fun CompactSlope.extract(id: String) = Slope(
    id = id,
    name = name,
    shortName = sname,
    rating = rating,
    pistes = segs.extractLines(),
    polygons = polys.extractPolygons(),
    createdTime = ct,
    updatedTime = ut,
    createdBy = cby,
    updatedBy = uby,
    subArea = sa,
)
