/*
 * Holds four coordinates, with l and b defaulting to Double.MAX_VALUE and t and r to 0.0.
 */
package com.galmelor.ski.api.data

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class Boundary(
    val l: Double = Double.MAX_VALUE,
    val t: Double = 0.0,
    val b: Double = Double.MAX_VALUE,
    val r: Double = 0.0,
)
