/*
 * Area record with defaults on every field, giving the no-argument constructor that Firebase
 * Realtime Database mapping needs.
 */
package com.galmelor.ski.api.data

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class AreaSummary(
    val id: String = "",
    val cid: String = "",
    val reg: String = "",
    val name: String = "",
    val pic: String = "",
    val t: Boolean = false,
    val b: Boundary = Boundary(),
    val liftCount: Int = -1,
    val slopesCount: List<SlopeCount> = emptyList(),
)
