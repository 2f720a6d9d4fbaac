/*
 * Drives AreaServiceImpl through the bus. A UserChangedArea event makes it follow that area's
 * record in the database, load the area's elevation data through the ElevationManager and post
 * AreaLoaded. It then follows the area's state node and posts AreaStateChanged. The elevation id
 * is first obtained by asking the backend to build elevations for a bounding box, so the area
 * record names data the backend really serves. A later choice whose elevation id the backend
 * doesn't know ends in AreaCouldNotLoad and leaves getArea() with no value.
 */
package app.data

import app.events.AreaCouldNotLoad
import app.events.AreaLoaded
import app.events.AreaStateChanged
import app.events.UserChangedArea
import com.galmelor.ski.app.IoWork
import com.galmelor.ski.app.remote.ro.ElevationBoundaryRo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AreaServiceImplTest {
    private val bed = DataTestBed()
    private val elevations = ElevationManager(bed.store, ElevationCacheImpl(bed.store), bed.prefs, bed.elevationApi, bed.checker)
    /**
     * The service and its elevation manager share the test bed's SQLite store and preferences, so
     * what one caches the other reads.
     */
    private val service = AreaServiceImpl(bed.bus, bed.userService, bed.prefs, elevations, CompactAreaRepositoryImpl(bed.store))
    private val areas = bed.db.getReference("prod/areas")

    @After
    fun close() = bed.close()

    @Test
    fun chosenAreaIsFollowedWithItsElevationAndState() {
        val eid = bed.elevationApi.fetchElevations(ElevationBoundaryRo("kaprun", 47.2, 12.7, 47.3, 12.8)).toBlocking().first()
        bed.bus.post(UserChangedArea("kaprun", "Kaprun", "", false))
        // The area arrives after the area cache has been read, as on a phone (see mainScreenWithKaprunAndFriends).
        IoWork.await(bed::idleUntil)
        areas.child("kaprun").setValue(mapOf("id" to "kaprun", "name" to "Kaprun", "eid" to eid,
            "b" to mapOf("l" to 12.7, "r" to 12.8, "b" to 47.2, "t" to 47.3)))

        val loaded = bed.event<AreaLoaded> { it.area.id == "kaprun" }
        // The AreaLoaded event must carry exactly the elevation data that the manager returns for
        // the same area and id.
        assertEquals(elevations.getElevation("kaprun", eid).toBlocking().value(), loaded.area.elevationData)
        assertEquals("Kaprun", service.getArea().toBlocking().first().name)

        bed.db.getReference("prod/state/kaprun").setValue(mapOf("e" to mapOf("lift1" to "OPEN"), "et" to 1000))
        assertEquals("OPEN", bed.event<AreaStateChanged> { it.state.stateLastUpdated == 1000L }.state.states["lift1"]?.name)

        bed.bus.post(UserChangedArea("nowhere", "Nowhere", "", false))
        IoWork.await(bed::idleUntil)
        areas.child("nowhere").setValue(mapOf("id" to "nowhere", "name" to "Nowhere", "eid" to "elev-unknown"))
        bed.event<AreaCouldNotLoad> { it.id == "nowhere" }
        service.getArea().test().assertNoValues()
    }
}
