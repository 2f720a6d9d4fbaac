/*
 * Starts the location service the way the main screen does, with an intent whose OP extra is
 * START, and feeds it simulated GPS fixes through the shadow LocationManager. The first test
 * collects what the service's model emits from observeLocation and checks that both fixes arrive,
 * in order. The second test changes the model's locationAccess and reads the shadow's recorded GPS
 * requests: they go away on DENIED, come back on GRANTED, and go away again on a STOP intent,
 * which also makes the service stop itself.
 */
package com.galmelor.ski.app.services

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.os.Looper
import com.galmelor.ski.api.data.SkiLocation
import com.galmelor.ski.app.AppTestBed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permission.AccessState
import java.time.Duration

/** H7: started as the main screen starts it, each fix reaches AppModel.submitLocation. */
@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun eachFixReachesTheAppModel() {
        // The fine-location permission is granted on the shadow application before the service is
        // built, so the service already holds it when it is created.
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val start = Intent(bed.app, LocationService::class.java).putExtra("OP", "START")
        val service = Robolectric.buildService(LocationService::class.java, start).create().startCommand(0, 1).get()
        // The GRANTED access lets the model's updates flow; the second test shows the GPS request
        // following this property.
        service.model.locationAccess = AccessState.GRANTED
        val fixes = mutableListOf<SkiLocation>()
        // The subscriber may run on another thread, so the list is read and written only under its
        // own lock, here and in the checks below.
        service.model.observeLocation().subscribe { synchronized(fixes) { fixes += it } }

        val manager = bed.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // There are two fixes, 47.1 and then 47.2. Before each one the looper's clock moves 31 s,
        // one second past the interval, so neither fix lands inside the interval that the previous
        // fix started.
        for (lat in listOf(47.1, 47.2)) {
            // The request's fastest interval is 30 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = 11.4; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            // The wait is for this exact latitude, so the next fix is sent only after this one has
            // arrived, which keeps the final order check meaningful.
            bed.idleUntil { synchronized(fixes) { fixes.any { it.lat == lat } } }
        }
        assertEquals(listOf(47.1, 47.2), synchronized(fixes) { fixes.map { it.lat } })
    }

    @Test
    fun aDeniedPermissionPausesTheUpdatesAndStopEndsTheService() {
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val start = Intent(bed.app, LocationService::class.java).putExtra("OP", "START")
        val controller = Robolectric.buildService(LocationService::class.java, start).create().startCommand(0, 1)
        val model = controller.get().model
        val manager = bed.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // This is true while at least one GPS request is registered with the shadow manager. It is
        // checked right after each change of access, with no idling, so each change must take
        // effect before the setter returns.
        fun requested() = shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty()
        model.locationAccess = AccessState.GRANTED
        assertTrue(requested())
        model.locationAccess = AccessState.DENIED
        assertFalse(requested())
        model.locationAccess = AccessState.GRANTED
        assertTrue(requested())

        // A second start command, startId 2 with OP STOP, goes to the same service instance.
        // Afterwards no GPS request is left, and the service has called stopSelf.
        controller.withIntent(Intent(bed.app, LocationService::class.java).putExtra("OP", "STOP")).startCommand(0, 2)
        assertFalse(requested())
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }
}
