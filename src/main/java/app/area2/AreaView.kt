/*
 * Defines the calls the presenter uses to drive the area screen: filling in counts, weather,
 * titles and the sectioned entity list, building and selecting tabs, showing progress and
 * messages, and opening the POI, web and image screens. AreaFragment implements it.
 */
package app.area2

import app.area.card.EntityItem
import mvp.MvpView
import app.section.SectionedAdapter
import com.galmelor.ski.api.data.Image
import com.galmelor.ski.api.data.PoiDetails
import com.galmelor.ski.api.data.Weather

interface AreaView : MvpView {
    fun showSlopeCounts(blue: Int, red: Int, black: Int, route: Int)
    fun showLastUpdated(isVisible: Boolean, text: String?)
    fun showCounts(materialLifts: Int, dragLifts: Int, chairLifts: Int, gondolas: Int)
    fun showEntityList(title: String, entities: List<EntityItem>, sections: List<SectionedAdapter.Section>, statusIconsEnabled: Boolean)
    fun showWeather(mountain: Weather?, valley: Weather?)
    fun setFavorized(isFavorized: Boolean)
    fun openPoiDetails(poiDetails: PoiDetails, goToBooking: Boolean)
    fun showProgress(isProgressVisible: Boolean)
    fun showMessage(message: String)
    fun showSubtitle(value: String?)
    fun openWebView(title: String, url: String)
    fun openImageViewer(images: Map<String, Image>, selectedKey: String)
    fun showLabel(name: String?)
    fun selectTab(type: EntityType)
    fun showRegionName(regionName: String)
    fun setFavorizeVisible(isVisible: Boolean)
    /**
     * seperatorPositions index into tabs, and a divider tab is inserted at each one.
     */
    fun setupTabs(tabs: List<EntityTab>, seperatorPositions: List<Int>, selectedTabEntityType: EntityType)
}
