/*
 * Shows one point of interest that arrives through an intent built by createIntent, which wraps
 * PoiDetails in a PoiDetailsParcel and adds a flag for going to booking. onCreate unpacks the
 * parcel, derives a display address and a web link, and shows or hides each contact, image and
 * branding view by whether its value is present. It then fills the texts and loads the images with
 * Glide. The web row opens WebViewActivity and the booking button opens PoiBookingActivity, and
 * when the flag is set booking is opened at once.
 */
package com.galmelor.ski.app.view.general

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.galmelor.ski.api.data.PoiDetails
import com.galmelor.ski.api.data.PoiDetailsParcel
import com.galmelor.ski.app.R
import com.bumptech.glide.Glide
import app.area3.ViewColors
import app.area3.setVisible as setVisibility

class PoiViewerActivity : AppCompatActivity() {
    /**
     * Each of these views is looked up by id on every access rather than cached, and the !! throws
     * if the current layout has no view with that id, so they are only usable after
     * setContentView.
     */
    private val toolbarViewer get() = findViewById<Toolbar>(R.id.toolbarViewer)!!
    private val poi_web get() = findViewById<TextView>(R.id.poi_web)!!
    private val poi_phone get() = findViewById<TextView>(R.id.poi_phone)!!
    private val poi_email get() = findViewById<TextView>(R.id.poi_email)!!
    private val poi_description get() = findViewById<TextView>(R.id.poi_description)!!
    private val poi_pic get() = findViewById<ImageView>(R.id.poi_pic)!!
    private val poi_location get() = findViewById<TextView>(R.id.poi_location)!!
    private val poi_booking_btn get() = findViewById<View>(R.id.poi_booking_btn)!!
    private val poi_powered_by_tv get() = findViewById<View>(R.id.poi_powered_by_tv)!!
    private val poi_powered_by_iv get() = findViewById<ImageView>(R.id.poi_powered_by_iv)!!
    private val poi_logo_iv get() = findViewById<ImageView>(R.id.poi_logo_iv)!!
    private val space_before_contacts get() = findViewById<View>(R.id.space_before_contacts)!!

    companion object {
        private const val KEY_POI_DETAILS = "key_poi_details"
        private const val KEY_TO_BOOKING = "key_to_booking"

        /**
         * The POI travels as a PoiDetailsParcel under KEY_POI_DETAILS, and onCreate reads it back
         * under the same key.
         */
        fun createIntent(context: Context, poiDetails: PoiDetails, goToBooking: Boolean): Intent {
            val intent = Intent(context, PoiViewerActivity::class.java)
            intent.putExtra(KEY_POI_DETAILS, PoiDetailsParcel.create(poiDetails))
            intent.putExtra(KEY_TO_BOOKING, goToBooking)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.poi_viewer)
        // The !! makes onCreate throw when the activity is started without the parcel extra, so
        // callers must go through createIntent.
        val poiDetails = intent.getParcelableExtra<PoiDetailsParcel>(KEY_POI_DETAILS)!!
        val goToBooking = intent.getBooleanExtra(KEY_TO_BOOKING, false)

        // The address is only shown when street, zip and town are all known
        val fullAddress = if (poiDetails.street != null && poiDetails.zip != null && poiDetails.town != null) {
            poiDetails.street + "\n" + poiDetails.zip + " " + poiDetails.town
        } else {
            null
        }
        setupToolbar(poiDetails.name)
        // The direct link wins and the online rental URL is the fallback, so a POI with only a
        // rental URL still gets a web row.
        val link = if (poiDetails.link != null) {
            poiDetails.link
        } else {
            poiDetails.onlineRentalUrl
        }
        // Each row is visible only for a non-null, non-empty value; for example, an email of ""
        // hides the email row.
        poi_web.setVisibility(link.isNullOrEmpty().not())
        poi_phone.setVisibility(poiDetails.phone.isNullOrEmpty().not())
        poi_email.setVisibility(poiDetails.email.isNullOrEmpty().not())
        poi_description.setVisibility(poiDetails.desc.isNullOrEmpty().not())
        poi_pic.setVisibility(poiDetails.picUrl.isNullOrEmpty().not())
        poi_location.setVisibility(fullAddress.isNullOrEmpty().not())

        poi_booking_btn.setVisibility(poiDetails.isOnlineBookable())
        poi_powered_by_tv.setVisibility(poiDetails.brand.isNullOrEmpty().not())
        poi_powered_by_iv.setVisibility(poiDetails.brandUrlToLoad().isNullOrEmpty().not())

        // Only brandUrlToLoad drives the branding image below, the same value that decides its
        // visibility above.
        val brandResId = poiDetails.brandResourceId()
        val brandUrl = poiDetails.brandUrlToLoad()
        if (brandUrl.isNullOrEmpty().not()) {
            Glide.with(this).load(brandUrl!!).into(poi_powered_by_iv)
        }

        // The logo is only shown and loaded when a logo URL is present; otherwise its visibility
        // is left as the layout sets it.
        if (poiDetails.logoUrl.isNullOrEmpty().not()) {
            poi_logo_iv.setVisibility(View.VISIBLE)
            Glide.with(this).load(poiDetails.logoUrl).into(poi_logo_iv)
        }

        // The gap before the contact rows follows hasDetails on the POI rather than the individual
        // row checks above.
        space_before_contacts.setVisibility(poiDetails.hasDetails())
        bindContactText(poi_phone, poiDetails.phone)
        bindContactText(poi_email, poiDetails.email)
        bindContactText(poi_web, link)
        bindContactText(poi_location, fullAddress)
        poi_description.setText(poiDetails.desc)

        Glide.with(this).load(poiDetails.picUrl).into(poi_pic)

        // Falls back to an empty URL when link is null, but the row is already hidden in that
        // case.
        poi_web.setOnClickListener { v -> startActivity(WebViewActivity.createIntent(this, poiDetails.name, link ?: "")) }
        poi_booking_btn.setOnClickListener { v -> startActivity(PoiBookingActivity.createIntent(this, poiDetails)) }
        // Opens booking on top of this screen straight after setup, so going back from booking
        // lands on the POI details.
        if (goToBooking) {
            startActivity(PoiBookingActivity.createIntent(this, poiDetails))
        }
    }

    /**
     * The toolbar up arrow behaves like the back button; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    private fun setupToolbar(name: String?) {
        val toolbar = toolbarViewer
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayUseLogoEnabled(true)
            actionBar.setTitle(name)
        }
    }

    /**
     * Greys out a row whose text is null or empty and uses black for real text, applying the
     * colour to both plain and link text so auto-linked phone numbers or URLs match; for example,
     * phone "" gets R.color.disabled.
     */
    private fun bindContactText(textView: TextView, text: String?) {
        val colorRid = if (text.isNullOrEmpty()) {
            R.color.disabled
        } else {
            R.color.text_black
        }
        val color = ContextCompat.getColor(this, colorRid)
        textView.setTextColor(color)
        textView.setLinkTextColor(color)
        textView.setText(text)
    }
}
