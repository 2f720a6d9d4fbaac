/*
 * Tests FriendRepository against the users node of the database, with RemoteDataSourceImpl and the
 * test bed's UserService behind it. A user's friends come from their friends node once they sign
 * in and reach the bus as FriendsSnapshot events. updateFriends and removeFriend write back, and
 * removal clears both users' entries. The preferences are wrapped to record every thread that
 * calls edit, which shows where fetched trails get stored. The last two tests sign in one user
 * after another and check that neither the friends nor the trails of the earlier user reach the
 * later one.
 */
package app.data

import android.content.SharedPreferences
import android.os.Looper
import app.events.FriendsSnapshot
import app.events.SignedOutEvent
import app.events.UserSignedIn
import app.remote.RemoteDataSourceImpl
import com.galmelor.ski.app.remote.ro.FriendTrail
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class FriendRepositoryTest {
    private val bed = DataTestBed()
    private val remote = RemoteDataSourceImpl(bed.checker, SkiStoreImpl(bed.checker, bed.elevationApi), bed.remoteQuery, bed.userService, bed.prefs)
    private val editedOn = Collections.synchronizedSet(mutableSetOf<Thread>())
    /**
     * Delegates to the bed's preferences and adds the calling thread to a synchronized set on each
     * edit(), since edits may come from io threads.
     */
    private val prefs = object : SharedPreferences by bed.prefs {
        override fun edit(): SharedPreferences.Editor = bed.prefs.edit().also { editedOn += Thread.currentThread() }
    }
    private val friends = FriendRepository(bed.bus, prefs, bed.userService, Gson(), remote)

    @After
    fun close() = bed.close()

    @Test
    fun friendsComeFromTheUsersNodeAndChangesReachBothUsers() {
        // Both directions of the friendship are written before sign-in, so the snapshot has data
        // from the start and removal can be checked on both sides.
        bed.db.getReference("prod/users").updateChildren(mapOf(
            "carla/friends/dan" to mapOf("nick" to "Dan", "sharing" to true, "added" to 5),
            "dan/friends/carla" to mapOf("nick" to "Carla", "sharing" to true, "added" to 5)))
        bed.signIn("carla", "Carla")

        val snapshot = bed.event<FriendsSnapshot> { it.friends.isNotEmpty() }
        assertEquals(listOf("Dan"), snapshot.friends.map { it.name })

        // Sharing is turned off for every friend; the second argument ends up as the user's
        // options/masterSharing value, as read below.
        friends.updateFriends(snapshot.friends.map { it.copy(sharing = false) }, true)
        bed.idleUntil { bed.read("prod/users/carla/friends/dan/sharing") == false }
        assertEquals(true, bed.read("prod/users/carla/options/masterSharing"))

        friends.removeFriend("dan")
        bed.idleUntil { bed.read("prod/users/carla/friends/dan") == null }
        // Removing the friend from one side also clears the other user's entry.
        assertNull(bed.read("prod/users/dan/friends/carla"))
        assertEquals(emptyList<Any>(), bed.event<FriendsSnapshot> { it.friends.isEmpty() }.friends)
    }

    @Test
    fun trailsFetchedAtSignInAreTakenInOnTheMainThread() {
        bed.signIn("carla", "Carla")
        // FRIEND_TRAILS appears once the trails fetched at sign-in are saved; every edit recorded
        // until then must have run on the main looper's thread.
        bed.idleUntil { bed.prefs.contains("FRIEND_TRAILS") }
        assertEquals(setOf(Looper.getMainLooper().thread), editedOn)
    }

    @Test
    fun trailsStayWithTheUserWhoseFriendSentThem() {
        bed.db.getReference("prod/users").updateChildren(mapOf(
            "carla/friends/dan" to mapOf("nick" to "Dan", "sharing" to true, "added" to 5),
            "erin/friends/dan" to mapOf("nick" to "Dan", "sharing" to true, "added" to 5)))
        // Read from the repository itself: repositories of earlier tests on the process-wide bus post their own snapshots.
        bed.signIn("carla", "Carla")
        bed.idleUntil { friends.getFriendStore().friends.isNotEmpty() }
        // Dan's trail comes with a push while Carla is signed in.
        friends.updateFriendTrails(listOf(FriendTrail("dan", 1000, null, emptyList())))
        // The pushed trail is attached to the matching friend at once, with no looper pass in
        // between.
        assertEquals(1000L, friends.getFriendStore().friends.single().trail?.lastSeen)
        bed.userService.signOut()
        bed.event<SignedOutEvent>()

        bed.signIn("erin", "Erin")
        bed.idleUntil { friends.getFriendStore().friends.isNotEmpty() }
        // The second user also has a friend with id dan, yet that entry starts with no trail: the
        // first user's pushed trail is not carried over.
        assertNull(friends.getFriendStore().friends.single().trail)
    }

    @Test
    fun theNextUserHearsOnlyHisOwnFriends() {
        bed.signIn("carla", "Carla")
        // The switch is only posted on the bus, with no login, so the repository changes user
        // while UserService still holds the first one.
        bed.bus.post(UserSignedIn("erin", null))
        bed.event<UserSignedIn> { it.userId == "erin" }
        // Both users' friends are written only after the switch, so a listener still on the first
        // user's node would post a snapshot with Dan.
        bed.db.getReference("prod/users").updateChildren(mapOf(
            "carla/friends/dan" to mapOf("nick" to "Dan", "sharing" to true, "added" to 5),
            "erin/friends/fay" to mapOf("nick" to "Fay", "sharing" to true, "added" to 5)))

        bed.event<FriendsSnapshot> { it.friends.isNotEmpty() }
        // Every snapshot posted during the test is checked, not just the awaited one, so a late
        // snapshot for the first user would show up here.
        assertEquals(listOf("Fay"), bed.events.filterIsInstance<FriendsSnapshot>().flatMap { it.friends }.map { it.name }.distinct())
    }
}
