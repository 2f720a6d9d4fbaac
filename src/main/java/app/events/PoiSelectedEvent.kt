/*
 * Reports a POI, identified by id and type string, becoming selected or deselected.
 */
package app.events

class PoiSelectedEvent(
    val poiId: String,
    val poiType: String,
    val isSelected: Boolean
)
