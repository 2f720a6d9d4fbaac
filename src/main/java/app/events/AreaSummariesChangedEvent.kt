/*
 * Carries an AreaSummaries value through the AreaSummariesEvent interface, with data-class value
 * equality.
 */
package app.events

import app.remote2.AreaSummaries

data class AreaSummariesChangedEvent(
    override val areaSummaries: AreaSummaries
) : AreaSummariesEvent
