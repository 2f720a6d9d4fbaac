/*
 * A foreground Android service that collects device locations, keeps only those near a ski area,
 * and regularly uploads the newest few to the server, passing the returned friend trails to
 * FriendSync. onCreate injects the dependencies, builds the fused location client and its
 * callback, creates the notification channel and starts a background HandlerThread whose looper
 * carries both the location callbacks and the send timer. An intent with extra "OP" equal to
 * "START" puts the service in the foreground, subscribes to permission and preference changes and
 * starts capture. Any other intent with extras while started shuts it down. handleLocations fills
 * pendingLocations and sendMyLocationsOut drains it.
 */
package com.galmelor.ski.app.view.friends

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Process
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.attrs.AppModel
import app.attrs.Injector
import rx.Observable
import rx.Subscription
import app.remote.RemoteDataSource
import app.remote2.AreaProximityFinder
import app.remote2.AuthSession
import app.remote2.BookingSettings
import app.remote2.FriendSync
import app.scheduler.MainScheduler
import com.google.gson.Gson
import appstate.AppPreferences
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.galmelor.ski.api.data.SkiLocation
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.FriendTrailsWrapper
import com.galmelor.ski.app.remote.ro.PositionRo
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationCallback
import logging.Logger
import permission.AccessState
import androidx.preference.PreferenceManager

/**
 * sending location updates to friends
 */
class LocationToFriendsUpdateService: Service() {
    @Inject lateinit var userService: AuthSession
    @Inject lateinit var areaService: AreaProximityFinder
    @Inject lateinit var optionService: BookingSettings
    @Inject lateinit var remoteDataSource: RemoteDataSource
    @Inject lateinit var friendService: FriendSync
    @Inject lateinit var preferencesDAO: AppPreferences
    @Inject lateinit var gson: Gson
    @Inject lateinit var model: AppModel

    /**
     * Set only after the first START finishes its setup, so repeated START intents are ignored and
     * permission changes do nothing before capture has begun.
     */
    private var started = false
    /**
     * Looper of the HandlerThread made in onCreate; startCapturing requests no location updates
     * while it is null.
     */
    private var looper: Looper? = null

    private var locationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var modelSubscription: Subscription? = null
    private var captureSubscription: Subscription? = null
    private var notificationManager: NotificationManager? = null

    /**
     * Filled by handleLocations and emptied by sendMyLocationsOut after each send attempt.
     */
    private val pendingLocations: MutableList<SkiLocation> = mutableListOf()

    /**
     * Restarts capture so that new location and send intervals take effect; stopping first keeps a
     * second location request and timer from running alongside the old ones. Registered only on
     * START and removed in releaseResources.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == AppPreferences.highIntervalKey) {
            stopCapturing()
            startCapturing()
        }
    }

    fun threadName() = "LocationToFriendsUpdateService"

    /**
     * With high interval on, locations come every 5 s at high accuracy and are sent every 15 s;
     * otherwise every 15 s (10 s fastest) at balanced accuracy and sent every 60 s. Location
     * updates need fine or coarse permission, but the send timer starts either way.
     */
    private fun startCapturing() {
        val isHighIntervalOn: Boolean = preferencesDAO.isHighIntervalOn()
        val request = LocationRequest()
        val sendIntervalHigh = 15000L
        if (isHighIntervalOn) {
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            request.setInterval(5000L)
            request.setFastestInterval(5000L)
        } else {
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            request.setInterval(15000L)
            request.setFastestInterval(10000L)
        }
        request.setSmallestDisplacement(0.0F) // always get updates

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            Logger.info("### requestLocationUpdates")
            val callback = locationCallback
            val threadLooper = looper
            if (callback != null && threadLooper != null) {
                locationClient?.requestLocationUpdates(request, callback, threadLooper)
            }
        }

        val sendInterval = if (isHighIntervalOn) sendIntervalHigh else 60000L
        Logger.debug("startCapturing - loc interval: ${request.interval} | send interval: ${sendInterval}")
        // The initial delay of 0 makes the first send happen right away, so positions left from
        // before a restart go out at once. The field is overwritten on each call, which is why
        // callers stop capture before starting it again.
        captureSubscription = Observable.interval(0L, sendInterval, TimeUnit.MILLISECONDS, MainScheduler.from(looper))
                .map { sendMyLocationsOut() }
                .subscribe()
    }

    /**
     * pendingLocations is not cleared here, so positions gathered before a stop are kept for the
     * next send.
     */
    private fun stopCapturing() {
        Logger.debug("capture stopped")
        if (locationCallback != null && locationClient != null) {
            locationClient?.removeLocationUpdates(locationCallback!!)
        }
        if (captureSubscription != null) {
            captureSubscription!!.unsubscribe()
        }
    }


    /**
     * Runs from both shutdown and onDestroy.
     */
    private fun releaseResources() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener)
        modelSubscription?.unsubscribe()
    }

    /**
     * stopSelf only asks the system to stop the service; onDestroy follows later and quits the
     * looper.
     */
    private fun shutdown() {
        stopForeground(true)
        stopCapturing()
        stopSelf()
        releaseResources()
        Logger.debug("service stopped")
    }

    /**
     * Copies the platform Location into the app's own type; time is the fix time in milliseconds
     * since the epoch.
     */
    private fun toSkiLocation(location: Location): SkiLocation {
        return SkiLocation(
                location.latitude,
                location.longitude,
                location.accuracy,
                location.speed,
                location.bearing,
                location.altitude,
                location.time)
    }

    /**
     * Tapping the notification opens MainActivityNew. FLAG_IMMUTABLE is added from API 23. The
     * channel id must match the one created in initNotificationChannel.
     */
    private fun buildNotification(): Notification {
        val notificationIntent = Intent(this, MainActivityNew::class.java)
        var pendingIntentFlag = 0
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, pendingIntentFlag)
        return NotificationCompat.Builder(this, "NotificationChannelLocation")
                .setContentIntent(pendingIntent)
                .setContentText(getString(R.string.notification_location_sharing_on))
                .setSmallIcon(R.drawable.icon)
                .setVibrate(longArrayOf())
                .build()
    }


    /**
     * A logged-out user stops the whole service and the batch is dropped; otherwise each fix is
     * kept only when findAreaProximity reports it is in an area.
     */
    private fun handleLocations(locations: List<Location>) {
        Logger.info("locations received - count: ${locations.size}")
        if (!userService.isLoggedIn) {
            shutdown() // not authorized anymore
            return
        }
        for (i in 0 until locations.size) {
            Logger.info("location - ${locations[i]}")
            val skiLocation = toSkiLocation(locations[i])
            // only keep locations close to an area
            val nearArea = areaService.findAreaProximity(skiLocation)
            if (nearArea.isInArea) {
                pendingLocations.add(skiLocation)
            }
        }
    }

    private fun handlePermission(state: AccessState) {
        when (state) {
            // Permission changes are ignored until START has run, because capture is started from
            // onStartCommand.
            // A repeated GRANTED restarts capture instead of adding a second request and timer.
            AccessState.GRANTED -> if (started) { stopCapturing(); startCapturing() }
            // started stays true here, so a later GRANTED starts capture again.
            AccessState.DENIED, AccessState.BLOCKED -> if (started) stopCapturing()
            else -> {}
        }
    }

    /**
     * The callback hands each batch to handleLocations; it runs on the looper passed to
     * requestLocationUpdates.
     */
    private fun initLocationClient() {
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                Logger.info("onLocationResult: ${locationResult}")
                handleLocations(locationResult.locations)
            }
        }
    }

    /**
     * On Android O and later, the channel is created with IMPORTANCE_NONE and no vibration or
     * lights so the ongoing notification stays silent; older versions need no channel.
     */
    private fun initNotificationChannel() {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name: CharSequence = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_NONE
            val channel = NotificationChannel("NotificationChannelLocation", name, importance)
            channel.enableVibration(false)
            channel.enableLights(false)
            notificationManager!!.createNotificationChannel(channel)
        }
    }

    /**
     * Upper bound on how many of the newest pending positions one send carries.
     */
    fun numberOfFriendLocationUpdatesToSend(): Int {
        return optionService.friendUpdateCount
    }

    /**
     * Example: 10 pending and a limit of 3 give subList(7, 10), so only the last three are sent
     * and the seven older ones are dropped by the clear. Because subList is a view on
     * pendingLocations, the positions are copied into PositionRo objects before the clear. With
     * nothing pending, an empty list is still sent.
     */
    private fun sendMyLocationsOut() {
        // Without a user id the method returns before the clear, so pending locations keep
        // building up until there is one.
        val userId = userService.uid ?: return
        val numberOfFriendLocationUpdatesToSend = numberOfFriendLocationUpdatesToSend()
        Logger.info("### sendMyLocationsOut - numberOfFriendLocationUpdatesToSend: ${numberOfFriendLocationUpdatesToSend}")
        var dataToSend: Iterable<SkiLocation> = pendingLocations
        // only send last xx elements of this list
        if (pendingLocations.size > numberOfFriendLocationUpdatesToSend) {
            dataToSend = pendingLocations.subList(pendingLocations.size - numberOfFriendLocationUpdatesToSend, pendingLocations.size)
        }
        val converted = ArrayList<PositionRo>()
        for (location in dataToSend) {
            converted.add(PositionRo(
                    location.lat,
                    location.lon,
                    location.accuracy,
                    location.millis))
        }

        Logger.debug("send my loc to server: $converted")
        // Friend trails from the reply go to FriendSync; errors are only logged.
        remoteDataSource.sendPositions(userId, converted).subscribe(
                { trailWrapper: FriendTrailsWrapper ->
                    friendService.updateFriendTrails(trailWrapper.friendsTrail)
                },
                { error: Throwable ->
                    Logger.debug("location send - error: ${error.message}")
                }
                )
        // Runs right after subscribing, whatever the outcome of the request.
        pendingLocations.clear()
    }

    /**
     * Injection comes first because every later step uses the injected fields.
     */
    override fun onCreate() {
        Logger.info("### onCreate");
        Injector.get(this).injectLocationToFriendsUpdateService(this)
        initLocationClient()
        initNotificationChannel()

        val handlerThread = HandlerThread(threadName(), Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread.start()
        looper = handlerThread.getLooper()
    }

    /**
     * Quitting the looper ends the background thread, so no more location callbacks or timer ticks
     * are handled there.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
        looper?.quit()
    }

    /**
     * Only intents with extras are acted on. "START" sets everything up once; any other OP, or
     * none, shuts down a started service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info("### onStartCommand - should start: ${intent?.extras?.get("OP")}")

        //Returning START_NOT_STICKY - we don't want service restarted in case it's killed.
        if (intent != null && intent.extras != null) {
            val op = intent.extras!!["OP"]
            if ("START" == op) {
                if (!started) {
                    // Goes into the foreground before the rest of the setup, showing the
                    // notification built above.
                    startForeground(123, buildNotification())
                    modelSubscription = model.permissionStatusChanges().subscribe { handlePermission(it) }
                    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener)
                    Logger.debug("service startet in foreground")
                    startCapturing()
                    started = true
                }
            } else if (started) {
                started = false
                shutdown()
            }
        }

        return START_NOT_STICKY
    }

    /**
     * Returns null, so the service cannot be bound; it is controlled only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
