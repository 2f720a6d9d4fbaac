/*
 * Lists the kinds of content the area screen shows. Each entity tab is tagged with one, and it is
 * passed back when the tab is selected.
 */
package app.area2

enum class EntityType {
    INFO,
    LIFTS,
    SLOPE_GREEN,
    SLOPE_BLUE,
    SLOPE_RED,
    SLOPE_BLACK,
    SLOPE_ROUTE,
    POI_LODGE,
    POI_WEBCAM,
    POI_PARKING,
    POI_BUSSTOP,
    POI_TRAINSTOP,
    POI_TICKETSHOP,
    POI_RENTAL,
    POI_SCHOOL,
    POI_SNOWPARK,
    POI_TOILET,
    IMAGES,
    ENTRIES,
    SKIPASS_ASSOCS
}
