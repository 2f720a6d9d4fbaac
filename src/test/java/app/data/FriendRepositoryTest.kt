package app.data

import app.events.FriendsSnapshot
import app.remote.RemoteDataSourceImpl
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FriendRepositoryTest {
    private val bed = DataTestBed()
    private val remote = RemoteDataSourceImpl(bed.checker, SkiStoreImpl(bed.checker, bed.elevationApi), bed.remoteQuery, bed.userService, bed.prefs)
    private val friends = FriendRepository(bed.bus, bed.prefs, bed.userService, Gson(), remote)

    @After
    fun close() = bed.close()

    @Test
    fun friendsComeFromTheUsersNodeAndChangesReachBothUsers() {
        bed.db.getReference("prod/users").updateChildren(mapOf(
            "carla/friends/dan" to mapOf("nick" to "Dan", "sharing" to true, "added" to 5),
            "dan/friends/carla" to mapOf("nick" to "Carla", "sharing" to true, "added" to 5)))
        bed.signIn("carla", "Carla")

        val snapshot = bed.event<FriendsSnapshot> { it.friends.isNotEmpty() }
        assertEquals(listOf("Dan"), snapshot.friends.map { it.name })

        friends.updateFriends(snapshot.friends.map { it.copy(sharing = false) }, true)
        bed.idleUntil { bed.read("prod/users/carla/friends/dan/sharing") == false }
        assertEquals(true, bed.read("prod/users/carla/options/masterSharing"))

        friends.removeFriend("dan")
        bed.idleUntil { bed.read("prod/users/carla/friends/dan") == null }
        assertNull(bed.read("prod/users/dan/friends/carla"))
        assertEquals(emptyList<Any>(), bed.event<FriendsSnapshot> { it.friends.isEmpty() }.friends)
    }
}
