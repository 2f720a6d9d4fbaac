/*
 * Pairs an entity id with its LatLonAcc; it is not a data class, so equality is identity.
 */
package app.events

import com.galmelor.ski.api.data.LatLonAcc

class EntityLocation(
    val entityId: String,
    val latLonAcc: LatLonAcc
)
