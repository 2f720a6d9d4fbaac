/*
 * Checks the values RemoteConfigRepository returns from its defaults on the application's default
 * preferences: the backend address that AppTestBed's backend listens on, the area and geo
 * priorities as numeric codes, the area interval, and the languages of one booking configuration.
 */
package app.data

import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteConfigRepositoryTest {
    @Test
    fun settingsComeFromTheDefaultsWithPriorityCodesMapped() {
        val settings = RemoteConfigRepository(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
        assertEquals("http://127.0.0.1:8089/", settings.backendUrl())
        assertEquals(102, settings.areaPriority)
        assertEquals(100, settings.geoPriority)
        assertEquals(60000L, settings.areaInterval)
        assertEquals(setOf("en", "de", "fr", "it", "nl"), settings.getBookingConfigFor("intersport").supportedLanguages)
    }
}
