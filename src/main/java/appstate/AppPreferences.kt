/*
 * Keeps app settings in two SharedPreferences stores: the injected default store holds device-wide
 * values (high-interval location updates, units, map-active flag), and a per-user store is opened
 * when UserSignedIn arrives and dropped on SignedOutEvent. While no user is signed in, per-user
 * operations do nothing or return null, an empty list or USER_DEFAULT. Favorite areas are saved as
 * one comma-joined string and split back on read.
 */
package appstate

import android.content.Context
import android.content.SharedPreferences
import app.events.SignedOutEvent
import app.events.UserSignedIn
import com.galmelor.ski.app.R
import event.EventBus
import premium.PremiumOverride

class AppPreferences(val context: Context,
										 private val defaultPrefs: SharedPreferences,
										 private val eventBus: EventBus) {

	private var prefs: SharedPreferences? = null

	init {
		eventBus.subscribeKClass(UserSignedIn::class) {
			// Each user gets a separate file, e.g. userId "42" opens "prefs_user_42".
			prefs = context.getSharedPreferences(String.format(userPrefsNameFormat, it.userId),
																						Context.MODE_PRIVATE)
		}

		eventBus.subscribeKClass(SignedOutEvent::class) {
			prefs = null
		}
	}

	private fun saveFavoriteAreas(areas: List<String>) {
		// Without a signed-in user the save is silently dropped.
		if (prefs == null) return

		val favoriteAreas = areas.joinToString(",")

		prefs!!.edit()
				.putString(favoriteAreasKey, favoriteAreas)
				.apply()
	}


	/**
	 * Returns the list of favorite areas
	 */
	fun addFavoriteArea(areaId: String): List<String>? {
		if (prefs == null) return null

		var favoriteAreas = getFavoriteAreas()

		// Keep mutable list
		if (favoriteAreas == null) favoriteAreas = mutableListOf<String>()
		else favoriteAreas = favoriteAreas.toMutableList()

		// No duplicate check: adding the same id twice stores it twice.
		favoriteAreas.add(areaId)

		saveFavoriteAreas(favoriteAreas)

		return favoriteAreas
	}


	fun getFavoriteAreas(): List<String>? {
		// Null both when signed out and when no favorites were ever saved.
		return prefs?.getString(favoriteAreasKey, null)?.split(",")
	}

	fun isHighIntervalOn(): Boolean {
		return defaultPrefs.getBoolean(highIntervalKey, false)
	}


	fun getUserState(): PremiumOverride {
		if (prefs == null) return PremiumOverride.USER_DEFAULT
		// The override is stored as the enum ordinal; a code matching no current ordinal falls
		// back to USER_DEFAULT.
		val code = prefs!!.getInt(overwritePremiumKey, PremiumOverride.USER_DEFAULT.ordinal)
		return PremiumOverride.values().firstOrNull { it.ordinal == code } ?: PremiumOverride.USER_DEFAULT
	}


	fun isDistanceMetric(): Boolean {
		// The key comes from a string resource, and an unset value counts as metric ("M").
		return defaultPrefs.getString(context.resources.getString(R.string.distance_units), "M") == "M"
	}

	fun isCelsius(): Boolean {
		return defaultPrefs.getString(context.resources.getString(R.string.temperature_units), "C") == "C"
	}


	fun setFavoriteAreas(areaIds: List<String>) {
		saveFavoriteAreas(areaIds)
	}

	fun setHighIntervalOn(on: Boolean) {
		defaultPrefs.edit().putBoolean(highIntervalKey, on).apply()
	}

	/** Remembers whether the map page is showing (set while it is resumed). */
	fun setMapActive(active: Boolean) {
		defaultPrefs.edit().putBoolean(mapActiveKey, active).apply()
	}

	fun setUserState(state: PremiumOverride) {
		if (prefs == null) return
		prefs!!.edit().putInt(overwritePremiumKey, state.ordinal).apply()
	}


	/**
	 * Returns the list of remaining favorite areas
	 */
	fun removeFavoriteArea(areaId: String): List<String> {
		if (prefs == null) return emptyList()

		var favoriteAreas = getFavoriteAreas()

		// Keep mutable list
		if (favoriteAreas == null) favoriteAreas = mutableListOf<String>()
		else favoriteAreas = favoriteAreas.toMutableList()

		// remove drops only the first matching id, so a duplicated id leaves one copy.
		favoriteAreas.remove(areaId)

		saveFavoriteAreas(favoriteAreas)

		return favoriteAreas
	}


	companion object {
		val highIntervalKey = "location_updates_high_interval_on"
		val userPrefsNameFormat = "prefs_user_%s"

		private val favoriteAreasKey = "pref_favorite_areas"
		private val overwritePremiumKey = "pref_overwrite_premium"
		private val mapActiveKey = "map_active"
	}
}
