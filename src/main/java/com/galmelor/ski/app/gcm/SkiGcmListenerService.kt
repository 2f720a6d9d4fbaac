/*
 * Receives Firebase push messages, drops any addressed to a user id other than the signed-in
 * session's, and acts on the rest by message type. FRIEND messages become a FriendAddedEvent
 * posted to the event bus on the main thread. LOCATIONS messages are parsed from JSON into friend
 * trails and handed to FriendSync. Debug messages raise a local notification. Fields are injected
 * lazily on the first message rather than in onCreate, guarded by a synchronized flag, and any
 * exception during processing is logged and the message discarded.
 */
package com.galmelor.ski.app.gcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.FriendTrail
import event.EventBus
import app.events.FriendAddedEvent
import app.attrs.Injector
import logging.Logger
import app.remote2.AuthSession
import app.remote2.FriendSync
import javax.inject.Inject

class SkiGcmListenerService : FirebaseMessagingService() {
    @Inject lateinit var bus: EventBus
    @Inject lateinit var userService: AuthSession
    @Inject lateinit var friendService: FriendSync
    @Inject lateinit var gson: Gson
    /**
     * True while the injected fields are not set yet; cleared after the first injection so it runs
     * once.
     */
    private var needsInjection = true

    companion object {
        private fun dispatchEvent(service: SkiGcmListenerService, event: Any, integer: Int?) {
            service.bus.post(event)
        }
    }

    /**
     * Synchronized so that two messages arriving together cannot both run the injection or read
     * the flag halfway through.
     */
    @Synchronized
    private fun ensureInitialized() {
        if (needsInjection) {
            Injector.get(this).injectGcmListenerService(this)
            needsInjection = false
        }
    }

    private fun postToBus(event: Any) {
        // Emits one value and observes it on the main thread, so the event is posted there
        // whatever thread delivered the push.
        rx.Observable.just(1)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .forEach { integer -> dispatchEvent(this, event, integer) }
    }

    /**
     * Handles a push payload according to its message type.
     */
    private fun handleMessage(data: Map<String, String>, messageType: String?) {
        if ("FRIEND" == messageType) {
            // A FRIEND message without originNickname is ignored without logging.
            val nickname = data["originNickname"] ?: return
            postToBus(FriendAddedEvent(nickname))
        } else if ("LOCATIONS" == messageType) {
            // The TypeToken subclass keeps the generic List<FriendTrail> type for Gson, which
            // erasure would otherwise lose.
            val responseType = FriendTrailListToken().type
            val trails = gson.fromJson<List<FriendTrail>>(data["friendTrails"], responseType)
            // Gson returns null when friendTrails is absent from the payload; malformed JSON
            // throws instead and ends up in the catch in onMessageReceived.
            if (trails == null) {
                Logger.error("Failed to parse FriendTrail")
                return
            }
            friendService.updateFriendTrails(trails)
        } else if ("debug" == messageType) {
            // for debugging
            val pushMessage = Notification.Builder(this)
                    .setContentTitle("Debug message received")
                    .setContentText(data["debugMessage"])
                    .setSmallIcon(R.drawable.ic_home_black_24px)
                    .setAutoCancel(true)
                    .build()
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The fixed id 0 makes each debug notification replace the previous one.
            notificationManager.notify(0, pushMessage)
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        ensureInitialized()
        Logger.debug("Message: " + message.data)
        try {
            val data = message.data
            val messageType = data["messageType"]
            val destUserId = data["userId"]
            // make sure the message is intended to current user.
            if (destUserId != null) {
                if (destUserId != userService.uid) {
                    Logger.warn("Message came for other user, dropping.")
                    return
                }
            }
            handleMessage(data, messageType)
        } catch (ex: Exception) {
            Logger.error("Failed to process message, dropping.", ex)
        }
    }

    private class FriendTrailListToken : TypeToken<List<FriendTrail>>()
}
