/*
 * Android service that tracks the device location while it is started with OP set to START. When
 * it starts, it subscribes to the model's permission changes and requests fused location updates
 * using the interval, priority and displacement from BookingSettings. Results arrive on a
 * background HandlerThread looper, and each result is converted to a SkiLocation and passed to the
 * model. onCreate must run before onStartCommand, because it performs the injection and creates
 * the client, callback and looper that the start path needs. Any other OP value removes the
 * updates and stops the service.
 */
package com.galmelor.ski.app.services

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Process
import androidx.core.content.ContextCompat
import app.attrs.AppModel
import app.attrs.Injector
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationCallback
import logging.Logger
import permission.AccessState
import app.remote2.BookingSettings
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.galmelor.ski.api.data.SkiLocation
import javax.inject.Inject

class LocationService : Service() {
    @Inject
    lateinit var model: AppModel

    @Inject
    lateinit var optionService: BookingSettings

    /**
     * Stops a repeated START from subscribing or requesting updates a second time. Permission
     * events act only while this flag is true.
     */
    private var running = false
    /**
     * Looper of the background thread created in onCreate. Location callbacks are delivered on it,
     * so reportLocation runs off the main thread.
     */
    private var looper: Looper? = null

    private var locationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    override fun onCreate() {
        Logger.d("### onCreate")

        // Must come before anything reads model or optionService, since both are lateinit and
        // would throw if accessed unset.
        Injector.get(this).injectLocationService(this)

        initLocationClient()

        HandlerThread(getThreadName(), Process.THREAD_PRIORITY_BACKGROUND).apply {
            start()
            this@LocationService.looper = this.looper
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cleanup()
    }

    // The "OP" extra set to "START" begins tracking; any other value stops the service
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without extras, is ignored, so it neither starts nor stops
        // tracking.
        val isBadRequest = intent==null || intent.extras==null
        if (!isBadRequest) {
            val op = intent.extras!!.get("OP")
            if ("START" == op) {
                if (!running) {
                    model.permissionStatusChanges()
                        .subscribe { state -> onPermissionState(state) }
                    running = true
                    startLocationUpdates()
                }
            } else {
                stopTracking()
                running = false
            }
        }
        // START_NOT_STICKY means the system does not recreate this service on its own after
        // killing it.
        return START_NOT_STICKY
    }

    fun getThreadName(): String {
        return "LocationService"
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun stopTracking() {
        stopLocationUpdates()
        stopSelf()
        cleanup()
        Logger.info("service stopped")
    }

    private fun initLocationClient() {
        locationClient = LocationServices.getFusedLocationProviderClient(this)

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                reportLocation(locationResult.locations)
            }
        }
    }

    private fun startLocationUpdates() {
        val locationRequest = LocationRequest.create()
        // The smallest displacement is converted because the request API takes a Float.
        locationRequest.setPriority(optionService.areaPriority)
        locationRequest.setInterval(optionService.areaInterval)
        locationRequest.setFastestInterval(optionService.areaFastestInterval)
        locationRequest.setSmallestDisplacement(optionService.areaSmallestDisplacement.toFloat())

        // These are set in onCreate, so if they are missing the method returns without requesting
        // anything.
        if (locationCallback == null || looper == null || locationClient == null) {
            return
        }
        // Either fine or coarse permission is enough. If both are missing, it returns silently,
        // and a later GRANTED event calls this method again.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            ) {
            return
        }

        locationClient!!.requestLocationUpdates(
            locationRequest,
            locationCallback!!,
            looper!!,
        )
    }

    private fun stopLocationUpdates() {
        // Does nothing if the client was never created.
        if (locationCallback==null || locationClient==null) {
            return
        }
        locationClient!!.removeLocationUpdates(locationCallback!!)
    }

    private fun cleanup() {
    }

    private fun reportLocation(locations: List<Location>) {
        // Only the first location in a batch is submitted, and any later ones in the same result
        // are dropped.
        val location = locations.first().toSkiLocation()
        model.submitLocation(location)
    }

    private fun onPermissionState(state: AccessState) {
        // GRANTED requests updates again, while DENIED and BLOCKED remove them. The running check
        // keeps permission events from restarting updates after a stop, and any other state is
        // ignored.
        when (state) {
            AccessState.GRANTED -> {
                if (running) {
                    startLocationUpdates()
                }
            }

            AccessState.DENIED,
            AccessState.BLOCKED -> {
                if (running) {
                    stopLocationUpdates()
                }
            }

            else -> {}
        }
    }
}

/**
 * Copies the fix field by field, and time is Location's epoch time in milliseconds.
 */
private fun Location.toSkiLocation(): SkiLocation {
    return SkiLocation(
        lat = this.latitude,
        lon = this.longitude,
        accuracy = this.accuracy,
        speed = this.speed,
        bearing = this.bearing,
        altitude = this.altitude,
        millis = this.time,
    )
}
