/*
 * Records two days of tracking through the activity tracking service, then checks that the diary
 * lists them newest first, each one under the area whose bounds contain its fix. Two area
 * summaries with bounds are written first, and the service is started for a signed-in user. Two
 * simulated fixes follow: one stamped a day ago inside alp, and one stamped now inside berg. The
 * diary is relaunched until its adapter holds two items. After sign-out, launching it shows the
 * sign-in prompt, and that prompt's positive button finishes the screen.
 */
package com.galmelor.ski.app.view.diary

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.home.ActivityTrackingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** H6: the diary lists the days that activity tracking recorded, per area; signed out it asks to sign in. */
@RunWith(RobolectricTestRunner::class)
class DiaryActivityTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun listsTheTrackedDaysNewestFirstAndAsksSignedOutUsersToSignIn() {
        bed.put("prod/detailedAreaSummaries", mapOf("alp" to area("alp", 47.0), "berg" to area("berg", 47.5)))
        bed.signIn("uid-2", "Cy")
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val start = Intent(bed.app, ActivityTrackingService::class.java).putExtra("OP", "START")
        Robolectric.buildService(ActivityTrackingService::class.java, start).create().startCommand(0, 1)
        val manager = bed.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Fixes simulated before the GPS request exists would reach no listener, hence this wait.
        bed.idleUntil { shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        val now = System.currentTimeMillis()
        // 86,400,000 ms is 24 hours, so the first fix is stamped a day before the second and
        // should fall on the previous date.
        val yesterday = now - 86_400_000
        // 47.01 lies between alp's b 47.0 and t 47.02, and 47.51 lies between berg's 47.5 and
        // 47.52. The longitude 11.01 lies between l 11.0 and r 11.02 for both areas.
        for ((lat, time) in listOf(47.01 to yesterday, 47.51 to now)) {
            // The tracking request's fastest interval is 60 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = 11.01; this.time = time; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
        }

        lateinit var list: RecyclerView
        // Each attempt launches a fresh diary and reads its count, so the loop ends at the first
        // launch that sees both days. The 50 ms sleep gives work on other threads time to finish
        // before the main looper is drained.
        bed.idleUntil {
            list = bed.launch(DiaryActivity::class.java).get().findViewById(R.id.recyclerView)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            list.adapter!!.itemCount == 2
        }
        // measure(0, 0) passes unspecified specs. The layout at 1000 by 2000 px then attaches both
        // rows so their texts can be read.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Each row gives its area id and then its date as yyyy-MM-dd in the US locale. Today's
        // berg row comes before yesterday's alp row.
        assertEquals(listOf("berg", day.format(Date(now)), "alp", day.format(Date(yesterday))), bed.texts(list))

        bed.userService.signOut()
        val screen = bed.launch(DiaryActivity::class.java).get()
        // Launching the diary while signed out shows the sign-in prompt at once; this assertion
        // reads its message text.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(bed.app.getString(R.string.sign_in_first_diary),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button finishes the diary, which is seen after idling the main looper.
        assertTrue(screen.isFinishing)
    }

    /**
     * Builds an area summary whose id and name are both the given id, with b holding l 11.0, r
     * 11.02, b lat and t lat + 0.02. For alp, that gives b 47.0 and t 47.02.
     */
    private fun area(id: String, lat: Double) = mapOf("id" to id, "name" to id,
        "b" to mapOf("l" to 11.0, "r" to 11.02, "b" to lat, "t" to lat + 0.02))
}
