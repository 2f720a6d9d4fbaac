/*
 * Holds one named area with a polygon outline and a minor flag as an immutable record.
 */
package com.galmelor.ski.api.data

import annotations.DataModel
import com.galmelor.ski.api.data.compact.CompactPolygon

/**
 * Every field has a default, so the class can be built with no arguments.
 */
@DataModel
data class SettlementArea(
    val id: String = "",
    val name: String = "",
    val polygon: CompactPolygon = CompactPolygon(),
    val minor: Boolean = false,
    val cby: String = "",
    val uby: String = "",
    val ct: Long = 0L,
    val ut: Long = 0L,
    val subName: String = "",
    val renderStrategy: String = "",
)
