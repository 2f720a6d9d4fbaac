/*
 * Sends a friend-location update as an upstream Firebase Cloud Messaging message. The payload is
 * serialized to JSON under the "message" key and tagged with type "FRI_LOC". Each message is
 * addressed to the app's sender id at gcm.googleapis.com and gets a random UUID as its message id.
 */
package app.data

import com.galmelor.ski.app.R
import com.galmelor.ski.app.SkiApp
import com.galmelor.ski.app.remote.ro.PositionUpdateRo
import com.google.gson.Gson
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID

object GcmPositionSender {
    fun sendPositionUpdate(message: PositionUpdateRo, gson: Gson) {
        sendMessage(message, "FRI_LOC", gson)
    }

    private fun sendMessage(payload: Any, messageType: String, gson: Gson) {
        FirebaseMessaging
                .getInstance()
                .send(RemoteMessage.Builder(
                        SkiApp
                        .instance
                        .getString(R.string.gcmSenderId) + "@gcm.googleapis.com")
                        .setMessageId(UUID.randomUUID().toString())
                        .addData("message", gson.toJson(payload))
                        .addData("messageType", messageType)
                        .build())
    }

}
