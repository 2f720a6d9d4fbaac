/*
 * Exposes the current area summaries as one read-only property.
 */
package app.remote2

interface AreaSummariesSource {
    val areaSummaries: AreaSummaries
}
