/*
 * Runs a started, unbound service that records location fixes for one entity while a capture is
 * active. An intent whose OP extra is START takes the entity from its extras, clears stored points
 * and then connects the Google API client; onConnected requests fused location updates, which
 * arrive on a private HandlerThread looper. Each fix within the accuracy threshold is stored
 * through the location repository and, once stored, posted to the event bus on the main scheduler.
 * Any other intent stops updates and clears points, and a null intent only clears points. Bus
 * requests for the current entity are answered from the service's own fields.
 */
package com.galmelor.ski.app.view.editandcapture

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Process
import androidx.core.content.ContextCompat
import app.events.EntityBeingCapturedEvent
import app.events.EntityRequestEvent
import app.events.EntityLocation
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.galmelor.ski.api.data.LatLonAcc
import com.galmelor.ski.app.R
import app.remote2.BookingSettings
import app.remote2.LocationRepository
import event.EventBus
import app.attrs.Injector
import logging.Logger
import rx.Observable
import rx.Subscription
import app.scheduler.MainScheduler
import java.util.Date

class GeoCaptureLocationService : Service(), LocationListener, ConnectionCallbacks, OnConnectionFailedListener {


    /**
     * Set from resources in onCreate, so accuracyThreshold cannot be read before then.
     */
    private lateinit var defaultAccuracy: String
    private var looper: Looper? = null

    private var apiClient: GoogleApiClient? = null

    /**
     * True from a START until the next stop; a second START checks it to tear down the running
     * connection before reconnecting.
     */
    private var capturing: Boolean = false

    private var entityId: String? = null
    private var entityName: String? = null
    /**
     * A stop resets entityId and entityName but not this flag, so request events after a stop
     * still report the last START's value.
     */
    private var appendMode: Boolean = false

    private var busSubscription: Subscription? = null
    lateinit var sharedPref: SharedPreferences
    lateinit var bus: EventBus
    lateinit var dataService: LocationRepository
    lateinit var optionService: BookingSettings

    /**
     * Parsed on every read, so a changed preference applies to the next fix; the stored string
     * must be an integer, e.g. "20" gives 20.0 metres, because toInt throws on a value such as
     * "12.5".
     */
    private val accuracyThreshold: Float
        get() {
            val prefKey = getString(R.string.pref_accuracy_threshold)
            val stringValue = sharedPref.getString(prefKey, defaultAccuracy)
            return (stringValue ?: defaultAccuracy).toInt().toFloat()
        }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Emits one item observed on the main scheduler, so the bus post runs there whichever thread
     * calls this, including the location looper.
     */
    private fun publishAsync(event: Any) {
        Observable.just(1).observeOn(MainScheduler.getScheduler())
                .subscribe { bus.post(event) }

    }

    /**
     * Called only from onConnected, so the client is connected and onCreate has set looper; fixes
     * are delivered on that background looper, not the main thread.
     */
    private fun requestLocationUpdates() {
        val locationRequest = LocationRequest()
        locationRequest.setSmallestDisplacement(optionService.geoSmallestDisplacement.toFloat())
        locationRequest.setInterval(optionService.geoInterval)
        locationRequest.setFastestInterval(optionService.geoFastestInterval)
        locationRequest.setPriority(optionService.geoPriority)
        // Either fine or coarse is enough; with neither, no updates are requested and nothing is
        // reported.
        val hasFineLocationPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val hasCoarseLocationPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (hasFineLocationPermission || hasCoarseLocationPermission) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient!!, locationRequest,
                    this, looper!!)
        }
    }

    companion object {
        private val threadName = GeoCaptureLocationService::class.java.simpleName
    }

    override fun onCreate() {
        Logger.log("onCreate GeoCaptureLocationService ${Date()}")
        Injector.get(this).injectGeoCaptureLocationService(this)
        defaultAccuracy = getString(R.string.pref_accuracy_default)
        if (apiClient == null) {
            apiClient = GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()
        }
        // Location callbacks run on this thread; onDestroy quits its looper.
        val thread = HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        looper = thread.looper
        // Answers requests for the entity currently being captured.
        busSubscription = bus.subscribeKClass(EntityRequestEvent::class) {
            bus.post(EntityBeingCapturedEvent(entityId, entityName, appendMode))
        }
    }

    override fun onDestroy() {
        busSubscription?.unsubscribe()
        busSubscription = null
        // Ends a capture that no STOP ended, and the background thread.
        if (apiClient!!.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient!!, this)
            apiClient!!.disconnect()
        }
        looper?.quit()
        Logger.log("onDestroy GeoService")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("onStartCommand")
        var shouldRestart = false
        // run yields a non-null Boolean whenever intent is present, so the elvis branch and its
        // also block run only for a null intent, which is what a START_STICKY restart delivers.
        val shouldStart = intent?.run {
            Logger.log("intent contained op ${intent.extras?.get("OP")} so shouldStart=${"START" == intent.extras?.get("OP")}")
            "START" == intent.extras?.get("OP")
        } ?: false.also { shouldRestart = true }

        // A restart has lost the entity fields, so capture is not resumed and stored points are
        // cleared instead.
        if (shouldRestart) {
            Logger.log("GeoService stopping after restart - user must restart")
            dataService.clearCapturedPoints().subscribe {
                Logger.log("Captured points cleared.")
            }
        } else if (shouldStart) {
            Logger.log("GeoService starting capture.")
            // Dropping the old connection first means the connect below fires onConnected again,
            // so updates are requested afresh for the new entity.
            if (capturing && apiClient!!.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient!!, this)
                apiClient!!.disconnect()
            }
            intent?.extras?.let {
                entityId = it.getString("ENTITY_ID")
                entityName = it.getString("ENTITY_NAME")
                appendMode = it.getBoolean("APPEND_MODE")
            }
            capturing = true
            // Connecting only after the clear completes keeps fixes of the new capture from being
            // wiped by that clear.
            dataService.clearCapturedPoints().subscribe {
                apiClient!!.connect()
            }
        } else {
            Logger.log("GeoService stopping capture.")
            if (apiClient!!.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient!!, this)
                apiClient!!.disconnect()
            }
            capturing = false
            entityId = null
            entityName = null
            dataService.clearCapturedPoints().subscribe {
                Logger.log("Points cleared.")
            }
        }

        // When the system recreates the service it passes a null intent, which the restart branch
        // above handles.
        return Service.START_STICKY
    }

    override fun onConnected(connectionHint: Bundle?) {
        Logger.log("onConnected GeoService")
        requestLocationUpdates()
    }

    override fun onConnectionSuspended(cause: Int) {
        Logger.log("onConnectionSuspended GeoService")
    }

    override fun onLocationChanged(location: Location) {
        Logger.log("onLocationChanged GeoService for $entityId $location")

        // With a threshold of 20, a fix with 15 m accuracy is kept and one with 25 m is dropped.
        if (location.accuracy <= accuracyThreshold) {
            // Nanoseconds since boot become milliseconds, e.g. 5,000,000,000 ns gives 5000 ms;
            // this is not wall-clock time.
            val timeMillis = location.elapsedRealtimeNanos / 1000000
            val newLatLon = LatLonAcc(location.latitude, location.longitude, location.accuracy,
                    timeMillis)

            dataService.addCapturedPoint(newLatLon, System.nanoTime()).subscribe {
                // A STOP may have cleared the entity while the point was being stored.
                val id = entityId ?: return@subscribe
                publishAsync(EntityLocation(id, newLatLon))
            }
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Logger.log("onConnectionFailed GeoService")
    }
}
