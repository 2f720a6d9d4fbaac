/*
 * A batch of positions for one user id, with fromOs defaulting to one.
 */
package com.galmelor.ski.app.remote.ro

data class PositionUpdateRo(
    val userId: String,
    val positions: List<PositionRo>,
    val fromOs: Int = 1,
)
