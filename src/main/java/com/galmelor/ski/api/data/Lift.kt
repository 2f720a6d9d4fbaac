package com.galmelor.ski.api.data

import annotation.DataModel

@DataModel
data class Lift(override val id: String = "",
                val areaId: String = "",
                override val name: String = "",
                val shortName: String = "",
                val liftType: String = "UNKNOWN",
                val capacity: Int = -1,
                val points: List<LatLon> = emptyList(),
                val createdTime: Long = 0L,
                val updatedTime: Long = 0L,
                val createdBy: String = "",
                val updatedBy: String = "",
                val subArea: Int? = null,
                val bottomAlt: Int? = null,
                val topAlt: Int? = null,
                val distance: Int? = null,
                val altDiff: Int? = null,
                val startPoint: LatLon? = null) : Entity, WithCapacity {

    /**
     * Never returns null here. The default -1 and a 0 are returned as they are.
     */
    override fun capacity(): Int? = capacity

    /**
     * Only a strictly positive capacity counts, so the default -1 and 0 both give false.
     */
    override fun hasCapacity(): Boolean = capacity > 0

}
