/*
 * Holds a settlement area under spelled-out field names. The companion's from builds it from a
 * SettlementArea, copying each field across and rebuilding the polygon from its o and i parts.
 */
package com.galmelor.ski.api.data.unity

import com.galmelor.ski.api.data.SettlementArea

/**
 * Every field but polygon has a default, so any direct construction must supply a polygon.
 */
data class UnitySettlementArea(
    val id: String = "",
    val name: String = "",
    val createdTime: Long = 0L,
    val updatedTime: Long = 0L,
    val isConnector: Boolean = false,
    val minor: Boolean = false,
    val createdBy: String = "",
    val updatedBy: String = "",
    val polygon: UnityPolygon,
    val subName: String = "",
    val renderStrategy: String = ""
) {
    companion object {
        fun from(area: SettlementArea): UnitySettlementArea {
            // isConnector is not passed here, so areas built by from always have it false.
            return UnitySettlementArea(
                id = area.id,
                name = area.name,
                minor = area.minor,
                polygon = UnityPolygon(area.polygon.o, area.polygon.i),
                createdTime = area.ct,
                updatedTime = area.ut,
                createdBy = area.cby,
                updatedBy = area.uby,
                subName = area.subName,
                renderStrategy = area.renderStrategy
            )
        }
    }
}
