/*
 * Describes one tab: its icon, the entity type it selects and an optional tint.
 */
package app.area2

data class EntityTab(
    val iconResId: Int,
    val entityType: EntityType,
    val iconTintColor: Int? = null
)
