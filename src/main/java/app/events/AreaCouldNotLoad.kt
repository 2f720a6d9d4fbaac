/*
 * Immutable event carrying an area's id and name, typed as an AppEvent.
 */
package app.events

data class AreaCouldNotLoad(
    val id: String,
    val name: String
) : AppEvent
