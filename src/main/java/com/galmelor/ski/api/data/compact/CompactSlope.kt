/*
 * Compact slope record with short field names, holding segs strings and CompactPolygon shapes.
 */
package com.galmelor.ski.api.data.compact

import annotations.ApiModel

@ApiModel
data class CompactSlope(
    val name: String = "",
    val sname: String = "",
    val rating: Int = -1,
    val segs: List<String> = listOf(),
    val polys: List<CompactPolygon> = listOf(),
    val ct: Long = 0L,
    val ut: Long = 0L,
    val c: Boolean = false,
    val cby: String = "",
    val uby: String = "",
    val sa: Int? = null,
)
