/*
 * Contract the map presenter uses to toggle the loader and Unity map.
 */
package mapview

import mvp.MvpView

interface MapView : MvpView {
    fun showLoader(show: Boolean)
    fun showUnityMap(show: Boolean)
}
