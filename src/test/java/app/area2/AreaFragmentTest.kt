/*
 * Drives the area panel of the home page through the real main screen. open() stores the test
 * areas, sets the home area and launches the activity, then waits until an AreaFragment has a view
 * and its region name is filled. Every check finds views through the area getter, which reads the
 * newest panel rather than a saved one, so assertions still hold after the home page replaces the
 * panel. The helpers read tabs by their EntityType tags, lay out the entity list to read its rows
 * by name, and open the edit popup afresh on each call.
 */
package app.area2

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.events.PoiSelectedEvent
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.general.ImageViewerActivity
import com.galmelor.ski.app.view.general.PoiViewerActivity
import com.galmelor.ski.app.view.general.WebViewActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** B3: the area panel of the home page for the chosen area. */
@RunWith(RobolectricTestRunner::class)
class AreaFragmentTest {
    @get:Rule val bed = AppTestBed()
    /**
     * Set only by open(); any helper used before open() throws, because the property is lateinit.
     */
    private lateinit var main: MainActivityNew
    /** The panel that shows: the home page swaps in a fresh one on every change of area. */
    private val area: AreaFragment
        get() = HomeFragmentTest.homeOf(main).childFragmentManager.fragments.last { it is AreaFragment && it.view != null } as AreaFragment

    /** The main screen with the area chosen (as the area list chooses it), once its panel is loaded. */
    private fun open(chosen: AreaSummary) {
        // The areas are stored before the home area is set and the screen launched, so the panel
        // finds them when it loads at launch.
        TestAreas.put(bed)
        bed.userService.setHomeArea(chosen, false)
        main = bed.launch(MainActivityNew::class.java).get()
        // There are two waits. The first is for a panel with a view, so the area getter has
        // something to find. The second is for its region name, which is filled in only once the
        // area's data has loaded.
        bed.idleUntil {
            HomeFragmentTest.homeOf(main).childFragmentManager.fragments.any { it is AreaFragment && it.view != null }
        }
        bed.idleUntil { text(R.id.region_name).isNotEmpty() }
    }

    @Test
    fun panelShowsRegionCountsTodaysOpenStateWeatherAndTabs() {
        open(TestAreas.kaprun)
        assertEquals("\uD83C\uDDE6\uD83C\uDDF9 Salzburg", text(R.id.region_name))
        assertEquals(listOf("0", "1", "1", "1"), listOf(R.id.count_one, R.id.count_two, R.id.count_three, R.id.count_four).map { text(it) })
        // Kaprun's two pistes have ratings 1 and 2, one in each of the first two slope counts.
        assertEquals(listOf("1", "1", "0", "0"), bed.texts(view<View>(R.id.slope_count_view)))
        // From Kaprun's current state, l1 open and l2 closed among the three lifts give 1 of 3,
        // and s1 open among the two slopes gives 1 of 2.
        assertEquals("1 of 3 lifts open", text(R.id.label))
        assertEquals("1 of 2 pistes open", text(R.id.subtitle))
        assertEquals("Snow", text(R.id.weather_type_text))
        // The upper temperature comes from the state's weather at 2000 m (-5.0), and the lower
        // from the weather at 900 m (2.0).
        assertEquals(listOf("-5℃", "2℃"), listOf(text(R.id.weather_upper_temperature), text(R.id.weather_lower_temperature)))
        assertEquals(View.VISIBLE, view<Group>(R.id.weather_available_group).visibility)
        assertTrue(view<View>(R.id.last_updated).visibility == View.VISIBLE && text(R.id.last_updated).startsWith("Last updated: "))
        // No skipass association: no skipass tab.
        assertEquals(listOf(EntityType.INFO, EntityType.LIFTS, EntityType.SLOPE_BLUE, EntityType.SLOPE_RED,
            EntityType.POI_LODGE, EntityType.POI_WEBCAM, EntityType.IMAGES), tabs())
        // The INFO tab comes first and is selected, so the only row is Kaprun's single link.
        assertEquals(listOf("Pistenplan"), rows().keys.toList())
    }

    @Test
    fun staleStateAndWeatherFallBackToPlainCountsAndAssociationsGetTheirTab() {
        open(TestAreas.ischgl)
        // Ischgl's state is a day old and its weather five hours old, so the panel shows plain
        // totals and hides the weather and the update time.
        assertEquals("3 lifts", text(R.id.label))
        assertEquals("2 pistes", text(R.id.subtitle))
        assertEquals(View.GONE, view<Group>(R.id.weather_available_group).visibility)
        assertEquals(View.GONE, view<View>(R.id.last_updated).visibility)
        // The skipass extra brings its own tab. With no links, lodges, webcams or images, those
        // tabs are absent.
        assertEquals(listOf(EntityType.LIFTS, EntityType.SLOPE_BLUE, EntityType.SLOPE_RED, EntityType.SKIPASS_ASSOCS), tabs())
    }

    @Test
    fun todaysStateArrivingWhileThePanelShowsIsShown() {
        open(TestAreas.ischgl)
        assertEquals("3 lifts", text(R.id.label))
        // Copies Kaprun's current state over Ischgl's while the panel is showing. The wait passes
        // only if the panel picks up the change without being reopened.
        bed.put("prod/state/ischgl", bed.read("prod/state/kaprun"))
        bed.idleUntil { text(R.id.label) == "1 of 3 lifts open" }
        assertEquals("1 of 2 pistes open", text(R.id.subtitle))
        assertTrue(text(R.id.last_updated).startsWith("Last updated: "))
    }

    @Test
    fun rowsAndShowMoreOpenTheirTargets() {
        open(TestAreas.kaprun)
        rows().getValue("Pistenplan").performClick()
        assertEquals("http://127.0.0.1:8089/plan", started(WebViewActivity::class.java).getStringExtra(WebViewActivity.getUrlKey()))

        select(EntityType.IMAGES)
        // Tal is the second of Kaprun's images, hence position 1.
        rows().getValue("Tal").performClick()
        assertEquals(1, started(ImageViewerActivity::class.java).getIntExtra("key_position", -1))

        select(EntityType.POI_LODGE)
        // Lodge and webcam rows open through their show-more button, not through a tap on the row.
        showMore(rows().getValue("Gletscherhütte"))
        started(PoiViewerActivity::class.java)

        select(EntityType.POI_WEBCAM)
        showMore(rows().getValue("Gipfelcam"))
        assertEquals("http://127.0.0.1:8089/cam", started(WebViewActivity::class.java).getStringExtra(WebViewActivity.getUrlKey()))

        // A selected-POI event for lodge h1 both opens the POI screen and switches the panel to
        // the lodge tab.
        bed.bus.post(PoiSelectedEvent("h1", "lodge", false))
        started(PoiViewerActivity::class.java)
        assertEquals(EntityType.POI_LODGE, selectedTab())

        // Cleared so that the check below sees only the messages sent by the lift tap.
        UnityPlayer.sentMessages.clear()
        select(EntityType.LIFTS)
        // Sub-area headers come before their lifts: Panorama is in sub-area 0 (Gletscher), while
        // Tal and Gipfel are in sub-area 1 (Maiskogel).
        assertEquals(listOf("Gletscher", "Panorama", "Maiskogel", "Gipfel", "Tal"), rows().keys.toList())
        rows().getValue("Panorama").performClick()
        bed.idleUntil { main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId == R.id.navigation_map }
        assertTrue(UnityPlayer.sentMessages.any { it[2].contains("jumpToLift") && it[2].contains("l1") })
    }

    @Test
    fun onlyTheHighlightedBrandsRowsAreHighlighted() {
        open(TestAreas.zermatt)
        select(EntityType.POI_RENTAL)
        // Zermatt's r1 has the brand mietski and gets the highlight colour. r2 has no brand and
        // keeps a plain background.
        assertEquals(mapOf("Mietski Zermatt" to true, "Sport Zermatt" to false), rows().mapValues { highlighted(it.value) })
        // The rental rows are reused for the lifts.
        select(EntityType.LIFTS)
        assertEquals(listOf("Gletscher", "Panorama", "Maiskogel", "Gipfel", "Tal"), rows().keys.toList())
        // Recycled rows must lose the highlight, or the lift rows that reuse rental views would
        // still show it.
        assertFalse(rows().values.any { highlighted(it) })
    }

    @Test
    fun favouriteAndEditMenuFollowTheUser() {
        open(TestAreas.kaprun)
        // While signed out there is no favourite toggle, editing is disabled, and creating an area
        // asks the user to sign in.
        assertEquals(View.GONE, view<View>(R.id.favorize).visibility)
        assertFalse(editItem(R.id.edit_area_item).isEnabled)
        edit(R.id.new_area_item)
        bed.idleUntil { bed.texts(main.window.decorView).contains("Please sign in first") }

        // Carla is the creator (cby) of every stored test area, which is what enables editing
        // below.
        bed.signIn("carla", "Carla")
        bed.idleUntil { view<View>(R.id.favorize).visibility == View.VISIBLE }
        view<ToggleButton>(R.id.favorize).performClick()
        bed.idleUntil { bed.userService.favoriteAreaIds == listOf("kaprun") }
        assertTrue(view<ToggleButton>(R.id.favorize).isChecked)
        view<ToggleButton>(R.id.favorize).performClick()
        bed.idleUntil { "kaprun" !in bed.userService.favoriteAreaIds }
        assertFalse(view<ToggleButton>(R.id.favorize).isChecked)

        // The creator may edit, but only with premium.
        assertTrue(editItem(R.id.edit_area_item).isEnabled)
        edit(R.id.edit_area_item)
        bed.idleUntil { bed.texts(main.window.decorView).contains("This needs premium") }
        // Drains every remaining started intent and asserts that none names a screen, so the
        // premium refusal opened nothing.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.component != null })
    }

    @Test
    fun aNewAreaWithNothingInItYetLoadsForItsCreatorToEdit() {
        // The new area must be stored and its creator signed in before open(), which waits for the
        // region name.
        TestAreas.putNew(bed)
        bed.signIn("carla", "Carla")
        open(TestAreas.zell)
        // Zell has no lifts, slopes, links, images or POIs, so no entity tab appears, yet the
        // panel loads without an error message.
        assertEquals(emptyList<Any>(), tabs())
        assertFalse(bed.texts(main.window.decorView).contains("Couldn't load Area"))
        assertTrue(editItem(R.id.edit_area_item).isEnabled)
    }

    /**
     * Looks only in the current panel's view; requireView() throws if the panel has none.
     */
    private fun <T : View> view(id: Int): T = area.requireView().findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun tabs(): List<Any> {
        val tabs = view<TabLayout>(R.id.tab_layout)
        // Tabs with no tag, or with a tag that is not an EntityType, are left out.
        return (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it)!!.tag }.filter { it is EntityType }
    }

    private fun selectedTab() = view<TabLayout>(R.id.tab_layout).let { it.getTabAt(it.selectedTabPosition)!!.tag }

    private fun select(type: EntityType) {
        val tabs = view<TabLayout>(R.id.tab_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.tag == type }.select()
        bed.idleUntil { true }
    }

    /** The entity rows by name and the section headers by title, laid out as on a phone. */
    private fun rows(): Map<String, View> {
        val list = view<RecyclerView>(R.id.entity_list)
        // The list is measured at an exact 1080 px width with unbounded height, then laid out at
        // the measured height, so it has child views for its rows before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { (it as? TextView ?: it.findViewById<TextView>(R.id.entity_name)).text.toString() }
    }

    /**
     * A row counts as highlighted only with a plain colour background of exactly RGB 255, 247,
     * 218; any other background counts as not highlighted.
     */
    private fun highlighted(row: View) = (row.background as? ColorDrawable)?.color == Color.rgb(255, 247, 218)

    private fun showMore(row: View) {
        row.findViewById<View>(R.id.btn_show_more).performClick()
    }

    /** The next screen that the main screen opened. */
    private fun started(type: Class<*>): Intent {
        var intent: Intent? = null
        // Permission requests of the main screen are not the screens looked for.
        bed.idleUntil { intent = shadowOf(main).nextStartedActivity?.takeIf { it.component != null }; intent != null }
        // Fails if the next started screen is of another class, so calls must follow the order in
        // which screens are opened.
        assertEquals(type.name, intent!!.component!!.className)
        return intent!!
    }

    /**
     * Opens a new popup on each call, so the item reflects the user's state at that moment.
     */
    private fun editItem(id: Int) = popup().menu.findItem(id)

    private fun edit(id: Int) {
        val popup = popup()
        // Calls the popup's click listener directly with the item, as a tap on the menu entry
        // would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
    }

    private fun popup(): PopupMenu {
        view<ImageView>(R.id.edit_button).performClick()
        return ShadowPopupMenu.getLatestPopupMenu()
    }
}
