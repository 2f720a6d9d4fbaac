/*
 * Exercises the friends list screen, where each switch change is checked only after the screen
 * pauses. After each pause the test waits for the stored options under the user's path, and then
 * checks whether job 123 is pending. The single test turns master sharing on, turns sharing off
 * for the one friend, and then deletes that friend with a long press and the dialog's positive
 * button. Each resume is followed by a second of main-looper time before a row is touched.
 */
package com.galmelor.ski.app.view.friends

import android.app.job.JobScheduler
import android.content.DialogInterface
import android.os.Looper
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.R
import com.galmelor.ski.app.annaAndBen
import com.galmelor.ski.app.jobs.FriendLocationUpdateJobService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** C2: the old friends screen, started by intent. */
@RunWith(RobolectricTestRunner::class)
class FriendsActivityTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun leavingSavesTheSwitchesAndSchedulesTheJobOnlyWhileSharingAndLongPressDeletes() {
        bed.annaAndBen()
        val controller = bed.launch(FriendsActivity::class.java)
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        bed.idleUntil { "Ben" in bed.texts(list) }
        val jobs = bed.app.getSystemService(JobScheduler::class.java)

        controller.get().findViewById<CompoundButton>(R.id.masterSwitchSharing).performClick()
        controller.pause()
        bed.idleUntil { bed.read("prod/users/anna/options/masterSharing") == true }
        // With master sharing on and the friend shared, the pending job 123 runs
        // FriendLocationUpdateJobService.
        assertEquals(FriendLocationUpdateJobService::class.java.name, jobs.getPendingJob(123)!!.service.className)

        controller.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list's next frame
        // Rows only exist once the RecyclerView has laid out again after resume, hence the idle
        // above.
        list.getChildAt(0).findViewById<CompoundButton>(R.id.switchSharing).performClick()
        controller.pause()
        bed.idleUntil { bed.read("prod/users/anna/friends/ben/sharing") == false }
        // With the only friend unshared, job 123 is gone even though master sharing is still on.
        assertNull(jobs.getPendingJob(123))

        controller.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.getChildAt(0).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        bed.idleUntil { bed.read("prod/users/anna/friends/ben") == null }
        // Deleting removes the pairing on both sides, including the friend's entry for this user.
        assertNull(bed.read("prod/users/ben/friends/anna"))
        bed.idleUntil { "Ben" !in bed.texts(list) }
    }
}
