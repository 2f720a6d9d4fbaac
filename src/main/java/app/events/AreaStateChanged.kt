package app.events

import com.galmelor.ski.api.data.AreaState

/**
 * Posted when the chosen area's state (open lifts and slopes, weather) has changed.
 */
data class AreaStateChanged(
    val state: AreaState
)
