/*
 * Holds a flattened mountain peak record and builds one from a Mountain, renaming its abbreviated
 * audit fields and bringing the peak coordinates up to top level.
 */
package com.galmelor.ski.api.data.unity

import com.galmelor.ski.api.data.Mountain

data class UnityMountainPeak(
    val id: String = "",
    val name: String = "",
    val createdTime: Long = 0L,
    val updatedTime: Long = 0L,
    val createdBy: String = "",
    val updatedBy: String = "",
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val altitude: Int = 0
) {

    companion object {
        /**
         * Inside run the Mountain is the receiver, so the bare names on the right of each
         * argument, such as id and altitude, read the entity's properties.
         */
        fun from(entity: Mountain) = entity.run {
            UnityMountainPeak(
                id = id,
                name = name,
                createdTime = ct,
                updatedTime = ut,
                createdBy = cby,
                updatedBy = uby,
                lat = peak.lat,
                lon = peak.lon,
                altitude = altitude
            )
        }
    }
}
