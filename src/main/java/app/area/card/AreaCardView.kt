/*
 * The card shows the area that AreaRepository returns, and redraws it when bus events arrive. Each
 * bind loads the area, writes its name and region, then draws the state read straight from the
 * repository. A changed area reloads it, and a new state redraws only the counts and the weather.
 * A single list holds both the bus listeners and the loads, and onPause drops all of them.
 * onViewBound registers the listeners only when that list is empty.
 */
package app.area.card

import android.content.SharedPreferences
import android.widget.TextView
import app.area3.countryCodeToFlag
import app.area3.setVisible
import app.events.AreaStateChanged
import app.events.UserChangedArea
import app.remote2.AreaRepository
import app.remote2.AuthSession
import app.scheduler.MainScheduler
import app.status.AreaStatus
import com.galmelor.ski.api.data.AreaState
import com.galmelor.ski.api.data.WeatherType
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.app.MainActivity
import com.galmelor.ski.app.R
import com.google.gson.Gson
import event.EventBus
import logging.Logger

/**
 * Card of the chosen area: name, flag and region, how many lifts and slopes are open, and the
 * mountain weather in the units the user picked (the two preference keys). While resumed it
 * follows area changes and state updates.
 */
class AreaCardView(
        private val areaService: AreaRepository,
        private val prefs: SharedPreferences,
        private val bus: EventBus,
        userService: AuthSession,
        private val temperatureUnitsKey: String,
        private val distanceUnitsKey: String,
        gson: Gson,
        main: MainActivity)
    : Card(R.layout.card_area, main) {

    private val subscriptions = ArrayList<rx.Subscription>()
    /**
     * Null until the first load finishes; showState draws nothing until then, and the area is kept
     * across a pause.
     */
    private var area: CompactArea? = null

    override fun onPause() {
        super.onPause()
        subscriptions.forEach { it.unsubscribe() }
        subscriptions.clear()
    }

    override fun onViewBound() {
        super.onViewBound()
        if (subscriptions.isEmpty()) {
            subscriptions.add(bus.subscribeKClass(UserChangedArea::class) { loadArea() })
            subscriptions.add(bus.subscribeKClass(AreaStateChanged::class) { event -> showState(event.state) })
        }
        loadArea()
    }

    private fun loadArea() {
        // Each load adds its subscription to the list, where it stays until onPause; observeOn
        // moves the view writes onto the main thread.
        subscriptions.add(areaService.getCompactArea()
                .observeOn(MainScheduler.getScheduler())
                .subscribe({ loaded ->
                    area = loaded
                    view.findViewById<TextView>(R.id.area_card_name).text = loaded.name
                    view.findViewById<TextView>(R.id.area_card_region).text = "${loaded.cid.countryCodeToFlag()} ${loaded.reg}"
                    // Reading the state here shows the counts at once, without waiting for an
                    // AreaStateChanged event.
                    showState(areaService.getAreaState())
                }, { error -> Logger.error("AreaCardView: could not load the area: $error") }))
    }

    /**
     * An entity counts as open only with an OPEN entry in the state; without a state for this
     * area the counts and the weather are hidden.
     */
    private fun showState(state: AreaState?) {
        val area = area ?: return
        // A state for another area id counts as unknown, so the counts and the weather are hidden.
        val known = state != null && state.id == area.id
        val lifts = view.findViewById<TextView>(R.id.area_card_lifts)
        val slopes = view.findViewById<TextView>(R.id.area_card_slopes)
        val weather = view.findViewById<TextView>(R.id.area_card_weather)
        lifts.setVisible(known)
        slopes.setVisible(known)
        weather.setVisible(known && state!!.mountainWeather.weatherType != WeatherType.UNKNOWN)
        // known already implies a non-null state; the null test lets Kotlin treat state as
        // non-null below.
        if (state == null || !known) return
        val res = view.resources
        // An id missing from state.states counts as not open: lifts a, b and c, with a OPEN, b in
        // any other status and c absent, give 1 of 3.
        val openLifts = area.lifts.keys.count { state.states[it] == AreaStatus.OPEN }
        val openSlopes = area.slopes.keys.count { state.states[it] == AreaStatus.OPEN }
        lifts.text = res.getString(R.string.area_card_lifts_open, openLifts, area.lifts.size)
        slopes.text = res.getString(R.string.area_card_slopes_open, openSlopes, area.slopes.size)
        val mountain = state.mountainWeather
        // A missing key reads as "C"; any other stored value gives Fahrenheit as C × 9 / 5 + 32,
        // so 10 shows 50.
        val temperature = if (prefs.getString(temperatureUnitsKey, "C") == "C") "${mountain.temperature}\u2103"
                else "${mountain.temperature * 9 / 5 + 32}\u2109"
        // A missing key reads as "M"; any other value converts with 621 / 1000, so 50 km/h shows
        // about 31 mph.
        val wind = if (prefs.getString(distanceUnitsKey, "M") == "M") "${mountain.windSpeed} km/h"
                else "${mountain.windSpeed * 621 / 1000} mph"
        weather.text = res.getString(R.string.area_card_weather, temperature, wind)
    }
}
