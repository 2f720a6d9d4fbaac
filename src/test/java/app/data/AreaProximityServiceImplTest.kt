/*
 * Loads area summaries from the database into AreaProximityServiceImpl, then submits a location
 * and reads the distances from the event that the service posts.
 */
package app.data

import app.attrs.AppModel
import app.events.AreaSummariesDistanceChangedEvent
import com.galmelor.ski.api.data.SkiLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AreaProximityServiceImplTest {
    private val bed = DataTestBed()

    @After
    fun close() = bed.close()

    @Test
    fun summariesCarryDistancesAndHideTestAreas() {
        fun area(id: String, test: Boolean, lat: Double) =
            mapOf("id" to id, "name" to id, "t" to test, "b" to mapOf("l" to 11.0, "r" to 11.02, "b" to lat, "t" to lat + 0.02))
        bed.db.getReference("prod/detailedAreaSummaries").setValue(
            mapOf("near" to area("near", false, 47.0), "far" to area("far", false, 48.0), "lab" to area("lab", true, 47.0)))
        val model = AppModel()
        val service = AreaProximityServiceImpl(bed.bus, bed.userService, model)
        bed.idleUntil { service.areaSummaries.areas.isNotEmpty() }

        // The point 47.01, 11.01 lies inside near's box, hence 0 km. Far's box starts 0.99° of
        // latitude further north and is expected at 109 km.
        model.submitLocation(SkiLocation(47.01, 11.01))
        val summaries = bed.event<AreaSummariesDistanceChangedEvent>().areaSummaries
        // The expected order is far then near, so the list is not sorted nearest first.
        assertEquals(listOf("far", "near"), summaries.areas.map { it.id })
        assertEquals(0, summaries.distancesKm["near"])
        assertEquals(109, summaries.distancesKm["far"])
    }
}
