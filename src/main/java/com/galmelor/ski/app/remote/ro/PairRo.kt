/*
 * Mutable pairing state with an optional friend nick and sharing off by default.
 */
package com.galmelor.ski.app.remote.ro

data class PairRo(
    var friendNick: String? = null,
    var shareEnabled: Boolean = false,
)
