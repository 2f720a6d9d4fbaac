/*
 * Base service that receives fused location updates on its own background thread, with subclasses
 * supplying the priority, intervals, smallest displacement and thread name. onCreate builds the
 * Google API client and starts a HandlerThread. A start command whose extras carry OP=START
 * connects the client, and onConnected then registers the location request on that thread's
 * looper. Commands with extras but another OP remove the updates and disconnect. Subclasses can
 * call updateInterval to register again with a new period.
 */
package app.area3

import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Process
import com.google.android.gms.location.LocationRequest
import logging.Logger

abstract class LocationService : Service(), com.google.android.gms.location.LocationListener,
    com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

  private var looper: Looper? = null
  private var requesting: Boolean = false
  private var apiClient: com.google.android.gms.common.api.GoogleApiClient? = null
  /**
   * Interval of the last registered request; updateInterval compares against it so the same period
   * is not registered twice.
   */
  private var lastInterval = 0L
  /**
   * Ten minutes in milliseconds.
   */
  private val defaultInterval = 10 * 1000 * 60L

  override fun onBind(intent: Intent): IBinder? = null

  private fun requestLocationUpdates(interval: Long, fastestInterval: Long,
      minDisplacement: Long,
      priority: Int) {
    lastInterval = interval
    Logger.log("refreshing location request for $threadName with interval of " +
        "$interval, fastest $fastestInterval, displace $minDisplacement");
    val request = LocationRequest();
    request.setSmallestDisplacement(minDisplacement.toFloat())
    request.setInterval(interval)
    request.setFastestInterval(fastestInterval)
    request.setPriority(priority)
    // either fine or coarse location permission is enough
    if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
        androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
      return
    }
    // Callbacks are delivered on the background looper made in onCreate; this call needs that
    // looper and a connected client, which reaching it through onConnected provides.
    com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient!!, request, this, looper!!)
  }

  override fun onConnectionFailed(result: com.google.android.gms.common.ConnectionResult) {
    // A connection to Google APIs could not be established.
    Logger.log("onConnectionFailed $threadName")
  }

  override fun onConnectionSuspended(cause: Int) {
    // The connection to Google Play services was lost.
    Logger.log("onConnectionSuspended $threadName")
  }

  override fun onConnected(connectionHint: Bundle?) {
    // Runs once apiClient.connect() succeeds and registers using the subclass's values.
    requestLocationUpdates(interval, fastestInterval, smallestDisplacement, priority)
  }

  abstract protected val priority: Int
  abstract protected val smallestDisplacement: Long
  abstract protected val interval: Long
  abstract protected val fastestInterval: Long
  abstract protected val threadName: String

  protected fun stopLocationUpdates() {
    // Updates are removed and the client torn down only while it is connected; otherwise nothing
    // happens.
    if (apiClient!!.isConnected()) {
      com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient!!, this)
      apiClient!!.disconnect()
    }
  }

  protected fun updateInterval(period: Long) {
    if (lastInterval != period) {
      // Below ten minutes the subclass's fastest interval is kept; at or above it, fastest equals
      // the period, e.g. a 15-minute period gives 900000 ms for both.
      requestLocationUpdates(period, if (period < defaultInterval) fastestInterval else period,
          smallestDisplacement, priority)
    }
  }

  override fun onCreate() {
    if (apiClient == null) {
      apiClient = com.google.android.gms.common.api.GoogleApiClient.Builder(this)
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .addApi(com.google.android.gms.location.LocationServices.API)
          .build()
    }

    // Background-priority thread whose looper receives the location callbacks; onDestroy quits it.
    val thread = HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND)
    thread.start()
    looper = thread.looper
  }

  override fun onDestroy() {
    // Releases what onCreate made: the updates, if still requested, and the background thread.
    stopLocationUpdates()
    looper?.quit()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    var start = false
    var noExtras = true
    if (intent != null) {
      val extras = intent.extras
      if (extras != null) {
        noExtras = false
        // Any OP other than START, including a missing one when extras exist, counts as stop;
        // intents without extras change nothing.
        val op = extras["OP"]
        start = "START".equals(op)
      }
    }
    if (!noExtras) {
      if (start) {
        // requesting keeps repeated START commands from calling connect() again.
        if (!requesting) {
          apiClient!!.connect()
          requesting = true
        }
      } else {
        stopLocationUpdates()
        requesting = false
      }
    }

    // The system does not restart the service after killing it; a new start command is needed.
    return Service.START_NOT_STICKY // just do what's requested
  }
}
