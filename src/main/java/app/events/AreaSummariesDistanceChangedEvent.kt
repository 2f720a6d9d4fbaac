/*
 * A distinct AreaSummariesEvent type with the same payload, so receivers can tell it apart by
 * class.
 */
package app.events

import app.remote2.AreaSummaries

data class AreaSummariesDistanceChangedEvent(
    override val areaSummaries: AreaSummaries
) : AreaSummariesEvent
