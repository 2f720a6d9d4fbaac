/*
 * Tests how AreaServiceImpl mirrors pinned areas between the LOCAL_PINNED preference, the user's
 * pinned node in the database and the SQLite store. The service is constructed only for its
 * effect: it is given the bus and reacts to the events posted below. In the first test, a
 * PinnedChangedEvent sends the local pin to the server, and the pinned area is kept offline
 * together with its elevation data, while the computation scheduler is a TestScheduler moved 1 s
 * per pass. The second test switches user through the bus and checks that only the new user's pin
 * reaches the store.
 */
package app.data

import app.events.PinnedChangedEvent
import app.events.UserSignedIn
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.app.IoWork
import com.galmelor.ski.app.remote.ro.ElevationBoundaryRo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PinnedSyncTest {
    private val bed = DataTestBed()
    private val clock = TestScheduler()

    @After
    fun close() {
        RxJavaHooks.setOnComputationScheduler(null)
        bed.close()
    }

    @Test
    fun pinnedAreaIsMirroredToTheServerAndKeptOffline() {
        RxJavaHooks.setOnComputationScheduler { clock }
        val elevations = ElevationManager(bed.store, ElevationCacheImpl(bed.store), bed.prefs, bed.elevationApi, bed.checker)
        AreaServiceImpl(bed.bus, bed.userService, bed.prefs, elevations, CompactAreaRepositoryImpl(bed.store))
        // The elevation id comes from the backend, so the stored area names elevation data that
        // can actually be downloaded.
        val eid = bed.elevationApi.fetchElevations(ElevationBoundaryRo("ischgl", 46.9, 10.2, 47.0, 10.3)).toBlocking().first()
        bed.db.getReference("prod/areas/ischgl").setValue(mapOf("id" to "ischgl", "name" to "Ischgl", "eid" to eid))
        bed.signIn("u1", "Anna")

        // As the change-area page pins: the local set, then the event.
        bed.prefs.edit().putStringSet("LOCAL_PINNED", setOf("ischgl")).commit()
        bed.bus.post(PinnedChangedEvent())
        // Each pass moves the test clock by 1 s, so timers on the computation scheduler can fire,
        // until the pin appears under the user's node.
        bed.idleUntil { clock.advanceTimeBy(1, TimeUnit.SECONDS); bed.read("prod/users/u1/pinned/ischgl") == true }

        val offMain = Executors.newSingleThreadExecutor()
        // SQLite is polled from one extra thread; each check blocks on get() while idleUntil still
        // pumps the main looper between checks.
        bed.idleUntil { offMain.submit<Boolean> { bed.store.getPinnedArea("ischgl") != null }.get() }
        assertEquals("Ischgl", offMain.submit<String> { bed.store.getPinnedArea("ischgl")?.name }.get())
        // The elevation data for the area's eid may arrive after the area row, hence a separate
        // wait.
        bed.idleUntil { offMain.submit<String?> { bed.store.getElevationData(eid) }.get() != null }
    }

    @Test
    fun theNextUserFollowsOnlyHisOwnPins() {
        val elevations = ElevationManager(bed.store, ElevationCacheImpl(bed.store), bed.prefs, bed.elevationApi, bed.checker)
        AreaServiceImpl(bed.bus, bed.userService, bed.prefs, elevations, CompactAreaRepositoryImpl(bed.store))
        bed.db.getReference("prod/areas").setValue(mapOf("ischgl" to mapOf("id" to "ischgl", "name" to "Ischgl"),
            "lech" to mapOf("id" to "lech", "name" to "Lech")))
        bed.signIn("u1", "Anna")
        // The switch is only an event: u1 stays signed in with UserService, so a listener left on
        // u1's pinned node would still receive the write below.
        bed.bus.post(UserSignedIn("u2", null))
        bed.event<UserSignedIn> { it.userId == "u2" }

        // The new user pins Ischgl here while the first one pins Lech on another phone.
        bed.db.getReference("prod/users/u2/pinned/ischgl").setValue(true)
        bed.db.getReference("prod/users/u1/pinned/lech").setValue(true)
        val offMain = Executors.newSingleThreadExecutor()
        val pinned = { id: String -> offMain.submit<CompactArea?> { bed.store.getPinnedArea(id) }.get() }
        // Waits for either pin to land, then lets all io work finish before checking that the
        // other one never did.
        bed.idleUntil { pinned("ischgl") != null || pinned("lech") != null }
        IoWork.await(bed::idleUntil)
        assertEquals("Ischgl", pinned("ischgl")?.name)
        assertNull(pinned("lech"))
    }
}
