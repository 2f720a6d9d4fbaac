/*
 * Anna and Ben are made friends, and Anna's master sharing is turned on. The boundary of alpa is
 * written to the SQLite cache and fine location is granted. The job is then started, and a GPS fix
 * inside alpa is simulated. The job must send the fix, seen when Ben receives Anna's trail with
 * latitude 47.01, and then report that it has finished.
 */
package com.galmelor.ski.app.jobs

import android.Manifest
import android.app.job.JobParameters
import android.os.Parcel
import app.cache.SkiDatabaseHelper
import app.cache.SqliteAreaCacheStore
import app.remote2.AreaSummaries
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.api.data.Boundary
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.annaAndBen
import com.galmelor.ski.app.benSends
import com.galmelor.ski.app.fix
import com.google.gson.Gson
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** C6: the periodic job that FriendsActivity schedules while sharing. */
@RunWith(RobolectricTestRunner::class)
class FriendLocationUpdateJobServiceTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun theJobSendsAFixInAKnownAreaAndFinishes() {
        bed.annaAndBen()
        bed.put("prod/users/anna/options/masterSharing", true)
        // The area boundaries as the app keeps them for this lookup (AreaBoundarySync, off the main thread).
        val store = SqliteAreaCacheStore(SkiDatabaseHelper(bed.app), Gson())
        // join waits until the boundaries are stored, so they are in place before the job starts.
        thread { store.replaceAreaBoundaries(AreaSummaries(listOf(AreaSummary(id = "alpa", b = Boundary(11.0, 47.02, 47.0, 11.02))))) }.join()
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

        val job = Robolectric.buildService(FriendLocationUpdateJobService::class.java).create().get()
        // An empty parcel yields default JobParameters, which the test never reads.
        job.onStartJob(JobParameters.CREATOR.createFromParcel(Parcel.obtain()))
        bed.fix(47.01, 11.01, 10)
        // benSends with no positions only fetches Anna's stored trail; latitude 47.01 lies between
        // alpa's 47.0 and 47.02.
        bed.idleUntil { bed.benSends() == listOf(47.01) }
        bed.idleUntil { shadowOf(job).isJobFinished }
    }
}
