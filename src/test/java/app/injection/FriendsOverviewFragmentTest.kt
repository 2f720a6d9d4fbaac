/*
 * Drives the friends-in-area panel on the home page of MainActivityNew. open() writes the test
 * areas and three friends for the signed-in user and sets the home area. It then pushes trails
 * through friendSync, so two friends are last seen in Kaprun and one in Ischgl, before launching
 * the activity and finding the panel among the home fragment's children. The first test checks the
 * grid, the jump message sent to the map player for a recently seen friend, the note shown for one
 * not seen recently, and the popup menu's add-friend entry. The second checks the summary for an
 * area with no friends, refiltering when another area is picked, and the link to the Friends page.
 */
package app.injection

import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import app.area2.HomeFragmentTest
import app.area2.TestAreas
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.FriendSnappedLocation
import com.galmelor.ski.app.remote.ro.FriendTrail
import com.galmelor.ski.app.view.friends.PairActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** B4: the friends-in-area panel of the home page for a signed-in user (not premium). */
@RunWith(RobolectricTestRunner::class)
class FriendsOverviewFragmentTest {
    @get:Rule val bed = AppTestBed()
    private lateinit var main: MainActivityNew
    private lateinit var panel: FriendsOverviewFragment
    private val minute = 60_000L

    /** Carla's friends Dan, Eva (added later) and Fritz, their trails as a LOCATIONS push brings them. */
    private fun open(chosen: AreaSummary, danSeen: Long) {
        TestAreas.put(bed)
        // Friends are written before sign-in, so they are part of the user's data from the start.
        bed.put("prod/users/carla/friends", mapOf("dan" to friend("Dan", 1), "eva" to friend("Eva", 2), "fritz" to friend("Fritz", 3)))
        bed.signIn("carla", "Carla")
        bed.userService.setHomeArea(chosen, false)
        // Trails are pushed before launch, so the panel has them when it first builds.
        trails(danSeen)
        main = bed.launch(MainActivityNew::class.java).get()
        // The panel is a child of the home fragment and is usable only once its view exists, hence
        // the wait on it.view.
        bed.idleUntil {
            HomeFragmentTest.homeOf(main).childFragmentManager.fragments.any { it is FriendsOverviewFragment && it.view != null }
        }
        panel = HomeFragmentTest.homeOf(main).childFragmentManager.fragments.first { it is FriendsOverviewFragment } as FriendsOverviewFragment
    }

    private fun friend(nick: String, added: Long) = mapOf("nick" to nick, "sharing" to true, "added" to added)

    private fun trails(danSeen: Long) {
        val now = System.currentTimeMillis()
        // Each trail carries only a snapped location naming the area; its point list is empty.
        fun trail(id: String, seen: Long, area: AreaSummary) = FriendTrail(id, seen, FriendSnappedLocation(area.id, area.name, null), emptyList())
        // Dan's last-seen time is the parameter; Eva was seen an hour ago and Fritz now, but in
        // Ischgl.
        bed.injected.friendSync.updateFriendTrails(listOf(trail("dan", danSeen, TestAreas.kaprun),
            trail("eva", now - 60 * minute, TestAreas.kaprun), trail("fritz", now, TestAreas.ischgl)))
    }

    @Test
    fun gridListsFriendsInTheAreaAndARecentOneIsShownOnTheMap() {
        open(TestAreas.kaprun, System.currentTimeMillis() - 5 * minute)
        val grid = panel.requireView().findViewById<GridView>(R.id.friend_grid)
        // Two entries: Dan and Eva are in Kaprun, Fritz is not.
        bed.idleUntil { grid.adapter != null && grid.adapter.count == 2 }
        assertEquals(listOf("Dan", "Eva"), (0 until 2).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.txtName).text })

        UnityPlayer.sentMessages.clear()
        // Eva at position 1 is clicked before Dan at position 0.
        grid.performItemClick(null, 1, 0)
        grid.performItemClick(null, 0, 0)
        // Without premium only the first friend can be followed.
        assertEquals(listOf("MsgFromApp_JumpTo"), UnityPlayer.sentMessages.map { it[1] })
        assertTrue(UnityPlayer.sentMessages[0][2].contains("Dan"))
        // The jump also switches the bottom navigation to the map.
        bed.idleUntil { main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId == R.id.navigation_map }

        // Dan is now last seen 40 minutes ago instead of 5, so his location text changes away from
        // Kaprun and a click shows friend_not_seen_recently instead of sending a jump.
        trails(System.currentTimeMillis() - 40 * minute)
        bed.idleUntil { grid.adapter.getView(0, null, grid).findViewById<TextView>(R.id.txtLocation).text != "Kaprun" }
        grid.performItemClick(null, 0, 0)
        bed.idleUntil { bed.texts(main.window.decorView).contains(main.getString(R.string.friend_not_seen_recently)) }
        // Still the single message from before: no new jump was sent.
        assertEquals(1, UnityPlayer.sentMessages.size)

        panel.requireView().findViewById<ImageView>(R.id.friend_card_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.add_friend))
        // Skips started intents that name no component and takes the first that does.
        val opened = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component != null }
        assertEquals(PairActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun withNoFriendInTheAreaTheCountShowsAnotherAreaRefiltersAndManageOpensTheFriendsPage() {
        // No trail is in Zermatt, so the grid is hidden and the text counts all three friends.
        open(TestAreas.zermatt, System.currentTimeMillis())
        val texts = bed.texts(panel.requireView())
        assertTrue(texts.contains("None of your friends is in Zermatt right now. You have 3 friends."))
        assertFalse(panel.requireView().findViewById<GridView>(R.id.friend_grid).isShown)
        // Picking Kaprun in the home page's recommended list refilters at once: Dan and Eva are there.
        val home = HomeFragmentTest.homeOf(main)
        bed.idleUntil { HomeFragmentTest.recommended(home).contains("Kaprun") }
        HomeFragmentTest.tap(HomeFragmentTest.row(home, "Kaprun"))
        bed.idleUntil { panel.requireView().findViewById<GridView>(R.id.friend_grid).run { isShown && adapter.count == 2 } }

        panel.requireView().findViewById<TextView>(R.id.manage_friends_text).performClick()
        bed.idleUntil { main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId == R.id.navigation_friends }
    }
}
