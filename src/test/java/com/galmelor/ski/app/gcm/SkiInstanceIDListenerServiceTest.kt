/*
 * Delivers a new token through the ACTION_NEW_TOKEN intent. The token must end up in FCM_TOKEN and
 * must clear SENT_FCM_TOKEN_TO_SERVER. The next MainActivityNew start then uploads it for Anna and
 * sets the flag again.
 */
package com.galmelor.ski.app.gcm

import android.content.Intent
import android.preference.PreferenceManager
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.start
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** C8: a new token from Firebase Cloud Messaging. */
@RunWith(RobolectricTestRunner::class)
class SkiInstanceIDListenerServiceTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun aNewTokenIsStoredAndSentToTheBackendOnTheNextStart() {
        bed.signIn("anna", "Anna")
        val prefs = PreferenceManager.getDefaultSharedPreferences(bed.app)
        // Set to true first, so clearing the flag can only come from the new token.
        prefs.edit().putBoolean("SENT_FCM_TOKEN_TO_SERVER", true).commit()
        bed.start(SkiInstanceIDListenerService::class.java,
            Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "fcm-2"))
        bed.idleUntil { prefs.getString("FCM_TOKEN", null) == "fcm-2" }
        assertFalse(prefs.getBoolean("SENT_FCM_TOKEN_TO_SERVER", true))

        bed.launch(MainActivityNew::class.java)
        // Both conditions are polled together because the upload and the flag update are
        // asynchronous.
        bed.idleUntil { bed.backend.fcmTokens["anna"] == "fcm-2" && prefs.getBoolean("SENT_FCM_TOKEN_TO_SERVER", false) }
    }
}
