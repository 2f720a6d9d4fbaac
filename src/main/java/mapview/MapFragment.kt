/*
 * Hosts a Unity player inside an MVP fragment for the map screen. onCreateView builds the player
 * hidden and places it in the layout. onViewCreated pushes option values from the presenter into
 * StaticDataHolder and the Unity bridge, then starts forwarding window focus. The remaining
 * lifecycle callbacks pause, resume, reconfigure and quit the player, while the presenter drives
 * visibility through showLoader and showUnityMap. Orientation is unlocked to full sensor while
 * resumed and restored to the value captured in onCreate when paused.
 */
package mapview

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ProgressBar
import app.area3.setVisible
import app.attrs.Injector
import app.attrs.ViewIds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.map.StaticDataHolder
import logging.Logger
import mvp.MvpFragment
import telrevex.CustomUnityPlayer

class MapFragment : MvpFragment<MapView, MapPresenter>(), MapView {

    // Views already looked up by id, cleared when the view is destroyed
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Assigned in onCreateView; callbacks that touch it before then fail on the unset lateinit.
     */
    lateinit var mUnityPlayer: CustomUnityPlayer

    /**
     * Stays null when no activity was attached in onCreate, in which case onPause restores
     * nothing.
     */
    private var savedOrientation: Int? = null

    /**
     * Kept as a field so onDestroyView can remove the exact instance that onViewCreated added.
     */
    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        forwardWindowFocus(this, hasFocus)
    }

    /**
     * getOrPut is inline, so the return null exits findViewCached itself: a missing view is never
     * cached and is looked up again on the next call.
     */
    fun findViewCached(id: Int): View? = viewCache.getOrPut(id) {
        view?.findViewById<View>(id) ?: return null
    }

    /**
     * Runs from onDestroyView so views from a destroyed hierarchy are never served from the cache.
     */
    fun clearViews() = viewCache.clear()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mUnityPlayer.requestFocus()

        val unityBridge = presenter.unityBridge
        val optionService = presenter.optionService

        // isReplayButtonShown drives the replay button both in StaticDataHolder and in the Unity
        // bridge.
        val showReplayButton = optionService.isReplayButtonShown

        StaticDataHolder.setShowReplayButton(showReplayButton)

        StaticDataHolder.setShowReplayButton(showReplayButton)
        unityBridge.sendReplayButton(showReplayButton)

        // The remaining holder settings come straight from the option service, and both disable
        // flags are reset to false.
        StaticDataHolder.setMaxEntryPointHighlightRadius(optionService.maxEntryPointHighlightRadius)
        StaticDataHolder.setCutoffDurationInMinutes(optionService.cutoffDurationInMinutes)
        StaticDataHolder.setDisableAllPois(false)
        StaticDataHolder.setDisableLiftPlates(false)

        // Window focus changes are forwarded to the Unity player through the companion helper,
        // until onDestroyView removes the listener from the window.
        view.viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are set when the base onCreate
        // runs; with no context it is skipped.
        context?.let { context ->
            Injector.get(context).injectMapFragment(this)
        }
        super.onCreate(savedInstanceState)
        // Read once here; onResume overrides it with full sensor and onPause puts it back.
        savedOrientation = activity?.requestedOrientation

        Logger.debug("onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val context = requireActivity()
        // Built on the activity and kept GONE until the presenter calls showUnityMap(true) after
        // the area has loaded.
        mUnityPlayer = CustomUnityPlayer(context)
        mUnityPlayer.setVisibility(View.GONE)

        val view = inflater.inflate(R.layout.fragment_map, container, false)
        val unityContainer = view.findViewById<ViewGroup>(R.id.unity_container)
        unityContainer.addView(mUnityPlayer.view)

        // Clears the activity window's fullscreen flag; nothing in this fragment sets it again.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        return view
    }

    override fun showLoader(show: Boolean) {
        Logger.debug("showLoader: $show")
        val bar = findViewCached(ViewIds.progress) as ProgressBar
        bar.setVisible(show)
    }

    override fun showUnityMap(show: Boolean) {
        Logger.debug("showUnityMap: $show")
        mUnityPlayer.setVisible(show)
    }

    override fun onDestroy() {
        // The Unity player is quit before the base class destroys the fragment.
        mUnityPlayer.quit()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Removal happens before super.onDestroyView, against the same view tree the listener was
        // added to.
        view?.viewTreeObserver?.removeOnWindowFocusChangeListener(windowFocusListener)
        super.onDestroyView()
        clearViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mUnityPlayer.configurationChanged(newConfig)
    }

    override fun onPause() {
        // super.onPause is also inside the try; only Error throwables are caught and sent to
        // Crashlytics, and exceptions still propagate.
        try {
            Logger.info("About to pause MapFragment/Unity ...")
            super.onPause()
            mUnityPlayer.pause()

            savedOrientation?.let { activity?.requestedOrientation = it }
        } catch (err: Error) {
            FirebaseCrashlytics.getInstance().log("unable to pause MagFragment/Unity")
            FirebaseCrashlytics.getInstance().recordException(err)
        }
    }

    override fun onResume() {
        // Unlike onPause, super.onResume sits outside the try, so its failures are not recorded
        // here.
        super.onResume()
        try {
            Logger.info("About to resume MapFragment/Unity ...")
            mUnityPlayer.resume()
            // Focus is reported explicitly on resume, apart from the window focus listener.
            mUnityPlayer.windowFocusChanged(true)

            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        } catch (err: Error) {
            FirebaseCrashlytics.getInstance().log("unable to resume MagFragment/Unity")
            FirebaseCrashlytics.getInstance().recordException(err)
        }
    }

    companion object {
        fun create() = MapFragment()

        /**
         * Reads mUnityPlayer, so it relies on onCreateView having run before any focus change
         * reaches the listener.
         */
        private fun forwardWindowFocus(fragment: MapFragment, hasFocus: Boolean) {
            fragment.mUnityPlayer.onWindowFocusChanged(hasFocus)
        }
    }
}
