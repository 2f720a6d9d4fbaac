/*
 * Exercises the older MainActivity through AppTestBed and the stub backend. Tests store data, sign
 * in, and launch with or without an add-friend deep link. They then assert on the card list, the
 * shown texts, drawer navigation, Back handling and friend pairing. call() speaks HTTP straight to
 * the backend that RemoteQueryImpl uses, so users and pairing tokens can be made without the app.
 * The card checks pause and resume the screen after each state change so it rebuilds its cards.
 */
package com.galmelor.ski.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.preference.PreferenceManager
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.area.card.AreaCardView
import app.area.card.DebugCard
import app.area.card.FriendsCardView
import app.area.card.RecommendedAreasCard
import app.area.card.SignInCard
import app.area.card.UpgradeCard
import app.area2.HomeFragmentTest
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.gcm.SkiGcmListenerService
import com.galmelor.ski.app.view.feedback.FeedbackMainActivity
import com.galmelor.ski.app.view.helpabout.HelpMainActivity
import com.galmelor.ski.app.view.promote.PromoteActivity
import com.galmelor.ski.app.view.settings.SettingsActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import kotlin.reflect.KClass

/** A5: the old main screen, started by intent. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val bed = AppTestBed()

    /**
     * Builds an area summary with longitudes fixed at 11.0 to 11.02 and a latitude band 0.02 high
     * starting at lat; e.g. lat 47.5 gives b 47.5 and t 47.52.
     */
    private fun area(id: String, name: String, lat: Double) = mapOf("id" to id, "name" to name,
        "b" to mapOf("l" to 11.0, "r" to 11.02, "b" to lat, "t" to lat + 0.02))

    @Test
    fun adminSeesHisCardsAndTheDrawerOpensItsScreensAndBackClearsTheTask() {
        bed.put("prod/detailedAreaSummaries", mapOf("alp" to area("alp", "Alp", 47.0), "berg" to area("berg", "Berg", 47.5)))
        bed.put("prod/users/me/admin", true)
        bed.put("prod/users/me/friends/fred", mapOf("nick" to "Fred", "sharing" to true, "added" to 5))
        bed.signIn("me", "Me")
        bed.userService.setHomeArea(AreaSummary(id = "alp", name = "Alp"), false)
        PreferenceManager.getDefaultSharedPreferences(bed.app).edit().putInt("STARTCOUNT", 3).commit()
        val main = bed.launch(MainActivity::class.java).get()
        // Fred's trail, snapped to the home area, comes by push.
        val trails = """[{"friendId":"fred","lastSeen":${System.currentTimeMillis()},"trail":[],
            "snapped":{"areaId":"alp","areaName":"Alp"}}]"""
        // The push goes straight to the listener service as a LOCATIONS message for user me, with
        // lastSeen set to now.
        Robolectric.buildService(SkiGcmListenerService::class.java, Intent().putExtra("messageType", "LOCATIONS")
            .putExtra("userId", "me").putExtra("friendTrails", trails)).create().startCommand(0, 1)

        assertEquals(listOf(AreaCardView::class, FriendsCardView::class, UpgradeCard::class, RecommendedAreasCard::class,
            DebugCard::class), main.cards.map { it::class })
        val cards = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.card_recycler_view)
        // A RecyclerView creates no child views until it is measured and laid out, so each poll
        // forces a 1080 by 10000 layout before reading texts.
        bed.idleUntil {
            cards.measure(0, 0); cards.layout(0, 0, 1080, 10000)
            bed.texts(cards).containsAll(listOf("Fred", "Berg"))
        }
        // Position 3 holds the RecommendedAreasCard; Alp, the current home area, must not be among
        // its texts.
        assertTrue("Alp" !in bed.texts(cards.findViewHolderForAdapterPosition(3)!!.itemView))
        // Tapped, Berg becomes the home area.
        HomeFragmentTest.tap(cards.findViewHolderForAdapterPosition(3)!!.itemView
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recommended_recycler_view).getChildAt(0))
        // The toolbar title changing to Berg shows that the home-area change reached the screen.
        bed.idleUntil { main.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title.toString() == "Berg" }
        assertEquals("berg", bed.userService.homeAreaId)

        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = main.findViewById<NavigationView>(R.id.navigation_view).menu
        for ((item, screen) in listOf(R.id.nav_feedback to FeedbackMainActivity::class, R.id.nav_settings to SettingsActivity::class,
                R.id.nav_help to HelpMainActivity::class, R.id.nav_promote_area to PromoteActivity::class)) {
            // The drawer is opened again before each item, so every pick starts from an open
            // drawer.
            drawer.openDrawer(GravityCompat.START)
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }

        // Closed at once, without animation, before the Back press.
        drawer.closeDrawer(GravityCompat.START, false)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        val death = shadowOf(main).nextStartedActivity
        assertEquals(DeathActivity::class.java.name, death.component!!.className)
        // Back starts DeathActivity with both CLEAR_TASK and NEW_TASK and finishes the main
        // screen. Launched from that intent, DeathActivity finishes at once too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, death.flags)
        assertTrue(bed.launch(DeathActivity::class.java, death).get().isFinishing)
    }

    @Test
    fun anInviteWithAPairingTokenAddsTheFriend() {
        call("POST", "user", "bob", """{"nickname":"Bob"}""")
        // The token is cut from the raw JSON answer: the first group holds the characters after
        // "token":" up to the next quote.
        val token = Regex("\"token\":\"([^\"]+)").find(call("GET", "pairing/token", "bob", null))!!.groupValues[1]
        bed.signIn("me", "Me")
        // The format gets the token first, then the nickname.
        val link = String.format(bed.app.getString(R.string.dyn_link_add_friend), token, "Bob")
        val main = bed.launch(MainActivity::class.java, Intent(bed.app, MainActivity::class.java).setData(Uri.parse(link))).get()

        bed.idleUntil { bed.read("prod/users/me/friends/bob") != null }
        assertEquals("Bob", bed.read("prod/users/me/friends/bob/nick"))
        bed.idleUntil { bed.app.getString(R.string.added_friend, "Bob") in bed.texts(main.window.decorView) }
    }

    @Test
    fun theSignInCardSignsInWithGoogleThenAddsTheFriendInvitedWhileSignedOut() {
        call("POST", "user", "me", """{"nickname":"Me"}""")
        call("POST", "user", "bob", """{"nickname":"Bob"}""")
        val token = Regex("\"token\":\"([^\"]+)").find(call("GET", "pairing/token", "bob", null))!!.groupValues[1]
        val link = String.format(bed.app.getString(R.string.dyn_link_add_friend), token, "Bob")
        shadowOf(bed.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val main = bed.launch(MainActivity::class.java, Intent(bed.app, MainActivity::class.java).setData(Uri.parse(link))).get()
        val cards = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.card_recycler_view)
        // Forces a layout on each poll until the sign-in button is in the view tree.
        bed.idleUntil { cards.measure(0, 0); cards.layout(0, 0, 1080, 10000); main.findViewById<View>(R.id.main_sign_in_button) != null }
        main.findViewById<View>(R.id.main_sign_in_button).performClick()
        bed.idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.action)
        // receiveResult delivers the result for the original request's intent; the account id is
        // me, so the friend lands under users/me.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
            GoogleSignInApi.resultIntent(GoogleSignInAccount("me", "me", "me@example.com", "Me", null)))
        bed.idleUntil { bed.read("prod/users/me/friends/bob") != null }
    }

    @Test
    fun theCardsAndAdsFollowTheSignInStartCountPremiumAndAdminStates() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(bed.app)
        prefs.edit().putInt("STARTCOUNT", 2).commit()
        // Signed out, an invite waits for the sign-in.
        val link = String.format(bed.app.getString(R.string.dyn_link_add_friend), "t-1", "Bob")
        val screen = bed.launch(MainActivity::class.java, Intent(bed.app, MainActivity::class.java).setData(Uri.parse(link)))
        val main = screen.get()
        // While signed out, the link's token t-1 is kept in PENDING_TOKEN.
        assertEquals("t-1", prefs.getString("PENDING_TOKEN", null))
        val ads = main.findViewById<View>(R.id.adView)
        fun cards(): List<KClass<*>> {
            screen.pause().resume()
            shadowOf(Looper.getMainLooper()).idle()
            return main.cards.map { it::class }
        }
        // Signed out, the screen has only the sign-in and recommended cards.
        assertEquals(listOf(SignInCard::class, RecommendedAreasCard::class), cards())

        bed.signIn("me", "Me")
        assertEquals(listOf(FriendsCardView::class, RecommendedAreasCard::class), cards())
        assertEquals(View.GONE, ads.visibility)
        // At start count 2 there is no upgrade card and no ad; at 4 both appear, and premium
        // removes both again.
        prefs.edit().putInt("STARTCOUNT", 4).commit()
        assertEquals(listOf(FriendsCardView::class, UpgradeCard::class, RecommendedAreasCard::class), cards())
        assertEquals(View.VISIBLE, ads.visibility)
        bed.userService.isPremium = true
        assertEquals(listOf(FriendsCardView::class, RecommendedAreasCard::class), cards())
        assertEquals(View.GONE, ads.visibility)

        val promote = main.findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.nav_promote_area)
        assertFalse(promote.isVisible)
        bed.put("prod/users/me/admin", true)
        // Storing the admin flag adds the DebugCard and makes the promote menu item visible.
        assertEquals(listOf(FriendsCardView::class, RecommendedAreasCard::class, DebugCard::class), cards())
        assertTrue(promote.isVisible)
    }

    /** A call to the stub backend as the given user. */
    private fun call(method: String, path: String, uid: String, body: String?): String {
        // Sends the same client pair and user id that backendAs gives RemoteQueryImpl; the user
        // goes in the X-User-Id header.
        val http = URL("http://127.0.0.1:8089/api/v1/$path").openConnection() as HttpURLConnection
        http.requestMethod = method
        http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("ski-app:ski-app-secret".toByteArray()))
        http.setRequestProperty("X-User-Id", uid)
        // Only a request with a body turns on output and sets the JSON content type.
        if (body != null) {
            http.doOutput = true
            http.setRequestProperty("Content-Type", "application/json")
            http.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading the response sends the request; an error status makes getInputStream throw,
        // which fails the test.
        return http.inputStream.bufferedReader().readText()
    }
}
