/*
 * Checks the SQLite area cache against a real database helper. Cached areas are capped at the
 * newest twenty, pinned areas are kept apart from that cache, elevation data is overwritten when
 * cached again, and a call on the main thread throws.
 */
package app.cache

import org.robolectric.RuntimeEnvironment
import com.galmelor.ski.api.data.compact.CompactArea
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SqliteAreaCacheStoreTest {
    private val store = SqliteAreaCacheStore(SkiDatabaseHelper(RuntimeEnvironment.getApplication()), Gson())

    /** The store refuses the main thread, so the tests call it the way the app does. */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun cachedAreaIsReadBackAndOnlyTheNewestTwentyStay() = offMain {
        // Twenty-one areas, a0 to a20. The 2 ms sleep gives each a later write time, so a0 is the
        // oldest and the one evicted.
        for (i in 0..20) {
            store.cacheArea(CompactArea(id = "a$i", name = "Area $i"))
            Thread.sleep(2)
        }
        assertEquals("Area 20", store.getCachedArea("a20")?.name)
        assertEquals("Area 1", store.getCachedArea("a1")?.name)
        assertNull(store.getCachedArea("a0"))
    }

    @Test
    fun pinnedAreaIsKeptApartFromTheCache() = offMain {
        store.pinArea(CompactArea(id = "p", name = "Pinned"))
        assertEquals("Pinned", store.getPinnedArea("p")?.name)
        assertNull(store.getCachedArea("p"))
        store.unpinArea("p")
        assertNull(store.getPinnedArea("p"))
    }

    @Test
    fun recachedElevationReadsBackTheNewData() = offMain {
        store.cacheElevation("e1", "old")
        store.cacheElevation("e1", "new")
        assertEquals("new", store.getCachedElevation("e1"))
    }

    @Test(expected = RuntimeException::class)
    fun mainThreadCallIsRefused() {
        store.getCachedArea("a")
    }
}
