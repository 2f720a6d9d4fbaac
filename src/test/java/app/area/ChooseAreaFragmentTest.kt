/*
 * Drives the main screen's change-area page under Robolectric against the test bed's database,
 * event bus and user session. openPage seeds three area summaries and opens the page. rows, names
 * and row read the list only after measuring and laying it out, so its child views exist. confirm
 * presses the positive button of the latest dialog. The tests cover sorting by name and distance,
 * search, picking a home area, pinning, offline use, dividers and a recreated screen.
 */
package app.area

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import app.events.SignInRequestedEvent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.events.UserChangedArea
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.galmelor.ski.app.services.LocationService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** E1: page 3 of the main screen, on three area summaries in the database. */
@RunWith(RobolectricTestRunner::class)
class ChooseAreaFragmentTest {
    @get:Rule val bed = AppTestBed()
    private lateinit var screen: ActivityController<MainActivityNew>
    private lateinit var main: MainActivityNew
    private lateinit var page: ChooseAreaFragment

    /**
     * Builds one summary whose id is the lowercased name. Its box is 0.02 degrees wide from
     * longitude lon and spans latitude 47.0 to 47.02; for example area("Ischgl", 10.0) gets id
     * "ischgl", l=10.0 and r=10.02.
     */
    private fun area(name: String, lon: Double, reg: String = "Tyrol") = mapOf("id" to name.lowercase(), "name" to name, "reg" to reg,
        "b" to mapOf("l" to lon, "r" to lon + 0.02, "b" to 47.0, "t" to 47.02))

    /** The summaries in the database, then the main screen on its change-area page. */
    private fun openPage() {
        // The entries are keyed by id and inserted as Zermatt, Ischgl, Alpbach, which is not the
        // alphabetical order the name tab must show.
        bed.put("prod/detailedAreaSummaries", listOf(area("Zermatt", 12.0, "Valais"), area("Ischgl", 10.0), area("Alpbach", 11.0))
            .associateBy { it["id"] })
        screen = bed.launch(MainActivityNew::class.java)
        main = screen.get()
        showPage(R.id.navigation_change_area)
        // Waits for a resumed fragment, not merely an added one, so its view exists; single()
        // fails if more than one such page is present.
        bed.idleUntil { main.supportFragmentManager.fragments.any { it is ChooseAreaFragment && it.isResumed } }
        page = main.supportFragmentManager.fragments.filterIsInstance<ChooseAreaFragment>().single()
    }

    private fun showPage(item: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> view(id: Int) = page.requireView().findViewById<T>(id)

    /** Each row's texts (name, distance and region), as laid out. */
    private fun rows(): List<List<String>> {
        val list = view<RecyclerView>(R.id.change_area_list)
        // The three-row assertions rely on every row fitting into this 1080 by 3000 layout, since
        // only laid-out children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return (0 until list.childCount).map { bed.texts(list.getChildAt(it)) }
    }

    private fun names() = rows().map { it[0] }

    private fun row(name: String): View {
        names()
        val list = view<RecyclerView>(R.id.change_area_list)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { bed.texts(it)[0] == name }
    }

    private fun tab(position: Int) {
        view<TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pin(name: String) = row(name).findViewById<View>(R.id.pinToggle).performClick()

    private fun search(text: String) =
        (view<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView).setQuery(text, false)

    /** Confirms the dialog that the last tap opened; false if it opened none. */
    private fun confirm(check: Boolean = false): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog may already be dismissed, so the isShowing check keeps confirm from
        // pressing a closed dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog?
        if (dialog == null || !dialog.isShowing) return false
        if (check) dialog.findViewById<CheckBox>(R.id.dontask)!!.isChecked = true
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return true
    }

    @Test
    fun listsByNameAndDistanceSearchesAndPicksTheHomeArea() {
        // The permission lets the distance tab sort, and a start count of 4 is past the first
        // three starts, so the ad view shows.
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        PreferenceManager.getDefaultSharedPreferences(bed.app).edit().putInt("STARTCOUNT", 4).commit()
        openPage()
        // Each row reads as the name, then the region alone, because no fix has arrived yet.
        assertEquals(listOf(listOf("Alpbach", "Tyrol"), listOf("Ischgl", "Tyrol"), listOf("Zermatt", "Valais")), rows())
        assertEquals(View.VISIBLE, view<View>(R.id.ad_view).visibility)

        // A fix through the location stand-in reaches the location service that the main screen started.
        val start = generateSequence { shadowOf(bed.app).nextStartedService }
            .first { it.component?.className == LocationService::class.java.name }
        Robolectric.buildService(LocationService::class.java, start).create().startCommand(0, 1)
        // The fix sits at the centre of Ischgl's box, so Ischgl reads 0 km and the areas lying
        // further east follow in order of distance.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.01; longitude = 10.01; time = System.currentTimeMillis() }
        shadowOf(bed.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        tab(1)
        bed.idleUntil { names() == listOf("Ischgl", "Alpbach", "Zermatt") }
        assertEquals(listOf("0 km - Tyrol", "74 km - Tyrol", "150 km - Valais"), rows().map { it[1] })

        search("c")
        assertEquals(listOf("Ischgl", "Alpbach", "Zermatt"), names())
        // Matching ignores case; sorted() because only which rows remain is checked here.
        search("CH")
        assertEquals(listOf("Alpbach", "Ischgl"), names().sorted())
        search("vaL") // the region matches too
        assertEquals(listOf("Zermatt"), names())
        search("")
        assertEquals(listOf("Ischgl", "Alpbach", "Zermatt"), names())

        val changes = mutableListOf<UserChangedArea>()
        bed.bus.subscribeKClass(UserChangedArea::class) { changes += it }
        // Tapping the row's summary, not its pin toggle, picks the area. The event carries the id,
        // the session stores it as home, select_content is logged and the bottom bar returns to
        // home.
        row("Alpbach").findViewById<View>(R.id.areaSummary).performClick()
        bed.idleUntil { changes.isNotEmpty() }
        assertEquals("alpbach", changes.single().areaId)
        assertEquals("alpbach", bed.userService.homeAreaId)
        assertEquals("select_content", FirebaseAnalytics.getInstance(bed.app).eventNames.last())
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)
    }

    @Test
    fun pinningNeedsSignInUnpinningAsksAndOfflineOnlyPinnedAreasAnswer() {
        openPage()
        val signInRequests = mutableListOf<SignInRequestedEvent>()
        bed.bus.subscribeKClass(SignInRequestedEvent::class) { signInRequests += it }
        // Signed out, pinning opens a dialog. Confirming it publishes one sign-in request and
        // leaves the page, so the page is shown again after signing in.
        pin("Ischgl")
        assertTrue(confirm())
        assertEquals(1, signInRequests.size)
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)

        bed.signIn("u1", "Anna")
        showPage(R.id.navigation_change_area)
        pin("Ischgl")
        pin("Alpbach")
        bed.idleUntil { bed.read("prod/users/u1/pinned") == mapOf("ischgl" to true, "alpbach" to true) }
        pin("Alpbach")
        // Ticking dontask here is what lets the last unpin go through with no dialog.
        assertTrue(confirm(check = true))
        bed.idleUntil { bed.read("prod/users/u1/pinned") == mapOf("ischgl" to true) }

        // Without an active network, the unpinned rows' toggles become invisible.
        shadowOf(bed.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        bed.idleUntil { row("Zermatt").findViewById<View>(R.id.pinToggle).visibility == View.INVISIBLE }
        assertEquals(View.INVISIBLE, row("Alpbach").findViewById<View>(R.id.pinToggle).visibility)
        // Offline, only the pinned Ischgl can be picked, so tapping Zermatt afterwards leaves the
        // home area at ischgl.
        row("Ischgl").findViewById<View>(R.id.areaSummary).performClick()
        row("Zermatt").findViewById<View>(R.id.areaSummary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ischgl", bed.userService.homeAreaId)

        // "Don't ask again" was checked: the next unpin needs no dialog.
        showPage(R.id.navigation_change_area)
        pin("Ischgl")
        assertFalse(confirm())
        bed.idleUntil { bed.read("prod/users/u1/pinned") == null }
    }

    @Test
    fun distanceTabWithoutPermissionShowsTheHintFavouritesTabListsTheFavourites() {
        openPage()
        assertEquals(View.GONE, view<View>(R.id.ad_view).visibility) // no ad in the first three starts
        tab(1)
        // Without the location permission, the distance tab lists nothing and shows the hint. The
        // favourites tab stays hidden while signed out.
        assertEquals(emptyList<String>(), names())
        assertEquals(View.VISIBLE, view<View>(R.id.permission_hint).visibility)
        assertEquals(View.GONE, view<TabLayout>(R.id.tabLayout).getTabAt(2)!!.view.visibility)

        bed.signIn("u1", "Anna")
        bed.userService.addFavoriteArea("zermatt")
        showPage(R.id.navigation_home)
        showPage(R.id.navigation_change_area)
        tab(2)
        assertEquals(View.GONE, view<View>(R.id.permission_hint).visibility)
        assertEquals(listOf("Zermatt"), names())
    }

    @Test
    fun dividersFillTheGapsLeftBetweenTheRows() {
        openPage()
        rows()
        val list = view<RecyclerView>(R.id.change_area_list)
        val drawn = mutableListOf<Rect>()
        // This Canvas only records drawRect calls, capturing the rectangles the first decoration
        // paints.
        list.getItemDecorationAt(0).onDraw(object : Canvas() {
            override fun drawRect(rect: RectF, paint: Paint) { drawn += Rect().also { rect.round(it) } }
        }, list, RecyclerView.State())
        // Each gap runs across the full width, from a row's decorated top to its own top. Both
        // gaps must be non-empty, and the decoration must paint exactly these, in order.
        val gaps = (1 until list.childCount).map { list.getChildAt(it) }
            .map { Rect(0, list.layoutManager!!.getDecoratedTop(it), list.width, it.top) }
        assertEquals(2, gaps.count { it.height() > 0 })
        assertEquals(gaps, drawn)
    }

    @Test
    fun allowingLocationAfterTheScreenTurnedReachesOnlyTheLivePage() {
        openPage()
        // Recreating the activity leaves the old page destroyed. The permission granted afterwards
        // is checked against the page re-read below.
        main = screen.recreate().get()
        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        screen.pause().resume() // the page the turn destroyed must not hear the change
        shadowOf(Looper.getMainLooper()).idle()
        page = main.supportFragmentManager.fragments.filterIsInstance<ChooseAreaFragment>().single()
        assertEquals(View.GONE, view<View>(R.id.permission_hint).visibility)
    }
}
