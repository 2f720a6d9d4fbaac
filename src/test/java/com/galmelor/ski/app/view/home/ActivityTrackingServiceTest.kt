/*
 * Drives the tracking service through one GPS fix far from the only stored area, and then through
 * a sign out. The test seeds an area summary with a small bounding box, signs in, grants fine
 * location and starts the service with a START op. It waits until the service has registered a GPS
 * request. The first fix must raise the request interval to about 18 minutes. After signing out, a
 * later fix must make the service stop itself and drop every GPS request.
 */
package com.galmelor.ski.app.view.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.os.Looper
import com.galmelor.ski.app.AppTestBed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** H8: away from every area the next fix is wanted after half the travel time; signed out, tracking stops. */
@RunWith(RobolectricTestRunner::class)
class ActivityTrackingServiceTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun waitsHalfTheTravelTimeAwayFromAreasAndStopsWhenSignedOut() {
        bed.put("prod/detailedAreaSummaries/alp", mapOf("id" to "alp", "name" to "Alp",
            "b" to mapOf("l" to 11.0, "r" to 11.02, "b" to 47.0, "t" to 47.02)))
        bed.signIn("uid-1", "Ann")
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val start = Intent(bed.app, ActivityTrackingService::class.java).putExtra("OP", "START")
        val service = Robolectric.buildService(ActivityTrackingService::class.java, start).create().startCommand(0, 1).get()
        val manager = bed.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        bed.idleUntil { shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }

        // 0.5 degrees north of the area: about 54 km to its edge, 36 min at 25 m/s, so 18 min.
        fix(manager, 47.52)
        // An interval above ten minutes tells the reworked request apart from the first one; the
        // check below accepts 18 minutes plus or minus half a minute.
        bed.idleUntil { shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).any { it.intervalMillis > 600_000 } }
        assertEquals(18.0, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).first().intervalMillis / 60_000.0, 0.5)

        bed.userService.signOut()
        // Moving the main looper on 20 minutes puts the next fix after the 18-minute wait asked
        // for above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20))
        fix(manager, 47.5)
        bed.idleUntil { shadowOf(service).isStoppedBySelf }
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
    }

    /**
     * Builds a GPS fix at the given latitude and longitude 11.01, which lies between the area's
     * 11.0 and 11.02 edges. It stamps the fix with the current wall clock and elapsed-realtime
     * clock and feeds it through the location manager's shadow.
     */
    private fun fix(manager: LocationManager, lat: Double) = shadowOf(manager).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = 11.01; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
}
