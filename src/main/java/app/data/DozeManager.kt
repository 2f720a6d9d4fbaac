/*
 * Runs one shared countdown timer and takes the Firebase database offline when it fires. wakeUp
 * brings the database back online or pushes the countdown back. The dozing flag is changed only by
 * compareAndSet, so each goOffline or goOnline call matches a real change of state. The first
 * timer starts when the object is first accessed.
 */
package app.data

import logging.Logger
import com.google.firebase.database.FirebaseDatabase
import rx.Observable
import rx.Subscription
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Takes the Firebase database offline once [timeToDoze] passes without a [wakeUp] call.
 */
object DozeManager {
    private val timeToDoze = 6L
    private val dozeTimeUnit = TimeUnit.MINUTES

    private var dozing = AtomicBoolean(false)

    /**
     * Cancels and replaces dozeSub as one step among restart calls, since the method locks on the
     * object.
     */
    @Synchronized
    private fun restartDozeTimer() {
        dozeSub.unsubscribe()
        startDozeTimer()
    }

    private fun startDozeTimer() {
        dozeSub = Observable.timer(timeToDoze, dozeTimeUnit)
                .subscribe { onDozeTimerTick(it) }
    }

    private fun onDozeTimerTick(t: Long) {
        startDoze()
    }

    private fun startDoze() {
        // Only the tick that finds the database awake takes it offline.
        if (dozing.compareAndSet(false, true)) {
            Logger.info("Firebase DB dozing off")
            FirebaseDatabase.getInstance().goOffline()
        }
    }

    lateinit var dozeSub: Subscription

    /**
     * Object members initialize in declaration order, so this must stay after timeToDoze and
     * dozeTimeUnit, or the timer would read them before they are set.
     */
    init {
        startDozeTimer()
    }

    fun wakeUp() {
        // After a doze, the old timer has already fired, so a new one is simply started. Otherwise
        // the running timer is restarted: wakeUp at minute 0 and again at minute 4 moves the doze
        // to minute 10.
        if (dozing.compareAndSet(true, false)) {
            startDozeTimer()
            Logger.info("Firebase DB waking up")
            FirebaseDatabase.getInstance().goOnline()
        } else {
            restartDozeTimer()
        }
    }
}
