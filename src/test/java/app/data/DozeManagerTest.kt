/*
 * Checks DozeManager with RxJava's computation scheduler replaced by a TestScheduler, so six idle
 * minutes pass in one call. While dozing, a written value is already readable but the write's
 * completion callback does not fire; wakeUp lets it through.
 */
package app.data

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DozeManagerTest {
    private val bed = DataTestBed()
    private val clock = TestScheduler()

    @After
    fun close() {
        // Clearing the hook restores the real computation scheduler for later tests.
        RxJavaHooks.setOnComputationScheduler(null)
        bed.close()
    }

    @Test
    fun databaseDozesAfterSixIdleMinutesAndWakesUpOnDemand() {
        RxJavaHooks.setOnComputationScheduler { clock }
        DozeManager.wakeUp()
        clock.advanceTimeBy(6, TimeUnit.MINUTES)

        var written = false
        bed.db.getReference("prod/probe").setValue(true) { _, _ -> written = true }
        bed.idleUntil { bed.read("prod/probe") == true }
        assertFalse("acknowledged while dozing", written)

        DozeManager.wakeUp()
        bed.idleUntil { written }
    }
}
