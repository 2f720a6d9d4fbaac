/*
 * Holds a ski slope under spelled-out field names. The companion's from builds it from a
 * CompactSlope, with the id supplied by the caller rather than read from the slope.
 */
package com.galmelor.ski.api.data.unity

import com.galmelor.ski.api.data.compact.CompactSlope

data class UnitySlope(
    val id: String = "",
    val name: String = "",
    val shortName: String = "",
    val rating: Int = 0,
    val segments: List<String> = emptyList(),
    val polygons: List<UnityPolygon> = emptyList(),
    val createdTime: Long = 0L,
    val updatedTime: Long = 0L,
    val isConnector: Boolean = false,
    val createdBy: String = "",
    val updatedBy: String = ""
) {
    companion object {
        /**
         * Each entry of polys becomes a new UnityPolygon made from its o and i parts, in the same
         * order. An empty polys gives an empty polygons list, and segs is assigned as the same
         * list reference.
         */
        fun from(slope: CompactSlope, id: String): UnitySlope {
            return UnitySlope(
                id = id,
                name = slope.name,
                shortName = slope.sname,
                rating = slope.rating,
                isConnector = slope.c,
                segments = slope.segs,
                polygons = slope.polys.map { UnityPolygon(it.o, it.i) },
                createdTime = slope.ct,
                updatedTime = slope.ut,
                createdBy = slope.cby,
                updatedBy = slope.uby
            )
        }
    }
}
