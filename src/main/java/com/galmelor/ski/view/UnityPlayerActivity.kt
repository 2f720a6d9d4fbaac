package com.galmelor.ski.view

import android.app.Activity
import android.os.Bundle
import app.attrs.Injector
import app.remote2.AuthSession
import app.remote2.BookingSettings
import app.remote2.FriendSync
import appstate.AppPreferences
import appstate.UnityBridge
import com.galmelor.ski.app.view.map.StaticDataHolder
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer
import event.EventBus
import telrevex.CustomUnityPlayer

/**
 * The old map screen: MapActivity fills StaticDataHolder and opens this activity, which hosts the
 * Unity player and registers itself as StaticDataHolder's game activity (Unity's back callback
 * leaves the map from it).
 */
class UnityPlayerActivity : Activity() {
    lateinit var eventBus: EventBus
    lateinit var userService: AuthSession
    lateinit var friendService: FriendSync
    lateinit var gson: Gson
    lateinit var preferencesDAO: AppPreferences
    lateinit var optionService: BookingSettings
    lateinit var unityBridge: UnityBridge

    private lateinit var unityPlayer: UnityPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        Injector.get(this).injectUnityPlayerActivity(this)
        super.onCreate(savedInstanceState)

        unityPlayer = CustomUnityPlayer(this)
        setContentView(unityPlayer)
        unityPlayer.requestFocus()
        StaticDataHolder.setGameActivity(this)
    }

    override fun onDestroy() {
        unityPlayer.quit()
        super.onDestroy()
    }
}
