/*
 * Tests the point-of-interest screens: the viewer for a rental, the booking form that builds a
 * booking URL, the in-app web page with its back handling, the picture viewer, and an icon-label
 * row inflated from a card layout. One Rental, whose pictures are temporary PNG files, feeds the
 * viewer and booking tests, with copies for the variants. next checks which activity another
 * started and launches it with that intent. Booking tests call chooseArea first, because the
 * booking path carries the chosen area's country, name and id. chooseArea sets these up through
 * the backend's elevation endpoint, the event bus, the stored area record and StaticDataHolder.
 */
package com.galmelor.ski.app.view.general

import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import app.events.UserChangedArea
import com.galmelor.ski.api.data.Rental
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.IoWork
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.map.StaticDataHolder
import model.IconLabelItem
import okhttp3.Credentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** G1-G4: the POI viewer, the booking form, the in-app web page and the picture viewer. */
@RunWith(RobolectricTestRunner::class)
class PoiAndWebScreensTest {
    @get:Rule val bed = AppTestBed()

    /**
     * Both picture fields hold local file paths, so the images load without any network.
     */
    private val rental = Rental(id = "r1", name = "Sport Alpin", brand = "intersport", link = "http://127.0.0.1:8089/alpin",
        phone = "+43 6547 1234", email = "rent@alpin.example", picUrl = picture(), logoUrl = picture(), desc = "Skis and boards",
        street = "Dorfstrasse 1", zip = "5710", town = "Kaprun", onlineRentalUrl = "http://127.0.0.1:8089/book")

    /**
     * Writes an 8 by 8 ARGB PNG to a new temp file and returns its path; each call makes a
     * separate file.
     */
    private fun picture(): String = File.createTempFile("pic", ".png").also { file ->
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /**
     * The started intent's class is asserted before the launch, so a wrong target fails here
     * rather than at a later view lookup.
     */
    private fun <T : AppCompatActivity> next(from: AppCompatActivity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return bed.launch(type, intent).get()
    }

    /** The chosen area, loaded by the app from the database (its elevation grid made by the backend). */
    private fun chooseArea() {
        // The response body is the id stored as the area record's eid below.
        val eid = (URL("http://127.0.0.1:8089/elevation/v1").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", Credentials.basic("ski-app", "ski-app-secret"))
            setRequestProperty("Content-Type", "application/json")
            outputStream.write("""{"areaId":"kaprun","bottomLat":47.2,"leftLon":12.7,"topLat":47.3,"rightLon":12.8}""".toByteArray())
            inputStream.reader().readText()
        }
        // The change is posted before the area record exists.
        bed.bus.post(UserChangedArea("kaprun", "Kaprun", "", false))
        // The area arrives after the area cache has been read, so only one path asks for its elevation.
        IoWork.await(bed::idleUntil)
        // The bounds use l, r, b and t keys and match the box sent to the elevation endpoint:
        // longitude 12.7 to 12.8, latitude 47.2 to 47.3.
        bed.put("prod/areas/kaprun", mapOf("id" to "kaprun", "name" to "Kaprun", "cid" to "at", "eid" to eid,
            "b" to mapOf("l" to 12.7, "r" to 12.8, "b" to 47.2, "t" to 47.3)))
        var loaded = false
        // The repository's first emission shows the stored area has been loaded.
        bed.injected.areaRepository.getArea().subscribe { loaded = true }
        bed.idleUntil { loaded }
        // What the map page hands to Unity when the area loads (UnityBridge.sendArea).
        StaticDataHolder.setLatestAreaId("kaprun")
        StaticDataHolder.setLatestAreaName("Kaprun")
    }

    @Test
    fun poiViewerShowsTheRentalItsContactsPicturesAndOpensItsWebLinkAndBooking() {
        val viewer = bed.launch(PoiViewerActivity::class.java, PoiViewerActivity.createIntent(bed.app, rental, false)).get()
        assertEquals("Sport Alpin", viewer.supportActionBar!!.title)
        // The first six texts are the name, the description, the street and the zip and town
        // joined by a newline, the phone, the email and the link.
        assertEquals(listOf("Sport Alpin", "Skis and boards", "Dorfstrasse 1\n5710 Kaprun", "+43 6547 1234",
            "rent@alpin.example", "http://127.0.0.1:8089/alpin"), bed.texts(viewer.window.decorView).take(6))
        bed.idleUntil { listOf(R.id.poi_pic, R.id.poi_logo_iv).all { viewer.findViewById<ImageView>(it).drawable != null } }
        // The powered-by image is visible for this rental.
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.poi_powered_by_iv).visibility)

        viewer.findViewById<View>(R.id.poi_web).performClick()
        val web = next(viewer, WebViewActivity::class.java)
        // The web button opens the rental's link in the in-app WebView.
        assertEquals("http://127.0.0.1:8089/alpin", shadowOf(web.findViewById<WebView>(R.id.wvGV)).lastLoadedUrl)
        viewer.findViewById<View>(R.id.poi_booking_btn).performClick()
        assertEquals("Sport Alpin", next(viewer, PoiBookingActivity::class.java).supportActionBar!!.title)

        // A POI that can't be booked online shows no booking button.
        val notBookable = bed.launch(PoiViewerActivity::class.java, PoiViewerActivity.createIntent(bed.app, rental.copy(onlineRentalUrl = null), false)).get()
        // A null onlineRentalUrl hides the booking button as GONE, so it takes no space.
        assertEquals(View.GONE, notBookable.findViewById<View>(R.id.poi_booking_btn).visibility)
    }

    @Test
    fun bookingFormFollowsTheBrandsFlagsAndOpensThePageFromTheRemoteConfig() {
        chooseArea()
        val booking = bed.launch(PoiBookingActivity::class.java, PoiBookingActivity.createIntent(bed.app, rental)).get()
        val shown = listOf(R.id.level_rg, R.id.period_rg, R.id.number_of_people_rg, R.id.equipment_rg, R.id.language_rg,
            R.id.type_rg, R.id.length_rg).map { booking.findViewById<View>(it).visibility == View.VISIBLE }
        // intersport rents: level, period, people, equipment and language; type and length are for schools.
        assertEquals(listOf(true, true, true, true, true, false, false), shown)
        // Picks level, people, equipment and language; period keeps its default, which the URL
        // sends as duration=nextWeek.
        listOf(R.id.level_beginner_rb, R.id.number_of_people_3_rb, R.id.equipment_board_rb, R.id.language_german_rb)
            .forEach { booking.findViewById<RadioButton>(it).performClick() }
        booking.findViewById<View>(R.id.poi_booking_button).performClick()

        val web = next(booking, WebViewActivity::class.java)
        // type=course and length=multi-day are sent even though their groups are hidden. brand and
        // storeId come from the rental, and the path holds the area's country, name and id.
        assertEquals("http://127.0.0.1:8089/en/rentals-booking/at/default/Kaprun/kaprun/booking?level=beginner&equipment=board" +
            "&type=course&length=multi-day&duration=nextWeek&count=3&language=german&brand=intersport&storeId=r1",
            shadowOf(web.findViewById<WebView>(R.id.wvGV)).lastLoadedUrl)
    }

    @Test
    fun bookingOfASchoolSendsItsSchoolId() {
        chooseArea()
        // The same rental under another brand takes the schools booking path.
        val school = bed.launch(PoiBookingActivity::class.java, PoiBookingActivity.createIntent(bed.app, rental.copy(brand = "sbssv"))).get()
        assertEquals(View.VISIBLE, school.findViewById<View>(R.id.language_french_rb).visibility) // the languages heading has its buttons
        // Sent with no choices made, the URL below shows language=english and the rental id as
        // schoolId.
        school.findViewById<View>(R.id.poi_booking_button).performClick()
        // Only the URL extra of the started intent is checked; no web screen is launched.
        assertTrue(shadowOf(school).nextStartedActivity.getStringExtra(WebViewActivity.getUrlKey())!!
            .endsWith("/en/skischools-booking/at/default/Kaprun/kaprun/booking?language=english&brand=sbssv&schoolId=r1"))
    }

    @Test
    fun webViewLoadsTheUrlAndBackGoesBackInItsHistoryThenCloses() {
        val web = bed.launch(WebViewActivity::class.java, WebViewActivity.createIntent(bed.app, "Alpin", "http://127.0.0.1:8089/a")).get()
        val view = web.findViewById<WebView>(R.id.wvGV)
        val shadow = shadowOf(view)
        assertEquals("http://127.0.0.1:8089/a", shadow.lastLoadedUrl)
        // A link followed in the page loads in this view.
        assertTrue(view.webViewClient.shouldOverrideUrlLoading(view, "http://127.0.0.1:8089/b"))
        assertEquals("http://127.0.0.1:8089/b", shadow.lastLoadedUrl)
        // The pages the view has shown (Robolectric's WebView keeps no history of its own).
        listOf("a", "b").forEach { shadow.pushEntryToHistory("http://127.0.0.1:8089/$it") }

        // The first back press goes back a page and keeps the screen open.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("http://127.0.0.1:8089/a", view.url)
        assertFalse(web.isFinishing)
        // With no earlier page left, the down press and the tracked up press close the screen, and
        // goBack has run only once.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        web.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING))
        assertEquals(1, shadow.goBackInvocations)
        assertTrue(web.isFinishing)
    }

    @Test
    fun imageViewerShowsTheTappedPicture() {
        val images = listOf(ImageViewerActivity.ImageItem(picture(), "Panorama", ""),
            ImageViewerActivity.ImageItem(picture(), "Summit", "3029 m"))
        // Index 1 opens the second picture, so its title and subtitle are the only texts shown.
        val viewer = bed.launch(ImageViewerActivity::class.java, ImageViewerActivity.createIntent(bed.app, images, 1)).get()
        bed.idleUntil { viewer.findViewById<ImageView>(R.id.image_view)?.drawable != null }
        assertEquals(listOf("Summit", "3029 m"), bed.texts(viewer.window.decorView))
    }

    @Test
    fun iconLabelRowOfTheRecommendedAreaCardInflatesWithItsDefaultIconSize() {
        // A launched activity serves as the context for inflating the card; WebViewActivity is
        // started here with no extras.
        val card = LayoutInflater.from(bed.launch(WebViewActivity::class.java).get()).inflate(R.layout.recommended_area_card, null)
        val row = card.findViewById<SimpleIconLabelView>(R.id.recommended_area_lift_count)
        // The item has a null icon, yet the row still holds a view sized by the default.
        row.setItems(listOf(IconLabelItem(null, "12 lifts")))
        assertEquals(listOf("12 lifts"), bed.texts(row))
        // The icon gets the default 16dp (16 px at Robolectric's density) when the layout gives no size.
        assertEquals(16, (row.getChildAt(0) as ViewGroup).getChildAt(0).layoutParams.width)
    }
}
