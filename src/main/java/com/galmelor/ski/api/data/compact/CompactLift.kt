/*
 * Compact lift record with short field names that reports its capacity through WithCapacity, where
 * a cap of -1 means none.
 */
package com.galmelor.ski.api.data.compact

import annotations.ApiModel
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.LiftType
import com.galmelor.ski.api.data.WithCapacity

@ApiModel
data class CompactLift(
    val name: String = "",
    val sname: String = "",
    val ltype: String = LiftType.UNKNOWN.name,
    val cap: Int = -1,
    val pts: String = emptyPoints,
    val ct: Long = 0L,
    val ut: Long = 0L,
    val cby: String = "",
    val uby: String = "",
    val sa: Int? = null,
    val bottomAlt: Int? = null,
    val topAlt: Int? = null,
    val distance: Int? = null,
    val altDiff: Int? = null,
    val startPoint: LatLon? = null,
) : WithCapacity {
    // A cap of -1 stands for a missing capacity.
    override fun capacity() = cap.takeIf { it != -1 }
    /**
     * Only a positive cap counts here, so a cap of 0 makes capacity() return 0 while hasCapacity()
     * returns false.
     */
    override fun hasCapacity() = cap > 0
}
