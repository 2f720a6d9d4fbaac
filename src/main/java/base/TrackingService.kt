package base

import android.location.Location
import app.area3.LocationService

/**
 * A LocationService whose request comes from the subclass's tracking settings: the minimum interval
 * is the request interval and the tag the thread name. Each fix goes to onLocation.
 */
abstract class TrackingService : LocationService() {
    protected abstract fun getMinInterval(): Long
    protected abstract fun getFastestUpdateInterval(): Long
    protected abstract fun getMinDisplacement(): Long
    protected abstract fun getTag(): String

    abstract fun onLocation(location: Location)

    override val interval: Long get() = getMinInterval()
    override val fastestInterval: Long get() = getFastestUpdateInterval()
    override val smallestDisplacement: Long get() = getMinDisplacement()
    override val threadName: String get() = getTag()

    override fun onLocationChanged(location: Location) = onLocation(location)

    /**
     * Requests updates at the new period (LocationService skips a period it already uses).
     */
    protected fun setInterval(period: Long) = updateInterval(period)

    protected fun stopTracking() = stopLocationUpdates()
}
