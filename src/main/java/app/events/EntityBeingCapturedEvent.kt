/*
 * Describes an entity being captured, with nullable id and name and an append-mode flag.
 */
package app.events

data class EntityBeingCapturedEvent(
    val entityId: String?,
    val entityName: String?,
    val isAppendMode: Boolean
)
