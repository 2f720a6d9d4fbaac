/*
 * Keeps a live list of ski area summaries from the Firebase Realtime Database, together with each
 * area's distance from the user's latest location, and announces changes on the event bus. The
 * constructor attaches a value listener to "detailedAreaSummaries" under the root named by
 * DbEnv.env, and it subscribes to the model's location stream on the main scheduler. A database
 * change rebuilds the area list and posts AreaSummariesChangedEvent. A location change keeps the
 * areas, recomputes only the distances and posts AreaSummariesDistanceChangedEvent. Both paths
 * replace the whole volatile state object, which areaSummaries returns as is.
 */
package app.data

import app.attrs.AppModel
import app.events.AreaSummariesChangedEvent
import app.events.AreaSummariesDistanceChangedEvent
import app.remote2.AreaSummaries
import app.remote2.AreaSummariesSource
import app.remote2.AuthSession
import app.scheduler.MainScheduler
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.SkiLocation
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import event.EventBus
import logging.Logger

class AreaProximityServiceImpl(
        val eventBus: EventBus,
        val userService: AuthSession,
        private val model: AppModel
) : AreaSummariesSource {
    /**
     * Last location seen; it stays null until the first location arrives, and until then the
     * database listener publishes areas with an empty distance map.
     */
    private var location: SkiLocation? = null
    private val database: DatabaseReference
    /**
     * Replaced as a whole and never mutated, so a reader of areaSummaries sees areas and distances
     * from the same update.
     */
    @Volatile private var state: AreaSummaries = AreaSummaries()
    private val distanceCalc = MapsDistanceCalculator()

    private fun onLocationChanged(location: SkiLocation) {
        this.location = location
        val areaSummaries = state.areas
        val distances = calculateDistances(areaSummaries, location)
        // The area list is reused unchanged; only the distance map is new.
        state = AreaSummaries(areaSummaries, distances)
        eventBus.post(AreaSummariesDistanceChangedEvent(state))
    }

    init {
        // The root path is read from DbEnv.env once, at construction, so changing env afterwards
        // does not move this listener.
        database = FirebaseDatabase.getInstance().getReference(DbEnv.env)
        database.child("detailedAreaSummaries").addValueEventListener(createListener())
        model
                .observeLocation()
                .observeOn(MainScheduler.getScheduler())
                .subscribe { location -> onLocationChanged(location) }
    }

    private fun createListener(): ValueEventListener {
        return object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Admin status is read once per snapshot, so a change in it shows only on the next
                // database update.
                val isAdmin = userService.isAdmin
                val areaSummaries: MutableList<AreaSummary?> = ArrayList()
                for (data in dataSnapshot.children) {
                    val areaSummary =
                            try {
                                data.getValue(AreaSummary::class.java)

                            } catch (e: Exception) {
                                Logger.error("Error deserializing", e)
                                // A child that fails to deserialize becomes null and is dropped by
                                // filterNotNull below, so one bad record does not hide the rest.
                                null
                            }
                    areaSummaries.add(areaSummary)
                }

                // Flagged areas are only kept when isAdmin is set; areas without a picture get a default one
                val shownAreas = areaSummaries.filterNotNull().filter { it.t == false || isAdmin }.map {
                    if (it.pic.isEmpty()) it.copy(pic = AreaPictures.pictureFor(it.id)) else it
                }

                val location = this@AreaProximityServiceImpl.location
                // Without a location yet, the areas are published with no distances, and
                // onLocationChanged fills them in later.
                if (location != null) {

                    state = AreaSummaries(shownAreas, calculateDistances(shownAreas, location))
                } else {
                    state = AreaSummaries(shownAreas, emptyMap())
                }
                eventBus.post(AreaSummariesChangedEvent(state))
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Logger.error("AreaProximityServiceImpl:onCancelled", databaseError.message)
            }
        }
    }

    // Distance in km from the location to roughly the edge of each area, never below 0
    private fun calculateDistances(areaSummaries: List<AreaSummary>, location: SkiLocation): Map<String, Int> {
        // Example: if the centre is 12,500 m away and the corner radius is 3,000 m, the result is
        // (12,500 − 3,000) / 1000 = 9.5, truncated to 9 km. A location inside the radius gives a
        // negative value, which is clamped to 0. If two areas share an id, the later one's
        // distance wins.
        return areaSummaries.associate {
            val boundary = it.b
            // Midpoint of the boundary box: b and t feed the first (latitude) coordinate and l and
            // r the second, matching the order used for the user's location.
            val center = LatLon(
                    boundary.b + (boundary.t - boundary.b) / 2,
                    boundary.l + (boundary.r - boundary.l) / 2
            )
            // Distance from the centre to a corner, taken off so that the result is measured to the edge
            val radius = distanceCalc.distanceBetween(LatLon(boundary.t, boundary.r), center)
            it.id to Math.max(0, ((distanceCalc.distanceBetween(LatLon(location.lat, location.lon), center) - radius) / 1000).toInt())
        }
    }

    /**
     * Returns the latest snapshot without waiting; before the first update this is the default
     * AreaSummaries().
     */
    override val areaSummaries: AreaSummaries
        get() = state
}
