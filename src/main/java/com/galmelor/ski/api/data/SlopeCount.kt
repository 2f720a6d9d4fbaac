/*
 * Pairs a count with a slope rating code, defaulting to -1.
 */
package com.galmelor.ski.api.data

data class SlopeCount(
    val count: Int = 0,
    @Slope.RatingType val rating: Int = -1,
)
