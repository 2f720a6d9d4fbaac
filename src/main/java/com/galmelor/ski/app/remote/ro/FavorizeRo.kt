/*
 * Wraps a list of area identifiers; the list must be supplied, having no default.
 */
package com.galmelor.ski.app.remote.ro

data class FavorizeRo(
    val areaIds: List<String>
)
