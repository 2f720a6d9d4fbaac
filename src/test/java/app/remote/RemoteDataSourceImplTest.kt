/*
 * Runs the friend flow of RemoteDataSourceImpl against the in-process backend, with two users in
 * turn. The first user fetches a pairing token, uploads an FCM token, sends a position, turns
 * masterSharing on and signs out. The second pairs with that token and gets SUCCESS, or Error for
 * an unknown token, then sends feedback. In reply to his own positions, he receives the first
 * user's trail. Pairing also writes the first user's nickname into the second user's friends node.
 */
package app.remote

import app.data.DataTestBed
import app.data.PairingRepository
import app.data.LocationRepositoryImpl
import app.data.SkiStoreImpl
import com.galmelor.ski.app.remote.ro.PositionRo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteDataSourceImplTest {
    private val bed = DataTestBed()
    private val remote = RemoteDataSourceImpl(bed.checker, SkiStoreImpl(bed.checker, bed.elevationApi), bed.remoteQuery, bed.userService, bed.prefs)
    private val pairing = LocationRepositoryImpl(bed.store, PairingRepository(remote), bed.prefs)

    @After
    fun close() = bed.close()

    @Test
    fun pairedFriendsSeeEachOthersTrails() {
        bed.signIn("anna", "Anna")
        val token = pairing.fetchPairingToken().toBlocking().value()
        remote.uploadFcmToken("fcm-anna")
        // The upload is not awaited here, so the test polls the backend's record of tokens.
        bed.idleUntil { bed.backend.fcmTokens["anna"] == "fcm-anna" }
        remote.sendPositions("anna", listOf(PositionRo(47.1, 12.7, 5f, 1000))).toBlocking().first()
        // Sharing is switched on directly in the database before sign-out, so the trail reaches
        // the friend paired later.
        bed.db.getReference("prod/users/anna/options/masterSharing").setValue(true)
        bed.userService.signOut()

        bed.signIn("ben", "Ben")
        assertEquals("SUCCESS", pairing.pairWithFriend(token).toBlocking().value())
        assertEquals("Error", pairing.pairWithFriend("no-such-token").toBlocking().value())
        remote.sendFeedback(2, "Lift times are wrong", "ben@example.com").await()
        assertEquals("Lift times are wrong", bed.backend.feedback.single().get("detail").asString)

        val trails = remote.sendPositions("ben", listOf(PositionRo(47.2, 12.8, 3f, 2000))).toBlocking().first().friendsTrail
        assertEquals("anna", trails.single().friendId)
        assertEquals(listOf(47.1), trails.single().trail.map { it.lat })
        assertEquals("Anna", bed.read("prod/users/ben/friends/anna/nick"))
    }
}
