/*
 * Exposes Firebase Remote Config values through BookingSettings, plus three backend getters. The
 * constructor registers the bundled XML defaults and starts a fetch, which is activated only if it
 * succeeds. Every getter reads the live config each time it is called, so its result can change
 * after activation, while a caller that stored a value keeps the old one. Location priorities
 * share one code mapping, and booking options are read under brand-prefixed keys.
 */
package app.data

import android.content.SharedPreferences

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.galmelor.ski.api.data.BookingConfig
import com.galmelor.ski.app.R

import app.remote2.BookingSettings

/**
 * Firebase Remote Config backed [BookingSettings] implementation.
 */
class RemoteConfigRepository(
    private val prefs: SharedPreferences
) : BookingSettings {

    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        // With the XML defaults in place, getters have values before any fetch is activated, and
        // they still have values for keys that the fetched config lacks.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // The getters cannot see fetched values until activateOnSuccess calls activate. A failed
        // fetch leaves the defaults or the previously activated values in place.
        remoteConfig.fetch().addOnCompleteListener(::activateOnSuccess)
    }

    private fun activateOnSuccess(task: Task<Void>) {
        if (task.isSuccessful) {
            remoteConfig.activate()
        }
    }

    // region Backend config
    fun backendUrl(): String      = remoteConfig.getString("backend_url")
    fun backendUser(): String     = remoteConfig.getString("backend_user")
    fun backendPassword(): String = remoteConfig.getString("backend_password")
    // endregion

    // region Remote values
    override val geoInterval: Long
        get() = remoteConfig.getLong("and_loc_geo_interval")

    override val myLocationFastestInterval: Long
        get() = remoteConfig.getLong("and_loc_myloc_fastestinterval")

    override val areaFastestInterval: Long
        get() = remoteConfig.getLong("and_loc_area_fastestinterval")

    /**
     * Long.toInt keeps only the low 32 bits, so a remote value outside the Int range wraps around
     * instead of failing. The port and the friend update count behave the same way.
     */
    override val maxEntryPointHighlightRadius: Int
        get() = remoteConfig.getLong("max_entry_point_highlight_radius").toInt()

    override val bookingProcessorHost: String
        get() = remoteConfig.getString("booking_processor_host")

    /**
     * The track, geo, my-location and area priorities all pass through toLocationPriority, so a
     * new remote code only has to be handled there.
     */
    override val trackPriority: Int
        get() {
            val code = remoteConfig.getLong("and_loc_track_priority")
            return code.toLocationPriority()
        }

    override val bookingProcessorPort: Int
        get() = remoteConfig.getLong("booking_processor_port").toInt()

    override val trackFastestInterval: Long
        get() = remoteConfig.getLong("and_loc_track_fastestinterval")

    override val friendUpdateCount: Int
        get() = remoteConfig.getLong("loc_friend_update_count").toInt()

    override val geoPriority: Int
        get() {
            val code = remoteConfig.getLong("and_loc_geo_priority")
            return code.toLocationPriority()
        }

    override val myLocationSmallestDisplacement: Long
        get() = remoteConfig.getLong("and_loc_myloc_smallestdisplacement")

    override val areaSmallestDisplacement: Long
        get() = remoteConfig.getLong("and_loc_area_smallestdisplacement")

    /**
     * Each key is the brand followed by a suffix, so brand "x" reads "x_show_type". The values are
     * passed by position, so their order must match the BookingConfig constructor. Languages are
     * split on commas without trimming: "en,de" gives {en, de}, but "en, de" gives {en, " de"}.
     * Repeated languages collapse into one entry of the set.
     */
    override fun getBookingConfigFor(brand: String): BookingConfig = BookingConfig(
        remoteConfig.getBoolean("${brand}_show_type"),
        remoteConfig.getBoolean("${brand}_show_period"),
        remoteConfig.getBoolean("${brand}_show_number_of_people"),
        remoteConfig.getBoolean("${brand}_show_level"),
        remoteConfig.getBoolean("${brand}_show_length"),
        remoteConfig.getBoolean("${brand}_show_equipment"),
        remoteConfig.getString("${brand}_supported_languages")
            .split(",")
            .toSet()
    )

    override val areaInterval: Long
        get() = remoteConfig.getLong("and_loc_area_interval")

    override val geoFastestInterval: Long
        get() = remoteConfig.getLong("and_loc_geo_fastestinterval")

    override val myLocationInterval: Long
        get() = remoteConfig.getLong("and_loc_myloc_interval")

    override val isReplayButtonShown: Boolean
        get() = remoteConfig.getBoolean("show_replay_button")

    override val cutoffDurationInMinutes: Int
        get() {
            // The value is read as a string, not a long. An empty value falls back to 6, "10"
            // gives 10, and a non-numeric value makes toInt throw NumberFormatException.
            val minutes = remoteConfig.getString("cutoff_duration_in_minutes")
            return if (minutes.isNotEmpty()) minutes.toInt() else 6
        }

    override val myLocationPriority: Int
        get() {
            val code = remoteConfig.getLong("and_loc_myloc_priority")
            return code.toLocationPriority()
        }

    override val trackInterval: Long
        get() = remoteConfig.getLong("and_loc_track_interval")

    override val trackSmallestDisplacement: Long
        get() = remoteConfig.getLong("and_loc_track_smallestdisplacement")

    override val geoSmallestDisplacement: Long
        get() = remoteConfig.getLong("and_loc_geo_smallestdisplacement")

    override val bookingProcessorScheme: String
        get() = remoteConfig.getString("booking_processor_scheme")

    override val areaPriority: Int
        get() {
            val code = remoteConfig.getLong("and_loc_area_priority")
            return code.toLocationPriority()
        }
    // endregion

    // Maps a remote priority code to a location request priority:
    // 1 -> 100 (high accuracy), 3 -> 104 (low power), anything else -> 102 (balanced power)
    private fun Long.toLocationPriority(): Int =
        when (this) {
            // An unset key reads as 0 from getLong, so it lands on the balanced-power branch, as
            // does any code other than 1 or 3.
            1L       -> LocationRequest.PRIORITY_HIGH_ACCURACY
            3L       -> 104
            else     -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
}
