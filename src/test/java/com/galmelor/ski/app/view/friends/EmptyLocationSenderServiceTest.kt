/*
 * Checks the service that keeps refreshing the friends' trails while the user is not sharing.
 * Started with OP=START, it refreshes the friend store at once and then every six minutes. Both
 * tests point RxJavaHooks' computation scheduler at a TestScheduler, so time moves only when the
 * test advances it, and they clear the hook in finally. The first test stops the service with
 * OP=STOP; the second destroys it with no op and checks that the next tick refreshes nothing.
 */
package com.galmelor.ski.app.view.friends

import android.content.Intent
import android.os.Looper
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.IoWork
import com.galmelor.ski.app.annaAndBen
import com.galmelor.ski.app.benSends
import com.galmelor.ski.app.remote.ro.PositionRo
import com.galmelor.ski.app.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/** C5: the friends' trails refreshed while not sharing. */
@RunWith(RobolectricTestRunner::class)
class EmptyLocationSenderServiceTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun friendsAreRefreshedAtOnceAndEverySixMinutesUntilStopped() {
        bed.annaAndBen()
        bed.benSends(PositionRo(47.01, 11.01, 5f, 1000))
        val friends = bed.injected.friendSync
        val clock = TestScheduler()
        // Every computation-scheduler lookup now returns this clock.
        RxJavaHooks.setOnComputationScheduler { clock }
        try {
            val service = bed.start(EmptyLocationSenderService::class.java, Intent().putExtra("OP", "START"))
            // Runs the actions due at time zero, which is the first refresh.
            clock.triggerActions()
            bed.idleUntil { friends.getFriendStore().friends.single().trail?.lastSeen == 1000L }
            // A newer position is sent before the clock moves, so the second refresh is told from
            // the first by its lastSeen of 2000.
            bed.benSends(PositionRo(47.02, 11.01, 5f, 2000))
            clock.advanceTimeBy(6, TimeUnit.MINUTES)
            bed.idleUntil { friends.getFriendStore().friends.single().trail?.lastSeen == 2000L }

            service.onStartCommand(Intent().putExtra("OP", "STOP"), 0, 2)
            assertTrue(shadowOf(service).isStoppedBySelf)
        } finally {
            // The hook is static, so without this reset the TestScheduler would stay in place for
            // later tests.
            RxJavaHooks.setOnComputationScheduler(null)
        }
    }

    @Test
    fun stoppedWithoutAnOpTheServiceRefreshesNoMore() {
        bed.annaAndBen()
        bed.benSends(PositionRo(47.01, 11.01, 5f, 1000))
        val friends = bed.injected.friendSync
        fun lastSeen() = friends.getFriendStore().friends.single().trail?.lastSeen
        val clock = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { clock }
        try {
            // Built directly so the test keeps the service controller and can destroy it without
            // sending any op.
            val service = Robolectric.buildService(EmptyLocationSenderService::class.java, Intent().putExtra("OP", "START")).create().startCommand(0, 1)
            clock.triggerActions()
            bed.idleUntil { lastSeen() == 1000L }
            service.destroy()
            bed.benSends(PositionRo(47.02, 11.01, 5f, 2000))
            clock.advanceTimeBy(6, TimeUnit.MINUTES)
            // The main looper and the pending IO work are both drained, so a refresh started by
            // the tick would have landed before the check.
            shadowOf(Looper.getMainLooper()).idle()
            IoWork.await(bed::idleUntil)
            // Still 1000: after destroy, the six-minute tick did not refresh.
            assertEquals(1000L, lastSeen())
        } finally {
            RxJavaHooks.setOnComputationScheduler(null)
        }
    }
}
