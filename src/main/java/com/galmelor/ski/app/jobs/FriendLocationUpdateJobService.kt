/*
 * Runs as a scheduled job that gets a device location, checks it against the locally cached areas,
 * and if it lies in one sends it to the backend, passing the returned friend trails to FriendSync.
 * onCreate injects dependencies, opens the area cache, prepares the location request and starts a
 * HandlerThread whose looper receives area results and the timeout. onStartJob arms a 30-second
 * timeout and requests location updates. The first location that resolves to an area, the timeout,
 * or missing permission ends the job through finishJob, which reports completion without
 * rescheduling and removes updates and the timer.
 */
package com.galmelor.ski.app.jobs

import android.Manifest
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.pm.PackageManager
import android.location.Location
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import androidx.core.content.ContextCompat
import app.cache.AreaCacheStore
import app.cache.SkiDatabaseHelper
import app.cache.SqliteAreaCacheStore
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.galmelor.ski.app.remote.ro.FriendTrailsWrapper
import com.galmelor.ski.app.remote.ro.PositionRo
import rx.Subscription
import app.attrs.Injector
import logging.Logger
import androidx.preference.PreferenceManager
import app.remote.RemoteDataSource
import app.remote2.FriendSync
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FriendLocationUpdateJobService : JobService() {
    @Inject lateinit var remoteDataSource: RemoteDataSource
    @Inject lateinit var friendService: FriendSync
    private val tag = "FriendLocationUpdateJobService"
    private val timeoutSeconds: Long = 30
    private var locationClient: FusedLocationProviderClient? = null
    /**
     * Kept from onStartJob so that finishJob reports completion for the same job.
     */
    private var jobParams: JobParameters? = null
    private lateinit var locationRequest: LocationRequest
    private var locationCallback: LocationCallback? = null
    private var timeoutSubscription: Subscription? = null
    /**
     * Looper of the HandlerThread started in onCreate; it is quit in onDestroy.
     */
    private lateinit var looper: Looper
    private val gson = Gson()
    private lateinit var dao: AreaCacheStore

    companion object {

        /**
         * Queries the SQLite area cache, which is why handleLocation runs it on the io scheduler;
         * the integer is only the value emitted by just(1).
         */
        private fun findAreaId(service: FriendLocationUpdateJobService, location: Location, integer: Int?): String? {
            return service.dao.findAreaIdAt(location.latitude, location.longitude)
        }

        /**
         * A null areaId (location outside every cached area) leaves the job running, so a later
         * location update or the timeout decides how it ends.
         */
        private fun onAreaIdResolved(service: FriendLocationUpdateJobService, location: Location, areaId: String?) {
            if (areaId != null) {
                service.sendLocation(location)
                service.finishJob()
            }
        }

        private fun onTimeout(service: FriendLocationUpdateJobService, tick: Long?) {
            Logger.debug("job took too long")
            service.finishJob()
        }

        private fun onSendSuccess(service: FriendLocationUpdateJobService, wrapper: FriendTrailsWrapper) {
            service.friendService.updateFriendTrails(wrapper.friendsTrail)
        }

        private fun onSendError(e: Throwable) {
            Logger.info("location send - error: " + e.message)
        }
    }

    /**
     * May run twice, from finishJob and onStopJob; the second time there is no timer left to
     * cancel, and removing the same callback is simply repeated.
     */
    private fun cleanup() {
        Logger.debug("cleanup")
        val callback = locationCallback
        if (callback != null) {
            locationClient?.removeLocationUpdates(callback)
        }
        if (timeoutSubscription != null) {
            timeoutSubscription!!.unsubscribe()
        }
        timeoutSubscription = null
    }

    /**
     * signal that work is done.
     */
    private fun finishJob() {
        Logger.debug("finish")
        // needsReschedule is false: the job counts as done whether or not a position was sent.
        jobFinished(jobParams, false)
        cleanup()
    }

    private fun handleLocation(location: Location) {
        // Accuracy is a radius in metres, so a fix of 1500 m is dropped and the next update is
        // awaited.
        if (location.accuracy > 1000f) {
            Logger.debug("Ignoring location as too inaccurate")
            return
        }
        // Resolve the area away from the service looper, then send the position back on it.
        val areaLookup = rx.Observable.just(1)
                .observeOn(rx.schedulers.Schedulers.io())
                .map { integer -> findAreaId(this, location, integer) }

        // The area result comes back on the job's HandlerThread, the same looper the timeout uses.
        areaLookup.observeOn(rx.android.schedulers.AndroidSchedulers.from(looper))
                .subscribe { areaId -> onAreaIdResolved(this, location, areaId) }

    }

    private fun sendLocation(location: Location) {

        // A missing or empty userId preference is taken to mean nobody is logged in.
        val userId = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("userId", "")
        if (userId == null || userId.length == 0) {
            Logger.debug("user logged out, not sending")
            return
        }
        val pos = PositionRo(location.latitude, location.longitude,
                location.accuracy, location.time)
        this.remoteDataSource.sendPositions(userId, listOf<PositionRo>(pos))
                .subscribe(
                        { wrapper -> onSendSuccess(this, wrapper) },
                        { e -> onSendError(e) })
    }

    private fun setupLocationRequest() {
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        locationRequest = LocationRequest()
        // Updates every 3 s, at most once per second, with no minimum displacement, so a
        // stationary device keeps producing fixes until the job ends.
        locationRequest.setFastestInterval(1000)
        locationRequest.setInterval(3000)
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        locationRequest.setSmallestDisplacement(0f)

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                handleLocation(locationResult.lastLocation)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Injection must come before any use of remoteDataSource or friendService.
        Injector.get(this).injectFriendLocationUpdateJobService(this)
        Logger.debug("### onCreate")
        dao = SqliteAreaCacheStore(SkiDatabaseHelper(this), gson)
        this.setupLocationRequest()
        // Dedicated thread whose looper receives the area-lookup results and the timeout callback.
        val thread = HandlerThread(tag, Process.THREAD_PRIORITY_DEFAULT)
        thread.start()
        looper = thread.looper
    }

    override fun onDestroy() {
        super.onDestroy()
        looper.quit()
    }

    override fun onStartJob(params: JobParameters): Boolean {
        Logger.info("onStartJob")
        jobParams = params
        // Finish the job if it has not completed in time.
        val timer = rx.Observable.timer(timeoutSeconds, TimeUnit.SECONDS)
        timeoutSubscription = timer.observeOn(rx.android.schedulers.AndroidSchedulers.from(looper))
                .subscribe { tick -> onTimeout(this, tick) }
        // Either fine or coarse permission is enough; only with neither is the job ended at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.debug("### no permission for getting location")
            finishJob()
        } else {
            Logger.debug("requestLocation")
            // Location callbacks are delivered on the looper of the thread calling onStartJob; if
            // it has none, no updates are requested and only the timeout ends the job.
            val currentThreadLooper = Looper.myLooper()
            if (currentThreadLooper != null) {
                val callback = locationCallback
                if (callback != null) {
                    this.locationClient?.requestLocationUpdates(locationRequest, callback,
                    currentThreadLooper)
                }
            }
        }
        // true tells the scheduler the work continues asynchronously until jobFinished is called.
        return true
    }

    override fun onStopJob(parameters: JobParameters): Boolean {
        Logger.info("onStopJob")
        cleanup()
        // false: the job is not rescheduled after the system stops it.
        return false
    }

}
