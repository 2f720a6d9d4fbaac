/*
 * Sets up process-wide state when the application starts: a static instance handle, crash
 * reporting, the logger, and the dependency-injection component. The component's network module is
 * built from the backend address and credentials read from default shared preferences. The
 * companion object holds the instance, the activity currently resumed and a foreground flag. Once
 * registerLifecycleCallbacks has been called, ActivityTracker keeps currentActivity pointing at
 * the resumed activity. init must run before instance is read, and component can only be used
 * after onCreate has finished.
 */
package com.galmelor.ski.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.preference.PreferenceManager
import app.data.RemoteConfigRepository
import app.di.AppComponentImpl
import app.di.AppInjector
import app.di2.AppModule
import app.di2.NetworkModule
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.LogConfig
import logging.Logger
import java.text.SimpleDateFormat

class SkiApp : Application() {
    companion object {
        lateinit var instance: SkiApp

        /**
         * Set on resume. Cleared on pause, stop or destroy only if that same activity is still
         * held, so an activity that resumed in between is not wiped.
         */
        var currentActivity: Activity? = null

        var foreground = true

        fun init(app: SkiApp) {
            instance = app
        }
    }

    /**
     * The DI component, built in onCreate; Injector.get(context) hands it out.
     */
    lateinit var component: AppInjector

    private fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return ActivityTracker()
    }

    fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    override fun onCreate() {
        super.onCreate()
        SkiApp.init(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        val format = SimpleDateFormat("HH:mm:ss")
        val threads = 4
        // Four logger threads, with timestamps formatted as hours:minutes:seconds.
        val logConfig = LogConfig.builder().threadCount(threads).dateFormat(format).build()
        Logger.configure(logConfig)
        // The backend address and credentials come from the remote-config settings.
        val settings = RemoteConfigRepository(PreferenceManager.getDefaultSharedPreferences(this))
        component = AppComponentImpl.builder().appModule(AppModule(this))
                .networkModule(NetworkModule(settings.backendUrl(), settings.backendUser(), settings.backendPassword()))
                .build()
    }

    class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {
            // Reference identity check: when A pauses after B has already resumed, currentActivity
            // is B and stays B.
            if (activity === currentActivity)
                currentActivity = null
        }

        override fun onActivityStopped(activity: Activity) {
            if (activity === currentActivity)
                currentActivity = null
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity === currentActivity)
                currentActivity = null
        }

    }
}
