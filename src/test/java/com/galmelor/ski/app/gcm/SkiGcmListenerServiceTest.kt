/*
 * Sends pushes straight to SkiGcmListenerService.onStartCommand, with intent extras standing for
 * the message data. Anna is signed in and Ben is her friend. A LOCATIONS push must store Ben's
 * trail in preferences and in the friend store. A debug push must show a notification with its
 * text. A FRIEND push must post FriendAddedEvent only when its userId is the signed-in user.
 */
package com.galmelor.ski.app.gcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.preference.PreferenceManager
import app.events.FriendAddedEvent
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.annaAndBen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** C7: pushes from Firebase Cloud Messaging. */
@RunWith(RobolectricTestRunner::class)
class SkiGcmListenerServiceTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun pushesStoreTrailsShowDebugMessagesAndPostFriendsOfThisUserOnly() {
        bed.annaAndBen()
        val gcm = Robolectric.buildService(SkiGcmListenerService::class.java).create().get()
        var id = 0
        // Each push gets a new start id, 1, 2 and so on, and every pair becomes one string extra.
        fun push(vararg data: Pair<String, String>) = gcm.onStartCommand(Intent().apply { data.forEach { putExtra(it.first, it.second) } }, 0, ++id)

        push("messageType" to "LOCATIONS", "userId" to "anna",
            "friendTrails" to """[{"friendId":"ben","lastSeen":5000,"trail":[{"lat":47.01,"lon":11.01,"acc":5.0,"time":5000}]}]""")
        bed.idleUntil { PreferenceManager.getDefaultSharedPreferences(bed.app).getString("FRIEND_TRAILS", "")!!.contains("47.01") }
        // Ben's lastSeen of 5000 comes from the pushed JSON.
        assertEquals(5000L, bed.injected.friendSync.getFriendStore().friends.single().trail?.lastSeen)

        push("messageType" to "debug", "debugMessage" to "Lifts open")
        val notifications = shadowOf(bed.app.getSystemService(NotificationManager::class.java))
        bed.idleUntil { notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TEXT) == "Lifts open" } }

        val added = mutableListOf<String>()
        val subscription = bed.bus.subscribe(FriendAddedEvent::class.java) { added += it.nickname }
        // Carl's push is sent first, so if it posted an event, Dora would appear in the list
        // beside Ben.
        push("messageType" to "FRIEND", "userId" to "carl", "originNickname" to "Dora")
        push("messageType" to "FRIEND", "userId" to "anna", "originNickname" to "Ben")
        bed.idleUntil { added.isNotEmpty() }
        assertEquals(listOf("Ben"), added)
        // Unsubscribed so the handler does not outlive the test.
        subscription.unsubscribe()
    }
}
