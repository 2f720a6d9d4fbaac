package app.remote2

import com.galmelor.ski.api.data.BookingConfig

/**
 * The app's remote settings: the location request settings of each location service (area, geo
 * capture, my location, tracking), the booking processor's address and booking form per brand,
 * and map settings. bookingProcessorHost, bookingProcessorScheme and getBookingConfigFor may
 * return null; every other getter returns a non-null primitive.
 */
interface BookingSettings {
    val geoInterval: Long

    val myLocationFastestInterval: Long

    val areaFastestInterval: Long

    val maxEntryPointHighlightRadius: Int

    val bookingProcessorHost: String?

    val trackPriority: Int

    val bookingProcessorPort: Int

    val trackFastestInterval: Long

    val friendUpdateCount: Int

    val geoPriority: Int

    val myLocationSmallestDisplacement: Long

    val areaSmallestDisplacement: Long

    fun getBookingConfigFor(areaId: String): BookingConfig?

    val areaInterval: Long

    val geoFastestInterval: Long

    val myLocationInterval: Long

    val isReplayButtonShown: Boolean

    val cutoffDurationInMinutes: Int

    val myLocationPriority: Int

    val trackInterval: Long

    val trackSmallestDisplacement: Long

    val geoSmallestDisplacement: Long

    val bookingProcessorScheme: String?

    val areaPriority: Int
}
