/*
 * Bridges location fixes from a TrackingService base to the app's event bus. The request priority,
 * intervals and displacement are read live from BookingSettings through the overridden getters.
 * onCreate injects bus and optionService before the base class's onCreate runs. Each fix then
 * reaches onLocation and is posted as a LocationChangedEvent.
 */
package com.galmelor.ski.app.view.changearea

import android.location.Location
import com.galmelor.ski.api.data.SkiLocation
import event.EventBus
import app.events.LocationChangedEvent
import app.attrs.Injector
import base.TrackingService
import app.remote2.BookingSettings
import javax.inject.Inject

/**
 * Reposts each location fix on the event bus. Request settings come from optionService.
 */
class GeneralLocationService : TrackingService() {

    @Inject lateinit var bus: EventBus
    @Inject lateinit var optionService: BookingSettings

    private fun toSkiLocation(location: Location): SkiLocation {
        return SkiLocation(location.latitude, location.longitude, location.accuracy, location.speed, location.bearing, location.altitude, location.time)
    }

    /**
     * These getters read optionService on every call and cache nothing here.
     */
    override val priority: Int get() {
        return optionService.areaPriority
    }

    override fun getMinInterval(): Long {
        return optionService.areaInterval
    }

    override fun getFastestUpdateInterval(): Long {
        return optionService.areaFastestInterval
    }

    override fun getMinDisplacement(): Long {
        return optionService.areaSmallestDisplacement
    }

    override fun getTag(): String {
        return "GeneralLocationService"
    }

    override fun onCreate() {
        // Injecting before super.onCreate means both lateinit fields are set when the base class
        // starts. Reading either one earlier throws UninitializedPropertyAccessException.
        Injector.get(this).injectGeneralLocationService(this)
        super.onCreate()
    }

    override fun onLocation(location: Location) {
        // Only latitude, longitude, accuracy and elapsedRealtimeNanos are forwarded. The timestamp
        // is the monotonic nanosecond clock, not Location.time.
        bus.post(LocationChangedEvent(location.latitude, location.longitude, location.accuracy, location.elapsedRealtimeNanos))
    }
}
