package com.galmelor.ski.app.view.diary

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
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
import java.util.Date
import java.util.Locale

/** H6: the diary lists the days that activity tracking recorded; signed out it asks to sign in. */
@RunWith(RobolectricTestRunner::class)
class DiaryActivityTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun listsTheTrackedDaysAndAsksSignedOutUsersToSignIn() {
        bed.put("prod/detailedAreaSummaries/alp", mapOf("id" to "alp", "name" to "Alp",
            "b" to mapOf("l" to 11.0, "r" to 11.02, "b" to 47.0, "t" to 47.02)))
        bed.signIn("uid-2", "Cy")
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val start = Intent(bed.app, ActivityTrackingService::class.java).putExtra("OP", "START")
        Robolectric.buildService(ActivityTrackingService::class.java, start).create().startCommand(0, 1)
        val manager = bed.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        bed.idleUntil { shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        val time = System.currentTimeMillis()
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 47.01; longitude = 11.01; this.time = time; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })

        var rows = listOf<String>()
        bed.idleUntil {
            val screen = bed.launch(DiaryActivity::class.java).get()
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            bed.idleUntil { list.adapter!!.itemCount > 0 }
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            rows = bed.texts(list)
            rows.isNotEmpty()
        }
        assertEquals(listOf("alp", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time))), rows)

        bed.userService.signOut()
        val screen = bed.launch(DiaryActivity::class.java).get()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(bed.app.getString(R.string.sign_in_first_diary),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }
}
