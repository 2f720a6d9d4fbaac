/*
 * Tests the service that sends the user's recent location readings to friends while started with
 * OP=START. startSharing sets up a user with one friend and master sharing on, calls putAlpa,
 * grants fine location and starts the service. It then waits until the friend's trail is in the
 * store and all IO and main-thread work has settled, so later checks start from a quiet state.
 * Time moves through the main looper's idleFor. The tests cover the per-minute send and stopping,
 * the friend's own switch and the boolean passed to updateFriends, and the 15-second interval
 * under the high-interval preference with a single timer after a grant.
 */
package com.galmelor.ski.app.view.friends

import android.Manifest
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.preference.PreferenceManager
import app.events.FriendsSnapshot
import appstate.AppPreferences
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.IoWork
import com.galmelor.ski.app.annaAndBen
import com.galmelor.ski.app.benSends
import com.galmelor.ski.app.fix
import com.galmelor.ski.app.putAlpa
import com.galmelor.ski.app.remote.ro.PositionRo
import com.galmelor.ski.app.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permission.AccessState
import java.time.Duration

/** C4: sharing the location with friends while the main screen says so (OP=START / STOP). */
@RunWith(RobolectricTestRunner::class)
class LocationToFriendsUpdateServiceTest {
    @get:Rule val bed = AppTestBed()

    /** Anna shares; Ben has sent a position, which the first send (at once) brings back as his trail. */
    private fun startSharing(): LocationToFriendsUpdateService {
        bed.annaAndBen()
        bed.put("prod/users/anna/options/masterSharing", true)
        bed.putAlpa()
        bed.benSends(PositionRo(47.005, 11.005, 4f, 1000))
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val service = bed.start(LocationToFriendsUpdateService::class.java, Intent().putExtra("OP", "START"))
        bed.idleUntil { service.friendService.getFriendStore().friends.single().trail?.lastSeen == 1000L }
        // The first send and the refresh for the new friend both bring the trail; both have answered
        // and been taken in on the main thread.
        IoWork.await(bed::idleUntil)
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    /**
     * Advances the main looper's clock by the given seconds and runs everything due by then.
     */
    private fun passSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun theNewestFixesNearAnAreaAreSentEachMinuteUntilStopped() {
        val service = startSharing()
        (1L..11L).forEach { bed.fix(47.0 + it / 1000.0, 11.01, it * 11) }
        // A reading a whole degree of latitude away, at time 200.
        bed.fix(48.0, 11.01, 200)
        passSeconds(60)
        bed.idleUntil { bed.benSends() != null }
        // Ten positions arrive, readings 2 to 11: the far reading at 48.0 is left out and the
        // oldest near one is dropped.
        assertEquals((2L..11L).map { 47.0 + it / 1000.0 }, bed.benSends())

        service.onStartCommand(Intent().putExtra("OP", "STOP"), 0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Stopping also leaves no GPS location requests behind.
        assertEquals(0, shadowOf(bed.app.getSystemService(LocationManager::class.java)).getLocationRequests(LocationManager.GPS_PROVIDER).size)
    }

    @Test
    fun aFriendGetsTheTrailOnlyWhileSharingIsOnForAllAndForHim() {
        startSharing()
        bed.fix(47.01, 11.01, 10)
        passSeconds(60)
        bed.idleUntil { bed.benSends() == listOf(47.01) }
        val friends = bed.injected.friendSync
        val ben = friends.getFriendStore().friends
        // With the friend's own switch off, what he receives clears.
        friends.updateFriends(ben.map { it.copy(sharing = false) }, true)
        bed.idleUntil { bed.benSends() == null }
        friends.updateFriends(ben, true)
        bed.idleUntil { bed.benSends() == listOf(47.01) }
        // Passing false as the second argument clears it too, although his own switch is back on.
        friends.updateFriends(ben, false)
        bed.idleUntil { bed.benSends() == null }
    }

    @Test
    fun theHighIntervalSendsEvery15SecondsAndAGrantKeepsOneSendTimer() {
        PreferenceManager.getDefaultSharedPreferences(bed.app).edit().putBoolean(AppPreferences.highIntervalKey, true).commit()
        val service = startSharing()
        var sends = 0
        // Counts FriendsSnapshot events on the bus, which the test takes as sends.
        val subscription = bed.bus.subscribe(FriendsSnapshot::class.java) { sends++ }
        // A grant while already sharing must not add a second timer, and the final count below
        // would show one.
        service.model.locationAccess = AccessState.GRANTED
        bed.idleUntil { sends == 1 }
        bed.fix(47.01, 11.01, 10)
        passSeconds(15)
        // A 15-second step is enough for a send here because the high-interval preference was set
        // before the service started.
        bed.idleUntil { bed.benSends() == listOf(47.01) && sends >= 2 }
        // A real pause gives a second timer's background work time to post, so a duplicate would
        // raise the count to 3.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // Two: one after the grant and one from the 15-second send.
        assertEquals(2, sends)
        subscription.unsubscribe()
    }
}
