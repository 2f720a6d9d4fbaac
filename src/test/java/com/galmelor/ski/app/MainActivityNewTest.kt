/*
 * Drives MainActivityNew under Robolectric through the AppTestBed rule, which supplies the app,
 * the stub backend, stored data through put and read, the event bus and the user service. Each
 * test signs a user in and launches the screen. It then acts through taps, bus events, stored data
 * or the debug menu, and asserts on the pager page, started services, shown texts and backend
 * state. The helpers keep one order: launch lets two seconds of main-looper time pass, and tap
 * idles after each click, so posted work has run before the next assertion.
 */
package com.galmelor.ski.app

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.events.TabRequestedEvent
import app.events.FriendsTabRequestedEvent
import app.events.SignInRequestedEvent
import app.events.UserChangedArea
import com.galmelor.ski.app.view.debug.DebugActivity
import com.galmelor.ski.app.view.feedback.FeedbackMainActivity
import com.galmelor.ski.app.view.helpabout.HelpMainActivity
import com.galmelor.ski.app.view.promote.PromoteActivity
import com.galmelor.ski.app.view.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import permission.AccessState
import java.time.Duration

/** A2-A4: the main screen, its premium purchase and its More page. */
@RunWith(RobolectricTestRunner::class)
class MainActivityNewTest {
    @get:Rule val bed = AppTestBed()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(bed.app)
    /**
     * Collects service starts across calls; services() only appends, so a check sees every start
     * since the test began.
     */
    private val started = mutableListOf<String>()

    /** Each service started so far, as "Class OP". */
    private fun services(): List<String> = started.apply {
        // nextStartedService removes one queued intent per call and returns null when the queue is
        // empty, which ends the sequence. Each intent becomes its class's simple name plus its OP
        // extra, e.g. "LocationService START"; a missing OP is appended as "null".
        generateSequence { shadowOf(bed.app).nextStartedService }
            .forEach { add(it.component!!.shortClassName.substringAfterLast('.') + " " + it.getStringExtra("OP")) }
    }

    /**
     * Returns the started activity only after two seconds of main-looper time, so delayed start-up
     * posts have run before any assertion.
     */
    private fun launch() = bed.launch(MainActivityNew::class.java).get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    /**
     * Index of the current ViewPager page; the More tab selects page 4 in these tests.
     */
    private fun MainActivityNew.page() = findViewById<ViewPager>(R.id.vpPager).currentItem

    /**
     * The click's Boolean result is passed on; the idle runs the main-thread work that the click
     * posted.
     */
    private fun MainActivityNew.tap(id: Int) = findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun MainActivityNew.texts() = bed.texts(window.decorView)

    /**
     * The launch requests fine and coarse location, and access stays BLOCKED until the user
     * grants. After the pause and resume that the dialog causes, access becomes GRANTED,
     * LocationService starts and the sharing service gets STOP. Stored data then turns sharing on,
     * bus events move the pager, and a second launch checks the token flag and the hint.
     */
    @Test
    fun a2_pagesFollowTapsAndEventsAndTheStartSetsUpLocationTokenFeedbackAndHint() {
        bed.signIn("ann", "Ann")
        // FCM_TOKEN is the token the start must upload; FEEDBACK_JUST_SENT makes the start show
        // the feedback_sent text, as checked below.
        prefs.edit().putString("FCM_TOKEN", "fcm-ann").putBoolean("FEEDBACK_JUST_SENT", true).commit()
        val screen = bed.launch(MainActivityNew::class.java)
        val main = screen.get()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        assertEquals(AccessState.BLOCKED, main.model.locationAccess)
        // The system's permission dialog pauses the screen; the user grants.
        shadowOf(bed.app).grantPermissions(*request.requestedPermissions)
        // Pause, then resume, replays what the permission dialog does to the screen, so the grant
        // is seen on resume.
        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(AccessState.GRANTED, main.model.locationAccess)
        // Compared as a set because the order of the two starts is not part of the check.
        assertEquals(setOf("LocationService START", "LocationToFriendsUpdateService STOP"), services().toSet())
        // The token upload is asynchronous, so the test waits until the stub backend has recorded
        // it.
        bed.idleUntil { bed.backend.fcmTokens["ann"] == "fcm-ann" }
        bed.idleUntil { bed.app.getString(R.string.feedback_sent) in main.texts() }
        assertTrue(bed.app.getString(R.string.sc_goto_area_selection) in main.texts())

        // A sharing friend with master sharing on starts the sharing service.
        bed.put("prod/users/ann/options/masterSharing", true)
        bed.put("prod/users/ann/friends/bob", mapOf("nick" to "Bob", "sharing" to true, "added" to 5))
        // Storing the master switch together with a friend whose sharing is true leads to a START
        // for the sharing service.
        bed.idleUntil { "LocationToFriendsUpdateService START" in services() }

        main.tap(R.id.navigation_more)
        assertEquals(4, main.page())
        // Each event is paired with the page it must select. Starting from More, page 4, the pager
        // goes 1, 0, 2 and then 0, so every event moves it away from the previous page.
        val expected = listOf(FriendsTabRequestedEvent() to 1, UserChangedArea("a1", "Alta", "", false) to 0,
            TabRequestedEvent(R.id.navigation_map) to 2, SignInRequestedEvent() to 0)
        for ((event, page) in expected) {
            bed.bus.post(event)
            shadowOf(Looper.getMainLooper()).idle()
            // The event's class name is the failure message, so a failure names the event.
            assertEquals(event.javaClass.simpleName, page, main.page())
        }

        // The next start uploads no token again and shows no hint again.
        bed.backend.fcmTokens.clear()
        val again = launch()
        // SENT_FCM_TOKEN_TO_SERVER was set by the first start; with it set, the relaunch uploads
        // nothing.
        assertTrue(prefs.getBoolean("SENT_FCM_TOKEN_TO_SERVER", false))
        assertFalse(bed.app.getString(R.string.sc_goto_area_selection) in again.texts())
        assertTrue(bed.backend.fcmTokens.isEmpty())
    }

    @Test
    fun a3_unpaidUserStaysSignedInAndNotPremiumAndTheFriendsPageUpgradeOffersThreeProducts() {
        bed.signIn("ann", "Ann")
        // Set directly and not through a purchase, so the launch's purchase check has nothing to
        // confirm.
        bed.userService.isPremium = true
        // The debug screen's "Premium: always on" passes no purchase check.
        shadowOf(bed.launch(DebugActivity::class.java).get()).clickMenuItem(R.id.menu_premium_override_true)
        val main = launch()
        // Waits for the launch's purchase check to turn the flag off.
        bed.idleUntil { !bed.userService.isPremium }
        assertTrue(bed.userService.isLoggedIn)

        main.tap(R.id.navigation_friends)
        main.tap(R.id.friends_upgrade_button)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val texts = bed.texts(dialog.window!!.decorView)
        for (title in listOf(R.string.premium_access_day, R.string.premium_access_week, R.string.premium_access_year)) {
            // The failure message lists every text found in the dialog.
            assertTrue(texts.toString(), bed.app.getString(title) in texts)
        }

        // The tap closes the dialog. As asserted below, it gives no premium and keeps the sign-in.
        dialog.findViewById<View>(R.id.first_card).performClick()
        bed.idleUntil { !dialog.isShowing }
        assertFalse(bed.userService.isPremium)
        assertTrue(bed.userService.isLoggedIn)
    }

    @Test
    fun a4_theMorePageOpensFeedbackSettingsHelpAndForAdminsPromote() {
        bed.signIn("ann", "Ann")
        val main = launch()
        main.tap(R.id.navigation_more)
        assertEquals(4, main.page())
        val promote = bed.app.getString(R.string.nav_promote_area)
        assertFalse(promote in main.texts())
        // The admin flag is stored after the page is shown. Going Home and back to More shows the
        // page again, and then the promote text appears.
        bed.put("prod/users/ann/admin", true)
        main.tap(R.id.navigation_home)
        main.tap(R.id.navigation_more)
        assertTrue(promote in main.texts())
        val screens = mapOf(R.id.more_feedback to FeedbackMainActivity::class.java, R.id.more_settings to SettingsActivity::class.java,
            R.id.more_help to HelpMainActivity::class.java, R.id.more_promote to PromoteActivity::class.java)
        for ((item, screen) in screens) {
            main.tap(item)
            // nextStartedActivity removes the intent from the queue, so each turn of the loop sees
            // only the start caused by its own tap.
            val intent: Intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // The intent must also resolve to an activity, so each screen has to be declared to
            // the package manager.
            assertTrue(bed.app.packageManager.queryIntentActivities(intent, 0).isNotEmpty())
        }
    }
}
