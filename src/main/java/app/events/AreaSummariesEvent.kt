/*
 * Common supertype so both summaries events can be handled through one areaSummaries property.
 */
package app.events

import app.remote2.AreaSummaries

interface AreaSummariesEvent {
    val areaSummaries: AreaSummaries
}
