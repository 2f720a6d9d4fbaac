/*
 * Pairs area summaries with integer kilometre distances keyed by string; both default to empty.
 */
package app.remote2

import com.galmelor.ski.api.data.AreaSummary

data class AreaSummaries(
    val areas: List<AreaSummary> = emptyList(),
    val distancesKm: Map<String, Int> = emptyMap(),
)
