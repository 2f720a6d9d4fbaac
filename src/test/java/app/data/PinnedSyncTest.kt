package app.data

import app.events.PinnedChangedEvent
import com.galmelor.ski.app.remote.ro.ElevationBoundaryRo
import org.junit.After
import org.junit.Assert.assertEquals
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
        val elevations = ElevationManager(bed.store, AreaLinkRepositoryImpl(bed.store), bed.prefs, bed.elevationApi, bed.checker)
        AreaServiceImpl(bed.bus, bed.userService, bed.prefs, elevations, AreaRepository(bed.store))
        val eid = bed.elevationApi.fetchElevations(ElevationBoundaryRo("ischgl", 46.9, 10.2, 47.0, 10.3)).toBlocking().first()
        bed.db.getReference("prod/areas/ischgl").setValue(mapOf("id" to "ischgl", "name" to "Ischgl", "eid" to eid))
        bed.signIn("u1", "Anna")

        // As the change-area page pins: the local set, then the event.
        bed.prefs.edit().putStringSet("LOCAL_PINNED", setOf("ischgl")).commit()
        bed.bus.post(PinnedChangedEvent())
        bed.idleUntil { clock.advanceTimeBy(1, TimeUnit.SECONDS); bed.read("prod/users/u1/pinned/ischgl") == true }

        val offMain = Executors.newSingleThreadExecutor()
        bed.idleUntil { offMain.submit<Boolean> { bed.store.getPinnedArea("ischgl") != null }.get() }
        assertEquals("Ischgl", offMain.submit<String> { bed.store.getPinnedArea("ischgl")?.name }.get())
        bed.idleUntil { offMain.submit<String?> { bed.store.getElevationData(eid) }.get() != null }
    }
}
