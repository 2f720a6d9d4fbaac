/*
 * Posts an Int and then a String from a background thread and drains the main looper. Only the
 * String reaches the String subscriber, and every delivery runs on the main looper's thread.
 */
package event

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventBusTest {
    @Test
    fun postedEventReachesItsSubscribersOnTheMainThread() {
        val got = mutableListOf<String>()
        val threads = mutableListOf<Thread>()
        val subscription = EventBus.getInstance().subscribe(String::class.java) {
            got += it
            threads += Thread.currentThread()
        }
        val poster = Thread { EventBus.getInstance().post(42); EventBus.getInstance().post("hello") }
        // Joining the poster ensures both posts happen before the main looper is idled.
        poster.start(); poster.join()
        shadowOf(Looper.getMainLooper()).idle()
        subscription.unsubscribe()
        assertEquals(listOf("hello"), got)
        assertTrue(threads.all { it == Looper.getMainLooper().thread })
    }
}
