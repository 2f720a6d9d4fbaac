/*
 * Loads the current compact area and its full details, builds map data for a Unity-based player,
 * and then opens that player. onCreate injects dependencies, shows a progress dialog and chains
 * two AreaRepository observables into one pair. An empty chain becomes null, which leads to an
 * error dialog that finishes the activity. On success, onAreaLoaded writes the area, pictures and
 * localized strings into StaticDataHolder and the filtered friends into UnityBridge, then starts
 * UnityPlayerActivity.
 */
package com.galmelor.ski.app.view.map

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.galmelor.ski.api.data.Area
import com.galmelor.ski.api.data.LocalizedRo
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.api.data.unity.UnityArea
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.UserPictureRo
import com.galmelor.ski.app.remote.ro.UserPicturesRo
import com.galmelor.ski.view.UnityPlayerActivity
import app.attrs.Injector
import rx.Observable
import javax.inject.Inject
import appstate.UnityBridge
import app.remote2.AreaRepository
import app.remote2.AuthSession
import app.remote2.FriendSync

class MapActivity : Activity() {

    /**
     * Kept so dismissProgress can close it and showProgress can reuse it; null when no dialog is
     * held.
     */
    private var progressDialog: ProgressDialog? = null

    @Inject
    lateinit var areaService: AreaRepository

    @Inject
    lateinit var friendService: FriendSync

    @Inject
    lateinit var userService: AuthSession

    @Inject
    lateinit var gson: Gson


    /**
     * Serializes the user's own picture plus one entry per friend, each picture looked up by
     * friend name in the settings map.
     */
    private fun buildPicturesJson(): String {
        val settings = friendService.getFriendPictures()
        val myPicture = friendService.getProfilePicture()
        val friendState = friendService.getFriendStore()
        val userPictures = UserPicturesRo(myPicture, friendState.friends.map {
            toUserPicture(it.name, settings)
        })
        return gson.toJson(userPictures)
    }

    /**
     * A friend with no entry in the map gets a UserPictureRo built without a picture argument.
     */
    private fun toUserPicture(name: String, picturesSettings: Map<String, String>): UserPictureRo {
        val selectedResId = picturesSettings.get(name);
        return if (selectedResId != null) {
            UserPictureRo(name = name, picture = selectedResId)
        } else {
            UserPictureRo(name = name)
        }
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so the lateinit services are assigned before anything below reads
        // them.
        Injector.get(this).injectMapActivity(this)
        super.onCreate(savedInstanceState)

        showProgress()

        // Full details are requested only after a compact area is emitted. If either source
        // completes empty, defaultIfEmpty emits null, which onAreaLoaded treats as no area.
        areaService.getCompactArea()
            .flatMap { area -> loadAreaDetails(area) }
            .defaultIfEmpty(null)
            .subscribe { areaWithDetails -> onAreaLoaded(areaWithDetails) }
    }

    private fun loadAreaDetails(area: CompactArea): Observable<Pair<CompactArea, Area>> {
        return areaService.getArea().map { areaWithDetails -> pairAreas(area, areaWithDetails) }
    }

    private fun pairAreas(first: CompactArea, second: Area) = Pair(first, second)

    /**
     * Null shows an error dialog whose OK button finishes the activity. Otherwise the work is
     * skipped when the activity is already finishing or destroyed.
     */
    private fun onAreaLoaded(result: Pair<CompactArea, Area>?) {
        if (result == null) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.no_area_selected))
                .setMessage(getString(R.string.error_check_network_connectivity))
                .setPositiveButton(android.R.string.ok) { dialog, which -> finishOnDialogClick(dialog, which) }
                .show()
        } else if (!isFinishing && !isDestroyed) {
            val elevationData = result.second.elevationData
            val compactArea = result.first
            val unityArea = UnityArea.from(compactArea, elevationData)
            val newAreaJson = gson.toJson(unityArea)
            // A new version is marked only when the serialized area differs from the JSON stored
            // by the previous load.
            if (newAreaJson != StaticDataHolder.getAreaJson()) {
                StaticDataHolder.newVersion()
            }
            StaticDataHolder.setPicturesJson(buildPicturesJson())
            val friendStore = friendService.getFriendStore()
            // Without premium only the first friend is shown
            val friendState = if (friendStore.friends.isNotEmpty() && !userService.isPremium) {
                // For example, three friends without premium leaves only friends[0].
                friendStore.copy(friends = listOf(friendStore.friends[0]))
            } else {
                friendStore
            }
            // Keep friends whose first trail position lies inside the area bounds
            // UnityBridge stores the friends' locations and the set of friends on the map.
            UnityBridge(applicationContext, gson).updateFriends(friendState.copy(friends = friendState.friends.filter {
                // Friends with a null or empty trail are dropped. The bounds checks are strict, so
                // with l=10 and r=20 a longitude of exactly 10 is excluded.
                if (it.trail != null && it.trail.trail.isNotEmpty()) {
                    val lat = it.trail.trail[0].lat
                    val lon = it.trail.trail[0].lon
                    (compactArea.b.l < lon && compactArea.b.r > lon)
                            && (compactArea.b.t > lat && compactArea.b.b < lat)
                } else {
                    false
                }
            }), userService.isPremium, compactArea.b)
            // Stored only after the comparison above, so that comparison still sees the previous
            // value.
            StaticDataHolder.setAreaJson(newAreaJson)
            // The hash is the String hashCode of the new JSON, written as decimal text.
            StaticDataHolder.setAreaJsonHash("${newAreaJson.hashCode()}")
            StaticDataHolder.setLatestAreaId(compactArea.id)
            StaticDataHolder.setLatestAreaName(compactArea.name)


            // The six strings are passed positionally, so their order must match the LocalizedRo
            // constructor.
            val localizedRo = LocalizedRo(
                getString(R.string.loadingMapText),
                getString(R.string.justNowMapText),
                getString(R.string.agoMapText),
                getString(R.string.hourMapText),
                getString(R.string.minuteMapText),
                getString(R.string.secondMapText)
            )

            StaticDataHolder.setLocalizedStringsJson(gson.toJson(localizedRo))

            openUnityPlayer()
        }
    }

    /**
     * The dialog and button arguments are ignored; any click finishes the activity.
     */
    private fun finishOnDialogClick(dialog: DialogInterface, action: Int) {
        finish()
    }

    private fun openUnityPlayer() {
        // Dismissed before leaving so the dialog is not left attached to this activity.
        dismissProgress()
        val intent = Intent(this, UnityPlayerActivity::class.java)
        startActivity(intent)
    }

    private fun showProgress() {
        // Reuses the held dialog if there is one, so repeated calls do not create a second dialog.
        val dialog = progressDialog ?: ProgressDialog(this).apply {
            setMessage(getString(R.string.loading))
            isIndeterminate = true
        }
        dialog.show()
        progressDialog = dialog
    }
}
