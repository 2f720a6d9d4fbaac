/*
 * Loads the current area and pushes it, along with user pictures, friends and localized strings,
 * into the Unity bridge, then swaps the loader for the Unity map. attach starts loading and
 * reloads on every UserChangedArea event; those subscriptions last until onDestroy. onResume adds
 * location and friend-snapshot forwarding and starts the location service, and onPause removes
 * them and stops it, so such updates reach Unity only while resumed. The map-active preference
 * follows the same pause and resume cycle.
 */
package mapview

import android.content.Context
import android.os.Bundle
import app.events.FriendsSnapshot
import app.events.LocationChangedEvent
import app.events.UserChangedArea
import app.remote2.AreaRepository
import app.remote2.AuthSession
import app.remote2.BookingSettings
import app.remote2.FriendSync
import appstate.AppPreferences
import appstate.UnityBridge
import com.galmelor.ski.api.data.Boundary
import com.galmelor.ski.app.view.map.LocationUpdateService
import event.EventBus
import javax.inject.Inject
import logging.Logger
import presenter.BasePresenter

class MapPresenter : BasePresenter<MapView>() {

    lateinit var context: Context
        @Inject set

    lateinit var eventBus: EventBus
        @Inject set

    lateinit var userService: AuthSession
        @Inject set

    lateinit var areaService: AreaRepository
        @Inject set

    lateinit var friendService: FriendSync
        @Inject set

    lateinit var optionService: BookingSettings
        @Inject set

    lateinit var gson: com.google.gson.Gson
        @Inject set

    lateinit var unityBridge: UnityBridge
        @Inject set

    lateinit var preferencesDAO: AppPreferences
        @Inject set

    /**
     * Filled by the first successful area load; friend updates in onResume and from snapshots are
     * skipped while it is null.
     */
    private var boundary: Boundary? = null
    /**
     * Lives from attach to onDestroy and holds area loads plus the area-change subscription.
     */
    private val subscriptions = rx.subscriptions.CompositeSubscription()
    /**
     * Emptied on every pause and refilled on resume.
     */
    private val viewSubscriptions = rx.subscriptions.CompositeSubscription()
    /**
     * Starts true so onResume does not show the map before the first load finishes; a failed load
     * leaves it true.
     */
    private var loaderShown = true

    private fun loadArea() {
        // Fetches the compact area, then the full area, and pairs them; the handler runs on the
        // main thread, where it calls the view.
        subscriptions.add(
            areaService.getCompactArea()
                .flatMap { area ->
                    areaService.getArea()
                        .map { areaData -> Pair(area, areaData) }
                }
                .defaultIfEmpty(null)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { areaPair ->
                        boundary = areaPair.component1().b
                        // Elevation comes from the full area; everything else sent to Unity comes
                        // from the compact area.
                        val elevationData = areaPair.component2().elevationData
                        val area = areaPair.component1()

                        unityBridge.sendArea(area, elevationData)

                        val token = friendService.getProfilePicture()
                        val friends = friendService.getFriendStore().friends
                        val friendSettings = friendService.getFriendPictures()
                        // Pictures are sent for the whole friend list, before any premium
                        // trimming.
                        unityBridge.sendUserPictures(token, friends, friendSettings)

                        // True for premium users. Non-premium users with friends get a store copy
                        // with only the first friend.
                        val showProfilePics = userService.isPremium
                        val friendState = friendService.getFriendStore().let { state ->
                            if (state.friends.isNotEmpty() && !showProfilePics) {
                                state.copy(
                                    friends = listOf(state.friends.first())
                                )
                            } else {
                                state
                            }
                        }

                        // area.b is the same value just stored in boundary.
                        unityBridge.updateFriends(friendState, showProfilePics, area.b)
                        unityBridge.sendLocalizedStrings()
                        // Reached only when every step above succeeded; the error handler only
                        // logs, so the loader stays up.
                        setLoaderShown(false)
                    },
                    { Logger.error("$it") }
                )
        )
    }

    /**
     * The loader and the Unity map are always set opposite to each other; the flag is remembered
     * for onResume.
     */
    private fun setLoaderShown(show: Boolean) {
        loaderShown = show
        getView()?.showLoader(show)
        getView()?.showUnityMap(!show)
    }

    override fun attach(view: MapView) {
        super.attach(view)
        setLoaderShown(true)
        loadArea()
        // A reload goes through loadArea, which re-sends everything and hides the loader but never
        // shows it again.
        subscriptions.add(eventBus.subscribeKClass(UserChangedArea::class) { loadArea() })
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear unsubscribes every held subscription.
        subscriptions.clear()
    }

    override fun onPause() {
        super.onPause()
        // The map is hidden on every pause, whether or not loading has finished.
        getView()?.showUnityMap(false)
        viewSubscriptions.clear()

        // The service receives the operation under key "OP": "STOP" here and "START" in onResume.
        val stopBundle = Bundle().apply { putString("OP", "STOP") }
        getView()?.startService(LocationUpdateService::class.java, stopBundle)

        preferencesDAO.setMapActive(false)
    }

    override fun onResume() {
        super.onResume()

        // The map is shown again only after a successful load, for example not while the first
        // load is still running.
        if (!loaderShown) {
            getView()?.showUnityMap(true)
        }

        viewSubscriptions.add(
            eventBus.subscribe(LocationChangedEvent::class.java) { (latitude, longitude, accuracy, time) ->
                unityBridge.sendLocation(latitude, longitude, accuracy, time)
            }
        )

        // Passes the whole friend store, without the first-friend trimming done in loadArea.
        boundary?.let {
            unityBridge.updateFriends(friendService.getFriendStore(), userService.isPremium, it)
        }

        viewSubscriptions.add(
            eventBus.subscribe(FriendsSnapshot::class.java) { snapshot ->
                boundary?.let { b ->
                    unityBridge.updateFriends(snapshot, userService.isPremium, b)
                }
            }
        )

        val startBundle = Bundle().apply { putString("OP", "START") }
        getView()?.startService(LocationUpdateService::class.java, startBundle)

        preferencesDAO.setMapActive(true)
    }
}
