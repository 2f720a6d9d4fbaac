/*
 * Defines the full slope record with its rating codes, and builds one from a CompactSlope by
 * mapping the short field names to full ones and expanding segments and polygons through
 * extractLines and extractPolygons.
 */
@file:JvmName("SlopeKt")

package com.galmelor.ski.api.data

import androidx.annotation.IntDef
import com.galmelor.ski.api.data.compact.CompactSlope
import com.galmelor.ski.api.data.compact.extractLines
import com.galmelor.ski.api.data.compact.extractPolygons

/**
 * Every field has a default; rating -1 is none of the RatingType codes, and subArea stays null
 * unless one is given.
 */
data class Slope(
    override val id: String = "",
    val areaId: String = "",
    override val name: String = "",
    val shortName: String = "",
    @RatingType val rating: Int = -1,
    val pistes: List<Line> = emptyList(),
    val polygons: List<Polygon> = emptyList(),
    val createdTime: Long = 0,
    val updatedTime: Long = 0,
    val createdBy: String = "",
    val updatedBy: String = "",
    @Area.SubAreaType val subArea: Int? = null,
) : Entity {
    /**
     * Because the IntDef has source retention, lint checks an Int rating against the five codes
     * below; nothing is checked at runtime.
     */
    @Target(AnnotationTarget.PROPERTY)
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        RATING_GREEN,
        RATING_BLUE,
        RATING_RED,
        RATING_BLACK,
        RATING_ROUTE,
    )
    annotation class RatingType

    companion object {
        const val RATING_GREEN = 0
        const val RATING_BLUE = 1
        const val RATING_RED = 2
        const val RATING_BLACK = 3
        const val RATING_ROUTE = 4
    }
}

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
