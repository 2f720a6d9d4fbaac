/*
 * Splash screen that checks for Google Play services and then prepares the app before opening
 * MainActivityNew. When services are present, startInit sets up lifecycle callbacks, Firebase and
 * the database environment on the main thread. It then runs injection, default units, the start
 * counter and the stored-area event on an IO thread. The injected fields are filled on that IO
 * thread, so every step that reads them must run after initDependencies inside the same action.
 */
package com.galmelor.ski.app.view

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.attrs.Injector
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.galmelor.ski.app.SkiApp
import com.google.firebase.FirebaseApp
import app.data.DbEnv
import event.EventBus
import app.events.UserChangedArea
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger
import app.remote.RemoteDataSource
import app.remote2.AreaRepository
import app.remote2.AuthSession
import app.remote2.BookingSettings
import app.remote2.FriendSync
import rx.Completable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SplashActivity : AppCompatActivity() {
    @Inject
    @Volatile
    lateinit var userService: AuthSession

    @Inject
    @Volatile
    lateinit var areaRepository: AreaRepository

    @Inject
    @Volatile
    lateinit var friendSync: FriendSync

    @Inject
    @Volatile
    lateinit var bookingSettings: BookingSettings

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var bus: EventBus

    @Inject
    @Volatile
    lateinit var remoteDataSource: RemoteDataSource

    /**
     * Returns (true, null) when services are available, (false, dialog) when the user can resolve
     * the error, and (false, null) otherwise; onCreate branches on exactly these three shapes.
     */
    private fun checkPlayServices(): Pair<Boolean, Dialog?> {
        val gmsChecker = GoogleApiAvailability.getInstance()
        val resultCode = gmsChecker.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (gmsChecker.isUserResolvableError(resultCode)) {
                return Pair(false, gmsChecker.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST))
            }
            return Pair(false, null)
        }
        return Pair(true, null)
    }

    private fun startInit() {
        val application = application
        if (application is SkiApp) {
            application.registerLifecycleCallbacks()
        }

        initFirebase()

        checkAdminEnv()

        val start = System.nanoTime()
        // Injection must come first because initUnits, incrementStartCount and postStoredArea read
        // injected fields. The timer then adds two seconds after that work, so the splash stays up
        // for the init time plus two seconds.
        Completable.fromAction {
            initDependencies()
            initUnits()
            incrementStartCount()
            postStoredArea()
        }.subscribeOn(Schedulers.io()).andThen(Completable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Nanoseconds divided by 1,000,000 give milliseconds, e.g. 2,350,000,000 ns logs
            // 2350ms, a figure that includes the two-second timer.
            Logger.info("TIMING WHOLE finished in " + (System.nanoTime() - start) / 1000000 + "ms")
            startActivity(Intent(applicationContext, MainActivityNew::class.java))
        }
    }

    private fun incrementStartCount() {
        // A missing counter reads as 0, so the first launch stores 1.
        val current = sharedPreferences.getInt(CURRENT_START_COUNT, 0)
        sharedPreferences.edit().putInt(CURRENT_START_COUNT, current + 1).apply()
    }

    private fun initDependencies() {
        Logger.info("TIMING start di init")
        val start = System.nanoTime()
        Injector.get(this).injectSplashActivity(this)
        Logger.info("TIMING di init finished in " + (System.nanoTime() - start) / 1000000 + "ms")
    }

    private fun initFirebase() {
        try {
            FirebaseApp.initializeApp(applicationContext)
        } catch (e: Exception) {
            Logger.error(e.message, e)
        }
    }

    private fun postStoredArea() {
        // Name and picture URL are read from the session along with the id; only the id is checked
        // for null.
        val areaId = userService.homeAreaId
        // Nothing is posted when no area is stored.
        if (areaId != null) {
            val event = UserChangedArea(areaId, userService.homeAreaName, userService.homeAreaPictureUrl, true)
            bus.post(event)
        }
    }

    private fun initUnits() {
        val temperatureKey = getString(R.string.temperature_units)
        val distanceKey = getString(R.string.distance_units)
        // Defaults are written only when no temperature unit is stored; the distance key is not
        // checked on its own, so both keys are set together. A default locale with country "US"
        // stores "F" in both; any other country gives "C" and "M".
        if (sharedPreferences.getString(temperatureKey, null) == null) {
            // Set units for new users
            val currentLocale = Locale.getDefault()
            if (currentLocale.country == "US") {
                sharedPreferences.edit().putString(temperatureKey, "F").putString(distanceKey, "F").apply()
            } else {
                sharedPreferences.edit().putString(temperatureKey, "C").putString(distanceKey, "M").apply()
            }
        }
    }

    private fun checkAdminEnv() {
        // A non-empty env is written to DbEnv.env directly. Otherwise the PREF_ADMIN_DB_ENV
        // preference is read, with a missing or null value counting as "prod", and DbEnv.env
        // changes only for a non-prod value.
        var isProdMode: Boolean
        val env = ""
        if (env.isNotEmpty()) {
            isProdMode = env == "prod"
            DbEnv.env = env
        } else {
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val adminPref = prefs.getString("PREF_ADMIN_DB_ENV", "prod") ?: "prod"
            isProdMode = adminPref == "prod"
            if (!isProdMode) {
                DbEnv.env = adminPref
            }
        }
        if (!isProdMode) {
            Logger.info("WARNING: RUNNING IN NON PROD MODE")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val resultPair = checkPlayServices()
        val errorDialog = resultPair.second
        // When services are missing but resolvable, only the dialog is shown and init does not
        // start; an unresolvable result logs a warning and closes the activity.
        if (resultPair.first) {
            startInit()
        } else if (errorDialog != null) {
            errorDialog.show()
        } else {
            Logger.warn("This device is not supported (no PlayServices available.")
            finish()
        }
    }

    companion object {
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        private const val CURRENT_START_COUNT = "STARTCOUNT"
    }
}
