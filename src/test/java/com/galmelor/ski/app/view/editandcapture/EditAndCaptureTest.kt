/*
 * Tests, end to end on Robolectric, the list of lifts and slopes, the track capture screen and its
 * location service, and the area editor. The Geocoder is shadowed so that each test chooses the
 * country it returns. Helpers write area a1 with its lifts, slopes and elevation grid to the
 * database, take a premium user to the area panel's edit menu, open the capture screen on one
 * entity, read the drawn track from the GoogleMap and synthesise touches on the map. Two static
 * flags, BillingClient.paid and CountryGeocoder.country, outlive a single test, so both are reset
 * after each one.
 */
package com.galmelor.ski.app.view.editandcapture

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.preference.PreferenceManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.attrs.Injector
import app.attrs.ViewIds
import app.events.AreaLoaded
import app.events.UpgradeRequestedEvent
import com.android.billingclient.api.BillingClient
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.api.data.Boundary
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.LatLonAcc
import com.galmelor.ski.api.data.Lift
import com.galmelor.ski.api.data.Line
import com.galmelor.ski.api.data.Slope
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.api.data.compact.EntryPoint
import com.galmelor.ski.api.data.compact.compress
import com.galmelor.ski.api.data.compact.decompress
import com.galmelor.ski.api.data.compact.roundTo5dp
import com.galmelor.ski.api.data.compact.toPointList
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.IoWork
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.ElevationBoundaryRo
import com.galmelor.ski.app.view.editandcapture.custominfowindow.MapWrapperLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.time.Duration
import java.util.Locale
import java.util.concurrent.FutureTask
import kotlin.concurrent.thread

/** F1-F4 with a verified user who bought premium through the billing stand-in, in an area they made. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CountryGeocoder::class])
class EditAndCaptureTest {
    @get:Rule val bed = AppTestBed()

    /**
     * The permission is granted before each test, ahead of any screen or service that asks for
     * location.
     */
    @Before
    fun allowLocation() = shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    @After
    fun unpaid() {
        // Both flags are shared by every test in the process, and an @After method runs even when
        // the test fails, so the next test starts from false and null.
        BillingClient.paid = false
        CountryGeocoder.country = null
    }

    /**
     * Lift l1 in a1 has a two-point track, which f2 reads back as chair.points. The values A1,
     * CHAIR and 4 appear in the list as "A1 - North Chair" and "CHAIR lift for 4ppx".
     */
    private val chair = Lift("l1", "a1", "North Chair", "A1", "CHAIR", 4, listOf(LatLon(47.21, 12.71), LatLon(47.25, 12.75)))
    /**
     * Slope s1 is rated red, with one line running from the chair's upper point to 47.22, 12.72.
     * It is listed as "R1 - Ridge" on the Red tab.
     */
    private val red = Slope("s1", "a1", "Ridge", "R1", Slope.RATING_RED, listOf(Line(listOf(LatLon(47.25, 12.75), LatLon(47.22, 12.72)))))
    /**
     * Slope s2 has an empty ref and no lines, so it is listed by name alone, as "Meadow", on the
     * Blue tab.
     */
    private val blue = Slope("s2", "a1", "Meadow", "", Slope.RATING_BLUE)

    /** The area a1 (made by user u1) in the database, with its elevation grid on the stub backend. */
    private fun putArea() {
        // The EditAreaActivity is only injected, never launched; this gives the test the injected
        // remote api without opening a screen.
        val api = EditAreaActivity().also { Injector.get(bed.app).injectEditAreaActivity(it) }.remoteApi
        // Blocks on the first result, the id of the elevation grid for 47.2 to 47.3 and 12.7 to
        // 12.8. The area stores that id as eid, and f4 fetches the grid back through it.
        val eid = api.fetchElevations(ElevationBoundaryRo("a1", 47.2, 12.7, 47.3, 12.8)).toBlocking().first()
        // Lifts and slopes are stored compressed. cby is u1, the user who signs in through
        // openFromEditMenu, and the one entry point's camPos is the chair's upper point.
        bed.put("prod/areas/a1", CompactArea("a1", "", "Salzburg", "Kaprun", b = Boundary(12.7, 47.3, 47.2, 12.8),
            eid = eid, cby = "u1", lifts = mapOf("l1" to chair.compress()),
            slopes = mapOf("s1" to red.compress(), "s2" to blue.compress()),
            entries = listOf(EntryPoint(camPos = LatLon(47.25, 12.75)))))
    }

    /** u1 signs in, buys the yearly pass on the main screen, picks a1 and opens an item of the area panel's edit menu. */
    private fun openFromEditMenu(item: Int): Intent {
        putArea()
        bed.signIn("u1", "Ann")
        // The flag is set before the upgrade dialog's card is tapped; the test then waits on
        // isPremium instead of granting premium itself.
        BillingClient.paid = true
        bed.userService.setHomeArea(AreaSummary("a1", "AT", "Salzburg", "Kaprun"), false)
        val main = bed.launch(MainActivityNew::class.java).get()
        // Posting the event makes the main screen show the upgrade dialog, and the next line waits
        // until that dialog's second card exists.
        bed.bus.post(UpgradeRequestedEvent())
        bed.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.second_card) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_card).performClick()
        bed.idleUntil { bed.userService.isPremium }
        // The wait checks isShown and not only that the view exists, because the button is clicked
        // next.
        bed.idleUntil { main.findViewById<View>(ViewIds.edit_button)?.isShown == true }
        main.findViewById<View>(ViewIds.edit_button).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with the chosen item. The activity this starts
        // is only recorded, so it is returned for the caller to launch.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun f1ListsLiftsAndSlopesOpensDeletesAndAddsThem() {
        val intent = openFromEditMenu(R.id.edit_slopes_lifts_item)
        assertEquals(EditAndCaptureActivity::class.java.name, intent.component!!.className)
        val screen = bed.launch(EditAndCaptureActivity::class.java, intent).get()
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)
        fun list(tab: Int): RecyclerView {
            tabs.getTabAt(tab)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
            // The page fragment is found under the tag FragmentPagerAdapter gives it,
            // android:switcher:<pager id>:<position>. It is looked up after the tab is selected
            // and the looper idled, so that the page exists.
            val page = screen.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:$tab")!!
            return page.requireView().findViewById(R.id.recyclerView)
        }
        // There are six tabs: lifts, then one per rating. The next assertion shows that each tab
        // holds only its own entities; for example, Meadow (s2, blue) is on tab 2 and Ridge (s1,
        // red) on tab 3.
        assertEquals(listOf("Lifts", "Green", "Blue", "Red", "Black", "Ski route"), (0..5).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf(listOf("A1 - North Chair", "CHAIR lift for 4ppx"), listOf(), listOf("Meadow"), listOf("R1 - Ridge"), listOf(), listOf()),
            (0..5).map { bed.texts(list(it)) })

        // Tapping the only row of the red list starts CaptureActivity on s1 in slope mode.
        list(3).getChildAt(0).performClick()
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, open.component!!.className)
        assertEquals("s1", open.getStringExtra("ENTITY_ID"))
        assertTrue(open.getBooleanExtra("SLOPE_MODE", false))

        // The Red tab is still selected after list(3), so the slope button starts the editor on a
        // new slope, with no ENTITY_ID, and passes the tab's rating as RATING_HINT.
        screen.findViewById<View>(R.id.slope_fab).performClick()
        val new = shadowOf(screen).nextStartedActivity
        assertNull(new.getStringExtra("ENTITY_ID"))
        assertTrue(new.getBooleanExtra("SLOPE_MODE", false))
        assertEquals(Slope.RATING_RED, new.getIntExtra("RATING_HINT", -1))

        // A long press asks for confirmation using the lift's name. After yes, l1 is gone from the
        // database while s1 stays.
        list(0).getChildAt(0).performLongClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete North Chair?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        bed.idleUntil { bed.texts(list(0)).isEmpty() }
        assertNull(bed.read("prod/areas/a1/lifts/l1"))
        assertEquals("Ridge", (bed.read("prod/areas/a1/slopes/s1") as Map<*, *>)["name"])
    }

    /**
     * Each call builds one MotionEvent at the given point. Passing in the press's own down time
     * keeps the later move and up events in the same gesture.
     */
    private fun touch(view: View, action: Int, at: Point, down: Long = SystemClock.uptimeMillis()) =
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x.toFloat(), at.y.toFloat(), 0))

    /** A press held for a second (the map's long press), optionally dragged, then released. */
    private fun longPress(view: View, at: Point, to: Point = at) {
        val down = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, at, down)
        // One second of looper time passes between down and move, so the press is held long enough
        // for the map's long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(view, MotionEvent.ACTION_MOVE, to, down)
        touch(view, MotionEvent.ACTION_UP, to, down)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun googleMap(screen: FragmentActivity): GoogleMap {
        // getMapAsync may answer later, so the map is awaited instead of being read straight away.
        var map: GoogleMap? = null
        (screen.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        bed.idleUntil { map != null }
        return map!!
    }

    /** The capture screen on an entity of a1 (a new one for a null id), once it has loaded. */
    private fun openEditor(id: String?, slope: Boolean): CaptureActivity {
        putArea()
        bed.userService.setHomeArea(AreaSummary("a1", "AT", "Salzburg", "Kaprun"), false)
        val intent = Intent(bed.app, CaptureActivity::class.java).putExtra("ENTITY_ID", id).putExtra("SLOPE_MODE", slope)
        val screen = bed.launch(CaptureActivity::class.java, intent).get()
        // The latest dialog no longer showing is taken as the end of loading; the screen is
        // returned after that.
        bed.idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        return screen
    }

    /** The entity's track (the selected segment) as the editor draws it. */
    private fun track(screen: CaptureActivity): List<LatLon> {
        val colour = ContextCompat.getColor(screen, R.color.track)
        // The last polyline in the track colour is taken, so earlier polylines of that colour are
        // ignored.
        return googleMap(screen).polylines.last { it.color == colour }.points.map { LatLon(it.latitude, it.longitude) }
    }

    @Test
    fun f2CapturesAndEditsALiftTrackThenSavesIt() {
        val screen = openEditor("l1", false)
        val name = screen.findViewById<EditText>(R.id.editEntityName)
        assertEquals("North Chair", name.text.toString())
        val map = googleMap(screen)
        fun track() = track(screen)
        // Before any capture, the track is the lift's two stored points.
        assertEquals(chair.points, track())

        val capture = screen.findViewById<Button>(R.id.capture)
        // Starting capture on an entity that has points asks a question. The negative answer
        // empties the drawn track, and the start intent carries APPEND_MODE false.
        capture.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<LatLon>(), track())
        // The screen only sends the START intent; the test builds the service from that intent
        // below.
        val start = shadowOf(screen).nextStartedService
        assertEquals(listOf("START", "l1", "North Chair", false),
            listOf(start.getStringExtra("OP"), start.getStringExtra("ENTITY_ID"), start.getStringExtra("ENTITY_NAME"), start.getBooleanExtra("APPEND_MODE", true)))
        assertEquals("Stop capture", capture.text.toString())

        val service = Robolectric.buildService(GeoCaptureLocationService::class.java, start).create().startCommand(0, 1)
        val locations = bed.app.getSystemService(LocationManager::class.java)
        bed.idleUntil { shadowOf(locations).locationUpdateListeners.isNotEmpty() }
        // Five fixes from 47.220, 12.730 to 47.224, 12.734, made by appending the index as the
        // last digit, so all five lie on one straight line.
        val fixes = (0..4).map { LatLon("47.22$it".toDouble(), "12.73$it".toDouble()) }
        fixes.forEachIndexed { i, p ->
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                // time steps by 5 s, and elapsedRealtimeNanos steps by 5 s starting at 5 s, so
                // consecutive fixes are 5 s apart on both clocks.
                latitude = p.lat; longitude = p.lon; accuracy = 5f; time = 1000L * 5 * i; elapsedRealtimeNanos = 5_000_000_000L * (i + 1)
            })
        }
        // toList().single() collects everything observeCapturedPoints emits, so this waits until
        // all five points are stored.
        bed.idleUntil { screen.dataService.observeCapturedPoints().toList().toBlocking().single().size == 5 }
        capture.performClick()
        bed.idleUntil { capture.text.toString() == "Start capture" }
        // After the stop, only the first and last fix are drawn: the three fixes between them lie
        // on the straight line and are simplified away.
        assertEquals(listOf(fixes.first(), fixes.last()), track())
        val stop = shadowOf(screen).nextStartedService
        assertEquals("STOP", stop.getStringExtra("OP"))
        // The STOP intent goes to the same service instance, which is then destroyed before the
        // editing steps.
        service.withIntent(stop).startCommand(0, 2).destroy()

        // Point editing: numbered markers; a long press adds a point, a drag moves one, the info window deletes one.
        val mapView = screen.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        // at and position convert between LatLon and screen pixels through the map's projection;
        // points lists the titles of the visible markers.
        fun at(p: LatLon) = map.projection.toScreenLocation(LatLng(p.lat, p.lon))
        fun position(p: Point) = map.projection.fromScreenLocation(p).let { LatLon(it.latitude, it.longitude) }
        fun points() = map.markers.filter { it.isVisible }.map { it.title }
        screen.findViewById<View>(R.id.editModeToggle).performClick()
        assertEquals(listOf("Point 1", "Point 2"), points())
        // The spot is 60 px right of and below the third fix's pixel, which was simplified away,
        // so the long press lands clear of both markers.
        val empty = at(fixes[2]).let { Point(it.x + 60, it.y + 60) }
        longPress(mapView, empty)
        // The new point is appended after the two existing ones and becomes Point 3.
        assertEquals(listOf(fixes[0], fixes[4], position(empty)), track())
        val moved = at(fixes[0]).let { Point(it.x - 30, it.y + 10) }
        // A long press on point 1 drags it 30 px left and 10 px down, and it keeps its first place
        // in the track.
        longPress(mapView, at(fixes[0]), moved)
        assertEquals(listOf(position(moved), fixes[4], position(empty)), track())

        // A plain tap on point 3 opens its info window, which is then read through
        // MapWrapperLayout's private infoWindow field.
        touch(mapView, MotionEvent.ACTION_DOWN, empty)
        touch(mapView, MotionEvent.ACTION_UP, empty)
        val wrapper = screen.findViewById<View>(R.id.map_relative_layout)
        val window = MapWrapperLayout::class.java.getDeclaredField("infoWindow").run { isAccessible = true; get(wrapper) } as View
        assertEquals(listOf("Point 3", ""), bed.texts(window).take(2))
        val delete = window.findViewById<View>(R.id.info_window_delete_button)
        // This is 59 dp in pixels, rounded by adding 0.5 before truncating. The tap point places
        // the window centred horizontally on the point with its bottom that offset above it, then
        // aims at the middle of the delete button.
        val offset = (59 * screen.resources.displayMetrics.density + 0.5f).toInt()
        val tap = Point(empty.x - window.width / 2 + (delete.left + delete.right) / 2,
            empty.y - window.height - offset + (delete.top + delete.bottom) / 2)
        touch(wrapper, MotionEvent.ACTION_DOWN, tap)
        touch(wrapper, MotionEvent.ACTION_UP, tap)
        // Deleting Point 3 leaves the moved point 1 and the last fix.
        assertEquals(listOf(position(moved), fixes[4]), track())

        // Trim: the start bar dragged to its end hides point 1; apply drops it.
        val startBar = screen.findViewById<SeekBar>(R.id.trim_start_bar)
        // A down and up at x 0, half-way up the bar, leaves only Point 2 visible.
        touch(startBar, MotionEvent.ACTION_DOWN, Point(0, startBar.height / 2))
        touch(startBar, MotionEvent.ACTION_UP, Point(0, startBar.height / 2))
        assertEquals(listOf("Point 2"), points())
        screen.findViewById<View>(R.id.trimApplyButton).performClick()
        // Applying the trim keeps only the last fix in the track.
        assertEquals(listOf(fixes[4]), track())

        // Save: refused without a name, written and left with one.
        screen.findViewById<View>(R.id.editModeToggle).performClick()
        // A name of one space is refused: the message is shown, and the stored lift still has its
        // old name.
        name.setText(" ")
        val save = screen.findViewById<View>(R.id.entity_save_button)
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bed.texts(screen.window.decorView).contains("Please enter a name."))
        assertEquals("North Chair", (bed.read("prod/areas/a1/lifts/l1") as Map<*, *>)["name"])
        // The save leaves through NavUtils up to the manifest's parent, which Robolectric doesn't carry out.
        name.setText("North Chair 2")
        // The read follows the click with no idling, so the write must already be visible by then.
        save.performClick()
        val saved = bed.read("prod/areas/a1/lifts/l1") as Map<*, *>
        assertEquals(listOf("North Chair 2", "CHAIR"), listOf(saved["name"], saved["ltype"]))
        // pts holds the compressed points; decompress and then toPointList give back the single
        // remaining fix.
        assertEquals(listOf(fixes[4]), (saved["pts"] as String).decompress().toPointList())
    }

    @Test
    fun f3StoresAccurateFixesAnswersTheEditorAndClearsOnStop() {
        // The service is started directly with the intent an editor would send, appending to slope
        // s1.
        val start = Intent(bed.app, GeoCaptureLocationService::class.java).putExtra("OP", "START")
            .putExtra("ENTITY_ID", "s1").putExtra("ENTITY_NAME", "Ridge").putExtra("APPEND_MODE", true)
        val service = Robolectric.buildService(GeoCaptureLocationService::class.java, start).create().startCommand(0, 1)
        val locations = bed.app.getSystemService(LocationManager::class.java)
        bed.idleUntil { shadowOf(locations).locationUpdateListeners.isNotEmpty() }
        // Three fixes with accuracies of 5, 50 and 20 m are sent. Two are stored, with accuracies
        // 5 and 20, so the 50 m fix is the one dropped.
        listOf(5f, 50f, 20f).forEachIndexed { i, metres ->
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 47.22 + i / 1000.0; longitude = 12.73; accuracy = metres; time = 5000L * i; elapsedRealtimeNanos = 5_000_000_000L * (i + 1)
            })
        }
        // Reads the service's stored points by collecting the whole stream.
        fun stored() = service.get().dataService.observeCapturedPoints().toList().toBlocking().single()
        bed.idleUntil { stored().size == 2 }
        assertEquals(listOf(5f, 20f), stored().map { it.accuracy })

        // The editor opened on the slope being captured asks the service, which answers: capture runs.
        val editor = openEditor("s1", true)
        assertEquals("Ridge", editor.findViewById<EditText>(R.id.editEntityName).text.toString())
        assertEquals("Stop capture", editor.findViewById<Button>(R.id.capture).text.toString())

        // After STOP the stored points are cleared and the location listener is removed; destroy()
        // then ends the service.
        service.withIntent(Intent(bed.app, GeoCaptureLocationService::class.java).putExtra("OP", "STOP")).startCommand(0, 2)
        bed.idleUntil { stored().isEmpty() }
        assertTrue(shadowOf(locations).locationUpdateListeners.isEmpty())
        service.destroy()
    }

    @Test
    fun aStopWhileAFixIsBeingStoredAndADestroyWhileCapturingEndTheCaptureCleanly() {
        // Threads are matched by the service's name; exactly one new one must appear on start.
        fun threads() = Thread.getAllStackTraces().keys.filter { it.name == "GeoCaptureLocationService" }.toSet()
        val before = threads()
        val start = Intent(bed.app, GeoCaptureLocationService::class.java).putExtra("OP", "START").putExtra("ENTITY_ID", "s1")
        val service = Robolectric.buildService(GeoCaptureLocationService::class.java, start).create().startCommand(0, 1)
        val own = threads() - before
        assertEquals(1, own.size)
        val locations = bed.app.getSystemService(LocationManager::class.java)
        bed.idleUntil { shadowOf(locations).locationUpdateListeners.isNotEmpty() }

        // The fix's point is still being stored when STOP clears the entity.
        val io = TestScheduler()
        // With the io scheduler swapped for a TestScheduler, the storing work waits for
        // triggerActions, so STOP runs while the fix's point is not yet stored.
        RxJavaHooks.setOnIOScheduler { io }
        try {
            // The listener is called directly, bypassing the location manager.
            service.get().onLocationChanged(Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.22; longitude = 12.73; accuracy = 5f })
            service.withIntent(Intent(bed.app, GeoCaptureLocationService::class.java).putExtra("OP", "STOP")).startCommand(0, 2)
            // The io work, run off the main thread as on a phone; get() passes on what it throws.
            FutureTask { io.triggerActions() }.also { thread { it.run() } }.get()
        } finally {
            // Runs in finally, so it happens whether or not the deferred work threw.
            IoWork.track()
        }

        // Destroyed while capturing (no STOP): the updates and the background thread end.
        service.withIntent(start).startCommand(0, 3)
        bed.idleUntil { shadowOf(locations).locationUpdateListeners.isNotEmpty() }
        service.destroy()
        assertTrue(shadowOf(locations).locationUpdateListeners.isEmpty())
        // own holds the thread that was started on the first start; it must end after destroy().
        bed.idleUntil { own.none { it.isAlive } }
    }

    @Test
    fun aNewLiftIsSavedOnceUnderTheIdItsCaptureUses() {
        val screen = openEditor(null, false)
        screen.findViewById<EditText>(R.id.editEntityName).setText("Gondola")
        screen.findViewById<View>(R.id.capture).performClick()
        // The capture gives the new lift its id and sends that id in the START intent.
        val id = shadowOf(screen).nextStartedService.getStringExtra("ENTITY_ID")
        screen.findViewById<View>(R.id.entity_save_button).performClick()
        val lifts = bed.read("prod/areas/a1/lifts") as Map<*, *>
        // Saving writes the lift under that same id, so a1 holds exactly l1 and this id, with no
        // second new key.
        assertEquals(setOf("l1", id), lifts.keys)
        assertEquals("Gondola", (lifts[id] as Map<*, *>)["name"])
    }

    @Test
    fun cleanTrackDropsFixesAtTheAccuracyThresholdThenSmoothsAndSimplifies() {
        // With automatic smoothing off, stopping the capture draws every fix as recorded.
        PreferenceManager.getDefaultSharedPreferences(bed.app).edit().putBoolean("pref_auto_smooth", false).commit()
        val screen = openEditor("s2", true)
        val capture = screen.findViewById<Button>(R.id.capture)
        capture.performClick()
        // Five fixes on a line from 47.240, 12.740 to 47.244, 12.744, each with 5 m accuracy and
        // spaced 5 s apart.
        val line = (0..4).map { LatLonAcc("47.24$it".toDouble(), "12.74$it".toDouble(), 5f, 5000L * it) }
        // A sixth fix, with 20 m accuracy and off the line, goes between the second and third. Its
        // time, 7500, lies between their times of 5000 and 10000.
        val fixes = line.take(2) + LatLonAcc(47.2425, 12.7415, 20f, 7500) + line.drop(2)
        // Points are added straight through the data service, each with its index as the second
        // argument, blocking until each one is stored.
        fixes.forEachIndexed { i, fix -> screen.dataService.addCapturedPoint(fix, i.toLong()).toBlocking().value() }
        capture.performClick()
        bed.idleUntil { capture.text.toString() == "Start capture" }
        // All six fixes, the 20 m one included, are drawn in order after the stop.
        assertEquals(fixes.map { LatLon(it.lat, it.lon) }, track(screen))
        // The long click drops the 20 m fix, and the remaining five, which lie on one line,
        // simplify to the first and the last.
        capture.performLongClick()
        assertEquals(listOf(line.first(), line.last()).map { LatLon(it.lat, it.lon) }, track(screen))
    }

    /** Runs the save, then waits until the saved area, which becomes the home area, has loaded with its elevation. */
    private fun saveAndLoad(save: View, name: String) {
        val loaded = mutableListOf<String>()
        // The subscription is made before the click so that the AreaLoaded event cannot be missed,
        // and it is removed afterwards so it does not outlive the helper.
        val subscription = bed.bus.subscribe(AreaLoaded::class.java) { loaded += it.area.name }
        save.performClick()
        bed.idleUntil { name in loaded }
        subscription.unsubscribe()
    }

    /** The colour of the overlay's frame as it draws. */
    private fun frameColour(overlay: MapOverlayView): Int {
        var colour = 0
        // This Canvas only records the paint colour of each drawRect call, so the colour returned
        // is that of the last rectangle the overlay draws.
        overlay.draw(object : Canvas() {
            override fun drawRect(rect: RectF, paint: Paint) { colour = paint.color }
        })
        return colour
    }

    @Test
    fun f4EditsTheAreaWithinTheFrameAndSavesItWithCountryAndElevation() {
        val intent = openFromEditMenu(R.id.edit_area_item)
        val screen = bed.launch(EditAreaActivity::class.java, intent).get()
        val name = screen.findViewById<TextView>(R.id.editAreaName)
        // The name field is filled once a1 has loaded.
        bed.idleUntil { name.text.toString() == "Kaprun" }
        assertEquals("Salzburg", screen.findViewById<TextView>(R.id.editRegionName).text.toString())
        val overlay = screen.findViewById<MapOverlayView>(R.id.map_overlay)
        val blue = Color.parseColor("#7986CB")
        // This is the frame colour at the area's starting zoom.
        assertEquals(blue, frameColour(overlay))
        val map = googleMap(screen)
        val zoom = map.cameraPosition.zoom
        fun zoomTo(z: Float) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.cameraPosition.target, z))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Five zoom levels further out, the frame takes another colour, and saving shows
        // maps_should_be_smaller.
        zoomTo(zoom - 5)
        assertEquals(Color.parseColor("#D50000"), frameColour(overlay))
        val save = screen.findViewById<View>(R.id.save_button)
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bed.texts(screen.window.decorView).contains(screen.getString(R.string.maps_should_be_smaller)))
        zoomTo(zoom)
        // Back at the starting zoom, the frame colour returns.
        assertEquals(blue, frameColour(overlay))

        name.text = "Kaprun Nord"
        // From here on, the shadowed geocoder answers AT for any position.
        CountryGeocoder.country = "AT"
        saveAndLoad(save, "Kaprun Nord")
        assertTrue(screen.isFinishing)
        val area = bed.read("prod/areas/a1") as Map<*, *>
        assertEquals(listOf("Kaprun Nord", "AT"), listOf(area["name"], area["cid"]))
        assertEquals("Kaprun Nord", (bed.read("prod/areaSummaries/a1") as Map<*, *>)["name"])
        // Rounding to 5 decimals leaves every stored bound unchanged, so the bounds were saved
        // already rounded.
        assertTrue((area["b"] as Map<*, *>).values.all { roundTo5dp(it as Double) == it })
        // The stored eid still gives a non-empty elevation grid from the backend.
        val grid = screen.remoteApi.fetchElevation(area["eid"] as String).toBlocking().first()
        assertTrue(grid.isNotEmpty())
    }

    @Test
    fun aNewAreaNeedsItsCountryThenIsWrittenWithItsSummary() {
        val controller = bed.launch(EditAreaActivity::class.java, Intent(bed.app, EditAreaActivity::class.java))
        googleMap(controller.get()).moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(47.3, 12.8), 12f))
        shadowOf(Looper.getMainLooper()).idle()
        // The screen turns: the camera and the marker stay where the user put them.
        val screen = controller.recreate().get()
        val map = googleMap(screen)
        shadowOf(Looper.getMainLooper()).idle()
        // The target is 47.3, 12.8 at zoom 12, as set before recreate().
        assertEquals(listOf(47.3, 12.8, 12.0), map.cameraPosition.let { listOf(it.target.latitude, it.target.longitude, it.zoom.toDouble()) })
        screen.findViewById<TextView>(R.id.editAreaName).text = "Zell"
        screen.findViewById<TextView>(R.id.editRegionName).text = "Salzburg"
        val save = screen.findViewById<View>(R.id.save_button)
        save.performClick()
        // With no country set, the geocoder returns an empty list; the save shows this message and
        // writes nothing under prod/areas.
        bed.idleUntil { bed.texts(screen.window.decorView).contains("Could not find the country: Not found") }
        assertNull(bed.read("prod/areas"))

        CountryGeocoder.country = "AT"
        saveAndLoad(save, "Zell")
        assertTrue(screen.isFinishing)
        // The save chooses the new id, and single() requires exactly one area to have been
        // written.
        val (id, area) = (bed.read("prod/areas") as Map<*, *>).entries.single()
        assertEquals(listOf("Zell", "Salzburg", "AT"), listOf("name", "reg", "cid").map { (area as Map<*, *>)[it] })
        assertEquals("Zell", (bed.read("prod/areaSummaries/$id") as Map<*, *>)["name"])
        // Entry point 0 keeps the camera target as its camPos.
        assertEquals(mapOf("lat" to 47.3, "lon" to 12.8), bed.read("prod/areas/$id/entries/0/camPos"))
        // The detailed summary gets its own wait, since it is not required to be present as soon
        // as the area and its summary are.
        bed.idleUntil { (bed.read("prod/detailedAreaSummaries/$id") as Map<*, *>?)?.get("name") == "Zell" }
    }
}

/** The platform geocoder, answering the country that the test gives for any position (none by default). */
@Implements(Geocoder::class)
class CountryGeocoder {
    /**
     * Replaces Geocoder.getFromLocation and ignores its arguments. It returns one Address whose
     * countryCode is country, or an empty list while country is null.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> =
        listOfNotNull(country?.let { code -> Address(Locale.getDefault()).apply { countryCode = code } })

    /**
     * The country is shared by all instances and is reset to null after each test.
     */
    companion object { var country: String? = null }
}
