/*
 * Checks the older map screen's hand-off to the Unity player and the player's calls back into the
 * app. The main screen is first set up with an area and friends. The shared StaticDataHolder
 * fields are then cleared, so launching MapActivity must refill the area name and JSON, the
 * friends on the map, the pictures and the localized strings by itself. The started
 * UnityPlayerActivity is launched next, and calls made through StaticDataHolder must come back to
 * the app. Back starts the main screen, a point selection and a webcam post PoiSelectedEvents and
 * switch the bottom navigation to home, and a crash is logged to Crashlytics.
 */
package com.galmelor.ski.app.view.map

import android.content.Intent
import android.view.ViewGroup
import app.events.PoiSelectedEvent
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.galmelor.ski.view.UnityPlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonParser
import telrevex.CustomUnityPlayer
import mapview.mainScreenWithKaprunAndFriends
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D2: the old map screen, opened by intent, hands the area to UnityPlayerActivity. */
@RunWith(RobolectricTestRunner::class)
class MapActivityTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun mapActivityFillsUnityDataOpensThePlayerAndUnityCallsReachTheMainScreen() {
        val main = bed.mainScreenWithKaprunAndFriends(premium = false)
        // The clears below run only after the main screen has set the area id, so any value read
        // later must have been filled by MapActivity.
        bed.idleUntil { StaticDataHolder.getLatestAreaId() == "kaprun" }
        StaticDataHolder.setLatestAreaId(null)
        StaticDataHolder.setFriendsOnMap(null)
        StaticDataHolder.setLocalizedStringsJson(null)

        val map = bed.launch(MapActivity::class.java, Intent(bed.app, MapActivity::class.java)).get()
        val player = shadowOf(map).nextStartedActivity
        assertEquals(UnityPlayerActivity::class.java.name, player.component!!.className)
        assertEquals("Kaprun", StaticDataHolder.getLatestAreaName())
        assertEquals("Kaprun", JsonParser.parseString(StaticDataHolder.getAreaJson()).asJsonObject["name"].asString)
        // Without premium, only one friend is expected on the map, while the pictures JSON lists
        // all three friends.
        assertEquals(setOf("Dan"), StaticDataHolder.getFriendsOnMap())
        val pictures = JsonParser.parseString(StaticDataHolder.getPicturesJson()).asJsonObject["pictures"].asJsonArray
        assertEquals(listOf("Dan", "Eve", "Fay"), pictures.map { it.asJsonObject["name"].asString })
        val strings = JsonParser.parseString(StaticDataHolder.getLocalizedStringsJson()).asJsonObject
        assertEquals(map.getString(R.string.loadingMapText), strings["loading"].asString)

        val unity = bed.launch(UnityPlayerActivity::class.java, player).get()
        // CustomUnityPlayer must be the first child of the content view, not a plain player.
        assertTrue(unity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is CustomUnityPlayer) // the engine's quit does not end the app

        // Unity's callbacks: back leaves the player for the main screen; a deep link and a webcam
        // open the home page there with the point selected; a crash is logged.
        StaticDataHolder.backClickedOnMap()
        assertEquals(MainActivityNew::class.java.name, shadowOf(unity).nextStartedActivity.component!!.className)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Moving to the friends tab first means the later assertion proves the callbacks switched
        // the navigation back to home.
        nav.selectedItemId = R.id.navigation_friends
        val selected = mutableListOf<PoiSelectedEvent>()
        val subscription = bed.bus.subscribe(PoiSelectedEvent::class.java) { selected += it }
        StaticDataHolder.unityToMobileApp("rental1", "rental", true)
        StaticDataHolder.unityToShowWebcam("cam1")
        // Both events arrive asynchronously, so the test waits for two before unsubscribing. Each
        // expected string joins the point id, its type and the selected flag; the webcam arrives
        // with type webcam and not selected.
        bed.idleUntil { selected.size == 2 }
        subscription.unsubscribe()
        assertEquals(listOf("rental1 rental true", "cam1 webcam false"), selected.map { "${it.poiId} ${it.poiType} ${it.isSelected}" })
        assertEquals(R.id.navigation_home, nav.selectedItemId)
        StaticDataHolder.mapCrashed("out of memory", "at Map.render")
        // The crash message and the trace are joined into one log line with " - trace - " between
        // them.
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("Map crash detected: out of memory - trace - at Map.render"))
    }
}
