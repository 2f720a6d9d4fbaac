/*
 * Carries an area's id, name and picture URL plus a forceRefresh flag.
 */
package app.events

data class UserChangedArea(
    val areaId: String,
    val areaName: String,
    val areaPictureUrl: String,
    val forceRefresh: Boolean
)
