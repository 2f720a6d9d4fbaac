/*
 * Starts the general location service with an OP START intent and checks two behaviours. First, a
 * simulated GPS fix is posted on the test bed's bus as one LocationChangedEvent that carries its
 * latitude, longitude and accuracy. Second, destroying the running service removes its GPS request
 * and lets the thread named GeneralLocationService that it started come to an end. Both tests wait
 * until the GPS request is registered before they act, because a fix simulated earlier would reach
 * no listener.
 */
package com.galmelor.ski.app.view.changearea

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import app.events.LocationChangedEvent
import com.galmelor.ski.app.AppTestBed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H8: started, the service posts each fix on the bus as a LocationChangedEvent. */
@RunWith(RobolectricTestRunner::class)
class GeneralLocationServiceTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun eachFixIsPostedOnTheBus() {
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val events = mutableListOf<LocationChangedEvent>()
        // The subscription is made before the service starts, so no event posted during startup
        // can be missed.
        bed.bus.subscribe(LocationChangedEvent::class.java) { events += it }
        val start = Intent(bed.app, GeneralLocationService::class.java).putExtra("OP", "START")
        Robolectric.buildService(GeneralLocationService::class.java, start).create().startCommand(0, 1)
        val manager = bed.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        bed.idleUntil { shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }

        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 47.3; longitude = 12.3; accuracy = 8f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        bed.idleUntil { events.isNotEmpty() }
        // single() also fails if the one fix was posted more than once.
        assertEquals(listOf(47.3, 12.3, 8.0), events.single().let { listOf(it.lat, it.lon, it.accuracy.toDouble()) })
    }

    @Test
    fun destroyedWhileRunningTheServiceEndsItsUpdatesAndThread() {
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Threads are matched by name. Any that were alive before the start are subtracted below,
        // so own holds only the threads that appeared when this service started.
        fun threads() = Thread.getAllStackTraces().keys.filter { it.name == "GeneralLocationService" }.toSet()
        val before = threads()
        val start = Intent(bed.app, GeneralLocationService::class.java).putExtra("OP", "START")
        val service = Robolectric.buildService(GeneralLocationService::class.java, start).create().startCommand(0, 1)
        val own = threads() - before
        val manager = bed.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        bed.idleUntil { shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        // The request must be gone as soon as destroy() returns, whereas the thread only has to
        // end within the wait below.
        service.destroy()
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
        // single() fails unless exactly one new thread with that name appeared.
        bed.idleUntil { !own.single().isAlive }
    }
}
