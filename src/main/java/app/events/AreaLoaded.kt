package app.events

import com.galmelor.ski.api.data.Area

/**
 * Posted when the chosen area has been loaded (or loaded again after a change).
 */
data class AreaLoaded(
    val area: Area
)
