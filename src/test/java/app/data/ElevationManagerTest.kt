/*
 * Tests ElevationManager's download while offline. A request made while the checker reports
 * offline is recorded in the PELOADS preference set and retried on a timer on the computation
 * scheduler, here a TestScheduler moved by hand. Once connectivity returns and the clock moves,
 * the data is returned, stored in SQLite and dropped from PELOADS. The second test adds a preload
 * for an id the backend doesn't know and checks that its failure leaves the waiting request to
 * succeed.
 */
package app.data

import app.remote.ElevationApi
import com.galmelor.ski.app.remote.ro.ElevationBoundaryRo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable
import rx.observers.TestSubscriber
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ElevationManagerTest {
    private val bed = DataTestBed()
    private val clock = TestScheduler()

    @After
    fun close() {
        RxJavaHooks.setOnComputationScheduler(null)
        bed.close()
    }

    @Test
    fun downloadWaitsOutTheOfflineSpellAndIsStored() {
        RxJavaHooks.setOnComputationScheduler { clock }
        val eid = bed.elevationApi.fetchElevations(ElevationBoundaryRo("zermatt", 45.9, 7.7, 46.0, 7.8)).toBlocking().first()
        bed.connected = false
        val manager = ElevationManager(bed.store, ElevationCacheImpl(bed.store), bed.prefs, bed.elevationApi, bed.checker)
        val result = TestSubscriber<String?>()
        manager.getElevation("zermatt", eid).subscribe(result)
        // The wait ends once the offline request is queued in PELOADS, so connectivity returns
        // only after the manager has found it missing.
        bed.idleUntil { bed.prefs.getStringSet("PELOADS", emptySet())!!.isNotEmpty() }

        bed.connected = true
        // The retry timer runs on the computation scheduler, here a clock moved by hand.
        bed.idleUntil { clock.advanceTimeBy(8, TimeUnit.SECONDS); result.valueCount + result.onErrorEvents.size > 0 }
        // Fetched again directly to compare with what the manager returned and stored.
        val data = bed.elevationApi.fetchElevation(eid).toBlocking().first()
        result.assertValue(data)
        assertEquals(data, Executors.newSingleThreadExecutor().submit<String?> { bed.store.getElevationData(eid) }.get())
        // An empty set rather than a missing key: the finished id is removed while the PELOADS key
        // remains.
        assertEquals(emptySet<String>(), bed.prefs.getStringSet("PELOADS", null))
    }

    @Test
    fun aPreloadWhileOfflineWaitsInTheSameRetryAndItsBadIdLeavesTheRequestAlone() {
        RxJavaHooks.setOnComputationScheduler { clock }
        val eid = bed.elevationApi.fetchElevations(ElevationBoundaryRo("zermatt", 45.9, 7.7, 46.0, 7.8)).toBlocking().first()
        val fetched = Collections.synchronizedList(mutableListOf<String>())
        // Delegates everything to the real api but records, in call order, each id passed to
        // fetchElevation.
        val api = object : ElevationApi by bed.elevationApi {
            override fun fetchElevation(id: String): Observable<String> = bed.elevationApi.fetchElevation(id).also { fetched += id }
        }
        bed.connected = false
        val manager = ElevationManager(bed.store, ElevationCacheImpl(bed.store), bed.prefs, api, bed.checker)
        val result = TestSubscriber<String?>()
        manager.getElevation("zermatt", eid).subscribe(result)
        // The size goes to 1 for the request's id here and to 2 for the preload's id below.
        bed.idleUntil { bed.prefs.getStringSet("PELOADS", emptySet())!!.size == 1 }
        // An area pinned meanwhile whose elevation id the server doesn't know; it is queued first.
        manager.preload("nowhere", "elev-unknown")
        bed.idleUntil { bed.prefs.getStringSet("PELOADS", emptySet())!!.size == 2 }

        bed.connected = true
        // The clock moves 16 s in a single step here, so both queued ids are retried by the same
        // timer firing.
        clock.advanceTimeBy(16, TimeUnit.SECONDS)
        bed.idleUntil { result.valueCount + result.onErrorEvents.size > 0 }
        result.assertValue(bed.elevationApi.fetchElevation(eid).toBlocking().first())
        // The unknown id is fetched before the request's own id, and the request still gets its
        // value.
        assertEquals(listOf("elev-unknown", eid), fetched)
    }
}
