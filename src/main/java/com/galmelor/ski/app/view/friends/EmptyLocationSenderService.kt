/*
 * Runs a repeating friend refresh, controlled by an "OP" extra in each start intent. "START"
 * begins an RxJava interval that calls FriendSync.refreshFriends immediately and then every six
 * minutes. The started flag makes sure repeated START intents do not stack extra timers. Any other
 * OP value stops the timer and the service.
 */
package com.galmelor.ski.app.view.friends

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.attrs.Injector
import logging.Logger
import rx.Observable
import rx.Subscription
import app.remote.RemoteDataSource
import app.remote2.AuthSession
import app.remote2.FriendSync
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

class EmptyLocationSenderService : Service() {

    lateinit var gson: Gson
    lateinit var userService: AuthSession
    lateinit var remoteDataSource: RemoteDataSource
    lateinit var friendService: FriendSync

    /**
     * True while the interval subscription is live. It is reset only in shutDown.
     */
    private var started = false
    private var locationTimer: Subscription? = null

    override fun onCreate() {
        super.onCreate()
        Injector.get(this).injectEmptyLocationSenderService(this)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopped without an OP intent (stopService or the system), the timer must end too.
        locationTimer?.unsubscribe()
    }


    private fun onTick(tick: Long) {
        friendService.refreshFriends()
    }

    private fun shutDown() {
        Logger.log("EmptyLocationSenderService shutting down")
        locationTimer?.unsubscribe()
        locationTimer = null
        started = false
        stopSelf()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        intent?.extras?.let {
            // An intent with no extras is ignored. An OP that is anything other than "START",
            // including a missing key that reads as null, goes to shutDown.
            when (it.get("OP")) {
                "START" -> {
                    if (!started) {
                        Logger.log("EmptyLocationSenderService starting up")
                        // An initial delay of 0 makes the first refresh happen right away. By
                        // default, Observable.interval ticks on RxJava's computation scheduler,
                        // not on the main thread.
                        locationTimer = Observable.interval(0, 6, TimeUnit.MINUTES).subscribe { tick ->
                            onTick(tick)
                        }
                        started = true
                    }
                }
                else -> {
                    shutDown()
                }
            }
        }
        // If the system kills the service, it is not recreated, so the refresh resumes only after
        // a new START intent.
        return START_NOT_STICKY
    }
}
