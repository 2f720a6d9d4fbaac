package mapview

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.ViewGroup
import app.events.LocationChangedEvent
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.IoWork
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.galmelor.ski.app.gcm.SkiGcmListenerService
import com.galmelor.ski.app.view.map.LocationUpdateService
import com.galmelor.ski.app.view.map.StaticDataHolder
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.unity3d.player.UnityPlayer
import okhttp3.Credentials
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import telrevex.CustomUnityPlayer

/** D1: the map page (page 2 of the main screen) with the Unity stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {
    @get:Rule val bed = AppTestBed()

    private fun openMap(main: MainActivityNew): MainActivityNew {
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        bed.idleUntil { nav.menu.findItem(R.id.navigation_map).isEnabled }
        nav.selectedItemId = R.id.navigation_map
        bed.idleUntil { StaticDataHolder.getLatestAreaId() == "kaprun" && StaticDataHolder.getFriendsOnMap() != null }
        return main
    }

    /** The next start Intent of the location feed that the app handed to Android. */
    private fun nextFeedIntent() = generateSequence { shadowOf(bed.app).nextStartedService }
        .first { it.component!!.className == LocationUpdateService::class.java.name }

    @Test
    fun mapPageSendsAreaFriendsAndStringsToUnityAndFeedsFixesWhileOpen() {
        val main = openMap(bed.mainScreenWithKaprunAndFriends(premium = false))
        val container = main.findViewById<ViewGroup>(R.id.unity_container)
        assertTrue(container.getChildAt(0) is CustomUnityPlayer && container.getChildAt(0).isShown)

        val area = JsonParser.parseString(StaticDataHolder.getAreaJson()).asJsonObject
        assertEquals("Kaprun", area["name"].asString)
        assertEquals(12.8, area["boundary"].asJsonObject["rightLon"].asDouble, 0.0)
        assertEquals("valley", area["entrypoints"].asJsonArray[0].asJsonObject["id"].asString)
        assertEquals("Kaprun", StaticDataHolder.getLatestAreaName())
        val pictures = JsonParser.parseString(StaticDataHolder.getPicturesJson()).asJsonObject["pictures"].asJsonArray
        assertEquals(listOf("Dan", "Eve", "Fay"), pictures.map { it.asJsonObject["name"].asString })
        // Not premium: only the first friend (the earliest added) is on the map.
        assertEquals(setOf("Dan"), StaticDataHolder.getFriendsOnMap())
        val onMap = JsonParser.parseString(StaticDataHolder.getFriendsLocationJson()).asJsonObject["locations"].asJsonArray
        assertEquals(47.25, onMap.single().asJsonObject["lat"].asDouble, 0.0)
        val strings = JsonParser.parseString(StaticDataHolder.getLocalizedStringsJson()).asJsonObject
        assertEquals(main.getString(R.string.loadingMapText), strings["loading"].asString)
        assertEquals(main.getString(R.string.drag), strings["drag"].asString)
        assertEquals(listOf("AppCommunication", "MsgFromApp_Show_Replay_Button", """{"showReplayButton":true}"""),
            UnityPlayer.sentMessages.single().toList())

        // The page starts the location feed; a fix reaches Unity as the latest location.
        val start = nextFeedIntent()
        assertEquals("START", start.getStringExtra("OP"))
        val service = Robolectric.buildService(LocationUpdateService::class.java, start).create().startCommand(0, 1)
        val fixes = mutableListOf<LocationChangedEvent>()
        val counting = bed.bus.subscribe(LocationChangedEvent::class.java) { fixes += it }
        val locations = shadowOf(bed.app.getSystemService(LocationManager::class.java))
        locations.simulateLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 47.26; longitude = 12.76; accuracy = 8f; elapsedRealtimeNanos = 42 })
        bed.idleUntil { fixes.isNotEmpty() && StaticDataHolder.getLatestLocationJson()?.contains("47.26") == true }
        assertEquals(listOf(LocationChangedEvent(47.26, 12.76, 8f, 42)), fixes)
        assertEquals(8.0, JsonParser.parseString(StaticDataHolder.getLatestLocationJson()).asJsonObject["accuracy"].asDouble, 0.0)

        // Leaving the page stops it.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.navigation_home
        val stop = nextFeedIntent()
        assertEquals("STOP", stop.getStringExtra("OP"))
        service.withIntent(stop).startCommand(0, 2)
        assertEquals(emptyList<Any>(), locations.locationUpdateListeners)
        counting.unsubscribe()
    }

    /**
     * The friends that reach the map: a premium user gets every friend inside the area from the
     * first load (made while the page is still off screen; never one outside the area), and trails
     * that arrive while the map is open move friends on.
     */
    @Test
    fun premiumUserSeesEveryFriendInsideTheAreaAndTrailsUpdateTheMap() {
        val main = bed.mainScreenWithKaprunAndFriends(premium = true)
        bed.idleUntil { StaticDataHolder.getFriendsOnMap() != null }
        assertEquals(setOf("Dan", "Eve"), StaticDataHolder.getFriendsOnMap())

        openMap(main)

        bed.pushTrails("""[{"friendId":"fay","lastSeen":3,"trail":[{"lat":47.28,"lon":12.78,"acc":5,"time":3}]}]""")
        bed.idleUntil { StaticDataHolder.getFriendsOnMap().size == 3 }
        assertEquals(setOf("Dan", "Eve", "Fay"), StaticDataHolder.getFriendsOnMap())
    }

    @Test
    fun theLocationFeedDestroyedWhileRunningEndsItsUpdatesAndThread() {
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fun threads() = Thread.getAllStackTraces().keys.filter { it.name == "LocationUpdateService" }.toSet()
        val before = threads()
        val start = Intent(bed.app, LocationUpdateService::class.java).putExtra("OP", "START")
        val service = Robolectric.buildService(LocationUpdateService::class.java, start).create().startCommand(0, 1)
        val own = threads() - before
        val locations = shadowOf(bed.app.getSystemService(LocationManager::class.java))
        bed.idleUntil { locations.locationUpdateListeners.isNotEmpty() }
        service.destroy()
        assertEquals(emptyList<Any>(), locations.locationUpdateListeners)
        bed.idleUntil { !own.single().isAlive }
    }
}

/**
 * The area Kaprun with its elevation at the backend; friends Dan, Eve (inside the area) and Fay
 * (outside) in the database, their trails from a push; the user "me" signed in on the main screen,
 * then Kaprun chosen and its data sent. Unity's view of it (StaticDataHolder) starts empty.
 */
fun AppTestBed.mainScreenWithKaprunAndFriends(premium: Boolean): MainActivityNew {
    val boundary = """{"areaId":"kaprun","bottomLat":47.2,"leftLon":12.7,"topLat":47.3,"rightLon":12.8}"""
    val eid = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:8089/elevation/v1")
        .header("Authorization", Credentials.basic("ski-app", "ski-app-secret"))
        .post(RequestBody.create(MediaType.parse("application/json"), boundary)).build()).execute().body()!!.string()
    put("prod/users/me/friends", mapOf("dan" to mapOf("nick" to "Dan", "sharing" to true, "added" to 1),
        "eve" to mapOf("nick" to "Eve", "sharing" to true, "added" to 2), "fay" to mapOf("nick" to "Fay", "sharing" to true, "added" to 3)))
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    UnityPlayer.sentMessages.clear()
    StaticDataHolder.setLatestAreaId(null)
    StaticDataHolder.setFriendsOnMap(null)

    val main = launch(MainActivityNew::class.java).get()
    signIn("me", "Me")
    userService.isPremium = premium
    pushTrails("""[{"friendId":"dan","lastSeen":2,"trail":[{"lat":47.25,"lon":12.75,"acc":5,"time":2}]},
        {"friendId":"eve","lastSeen":2,"trail":[{"lat":47.22,"lon":12.72,"acc":5,"time":2}]},
        {"friendId":"fay","lastSeen":2,"trail":[{"lat":46.0,"lon":12.75,"acc":5,"time":2}]}]""")
    idleUntil { main.friendService.getFriendStore().friends.count { it.trail != null } == 3 }
    userService.setHomeArea(AreaSummary(id = "kaprun", name = "Kaprun"), false)
    // The area arrives once the area cache has been read, as on a phone, where the disk answers
    // before the network (were it cached first, the cache and the database would both ask for the
    // elevation, and ElevationManager fails the first ask).
    IoWork.await(::idleUntil)
    put("prod/areas/kaprun", mapOf("id" to "kaprun", "name" to "Kaprun", "eid" to eid,
        "b" to mapOf("l" to 12.7, "r" to 12.8, "b" to 47.2, "t" to 47.3),
        "entries" to listOf(mapOf("id" to "valley", "name" to "Valley", "camPos" to mapOf("lat" to 47.21, "lon" to 12.71)))))
    return main
}

/** A LOCATIONS push with the friends' trails, as the backend sends it. */
fun AppTestBed.pushTrails(json: String) {
    val push = Intent().putExtra("messageType", "LOCATIONS").putExtra("friendTrails", json)
    Robolectric.buildService(SkiGcmListenerService::class.java, push).create().startCommand(0, 1)
}
