/*
 * Holds a lift record with readable field names and builds one from a CompactLift, whose
 * abbreviated fields map one-to-one onto it.
 */
package com.galmelor.ski.api.data.unity

import com.galmelor.ski.api.data.compact.CompactLift

data class UnityLift(
    val id: String = "",
    val name: String = "",
    val shortName: String = "",
    val liftType: String = "",
    val capacity: Int = -1,
    val points: String = "",
    val createdTime: Long = 0L,
    val updatedTime: Long = 0L,
    val createdBy: String = "",
    val updatedBy: String = ""
) {

    companion object {

        /**
         * Copies each CompactLift field unchanged into its long-named counterpart and takes the id
         * from the caller, not from the lift.
         */
        fun from(lift: CompactLift, id: String) = UnityLift(
            id = id,
            name = lift.name,
            shortName = lift.sname,
            liftType = lift.ltype,
            capacity = lift.cap,
            points = lift.pts,
            createdTime = lift.ct,
            updatedTime = lift.ut,
            createdBy = lift.cby,
            updatedBy = lift.uby
        )
    }
}
