package com.galmelor.ski.app.view.changearea

import android.location.Location
import com.galmelor.ski.api.data.SkiLocation
import event.EventBus
import com.galmelor.ski.app.event.LocationChangedEvent
import com.galmelor.ski.app.getAppComponent
import com.galmelor.ski.app.view.util.LocationServiceBase
import core.common.data.service.OptionService
import javax.inject.Inject

/**
 * Reposts each location fix on the event bus. Request settings come from OptionService.
 */
class GeneralLocationService : LocationServiceBase() {

    @Inject lateinit var bus: EventBus
    @Inject lateinit var optionService: OptionService

    private fun toSkiLocation(location: Location): SkiLocation {
        // Copies values unchanged in android.location.Location units: degrees, metres, m/s, and
        // epoch milliseconds.
        return SkiLocation(location.latitude, location.longitude, location.accuracy, location.speed, location.bearing, location.altitude, location.time)
    }

    /**
     * These getters read OptionService on every call and cache nothing here.
     */
    override fun getPriority(): Int {
        return optionService.getLocationPriority()
    }

    override fun getIntervalMs(): Long {
        return optionService.getLocationIntervalMs()
    }

    override fun getFastestIntervalMs(): Long {
        return optionService.getLocationFastestIntervalMs()
    }

    override fun getMaxWaitMs(): Long {
        return optionService.getLocationMaxWaitMs()
    }

    override fun getLogTag(): String {
        return "GeneralLocationService"
    }

    override fun onCreate() {
        // Injection comes first so bus and optionService are set before super.onCreate runs
        // base-class setup.
        getAppComponent().inject(this)
        super.onCreate()
    }

    override fun onLocationChanged(location: Location) {
        bus.post(LocationChangedEvent(toSkiLocation(location)))
    }
}
