/*
 * Shows a booking form for a point of interest and turns the user's choices into a booking web
 * page URL. onCreate reads the POI parcel from the intent, maps its brand to a service type
 * ("rental", "school" or none), and shows or hides each form section from that type and the
 * brand's BookingConfig. It also subscribes to the current area to fill the country and county
 * path fields. On the button tap, openBookingPage reads the radio groups, builds the query map and
 * opens WebViewActivity. The area subscription must have emitted before that tap, since the URL
 * reads those lateinit fields.
 */
package com.galmelor.ski.app.view.general

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.attrs.Injector
import app.attrs.ViewIds
import logging.Logger
import app.remote2.AreaRepository
import app.remote2.BookingSettings
import app.area3.setVisible as visible
import com.bumptech.glide.Glide
import com.galmelor.ski.api.data.BookingConfig
import com.galmelor.ski.api.data.PoiDetails
import com.galmelor.ski.api.data.PoiDetailsParcel
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.map.StaticDataHolder
import java.net.URLEncoder
import java.util.Locale
import javax.inject.Inject

class PoiBookingActivity : AppCompatActivity() {

    @Inject
    lateinit var areaService: AreaRepository

    @Inject
    lateinit var optionService: BookingSettings

    /**
     * Set only inside the area subscription in onCreate; being lateinit, reading any of these
     * before the area arrives throws UninitializedPropertyAccessException.
     */
    lateinit var areaName: String
    lateinit var countryId: String
    lateinit var countyId: String
    lateinit var areaId: String

    /**
     * Needs the layout to be set first, because it looks up the toolbar view; the title is the POI
     * name.
     */
    private fun setupToolbar(title: String) {
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayUseLogoEnabled(true)
            it.setTitle(title)
        }
    }

    /**
     * Maps a partner key to the service type that drives section visibility and the URL slug; for
     * example "skiset" gives "rental", "book2ski" gives "school", and null or an unknown key gives
     * null.
     */
    private fun getServiceType(partnerKey: String?): String? =
        partnerKey?.let {
            when (partnerKey) {
                // rent
                "intersport", "sport2000", "skiset", "mietski", "alpinresorts" -> "rental"
                // lessons
                "snowsport", "sbssv", "book2ski" -> "school"
                else -> null
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come before the areaService and optionService uses below, or those
        // lateinit fields throw.
        Injector.get(this).injectPoiBookingActivity(this)
        setContentView(R.layout.poi_booking)

        areaService.getArea()
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { area ->
                areaId = area.id
                // Form-encoded with URLEncoder, so "St. Anton" becomes "St.+Anton".
                areaName = area.name.urlEncode()
                countryId = area.countryId
                // A missing or null "countyId" extra gives the literal path segment "default".
                countyId = (area.extras["countyId"] as String?)?.urlEncode() ?: "default"
            }
        // These StaticDataHolder values, not areaName and areaId, are what go into the booking URL
        // path.
        val latestAreaId = StaticDataHolder.getLatestAreaId()
        val latestAreaName = StaticDataHolder.getLatestAreaName()

        // The !! makes a missing EXTRA_POI throw; createIntent in the companion is the intended
        // way to supply it.
        val poi = intent.getParcelableExtra<PoiDetailsParcel>(IntentFactory.EXTRA_POI)!!
        val partner = poi.brand
        val serviceType = getServiceType(partner)
        setupToolbar(poi.name)

        // intro
        val thanksToPartner = (poi.brand ?: "Intersport Rent").uppercase()
        // Without a brand the intro falls back to "INTERSPORT RENT", because the name is
        // uppercased.
        findViewById<TextView>(ViewIds.poi_booking_intro_tv).text = getString(R.string.poi_booking_intro, thanksToPartner)

        findViewById<ImageView>(ViewIds.poi_booking_powered_by_iv).apply {
            // The logo view is hidden when there is no logo URL; Glide only loads it when the URL
            // is non-empty.
            visible(!poi.brandUrlToLoad().isNullOrEmpty())

            poi.brandUrlToLoad()?.let { logosUrl ->
                if (logosUrl.isNotEmpty()) {
                    val pixelWidth = width
                    val partnerRate = getPartnerRate(poi.brand ?: "")
                    val commissionRate = getCommissionRate(poi.brand ?: "")
                    with(Glide.with(this@PoiBookingActivity).load(logosUrl)) {
                        into(this@apply)
                    }
                }
            }
        }

        // Both !! require a brand on the POI and a config for that brand; either one missing
        // throws before any section is set up.
        val bookingConfig = optionService.getBookingConfigFor(partner!!)!!

        val supportedLanguages = bookingConfig.supportedLanguages

        // level
        findViewById<TextView>(ViewIds.level_title_tv).apply { visible(serviceType == "rental" && bookingConfig.showLevel) }
        // Each section's title and group get the same condition, so they are shown or hidden
        // together.
        findViewById<RadioGroup>(ViewIds.level_rg).apply { visible(serviceType == "rental" && bookingConfig.showLevel) }

        findViewById<TextView>(ViewIds.period_title_tv).apply {
            visible(listOf("rental", "school").contains(serviceType) && bookingConfig.showPeriod)
        }
        findViewById<RadioGroup>(ViewIds.period_rg).apply {
            visible(listOf("rental", "school").contains(serviceType) && bookingConfig.showPeriod)
        }

        findViewById<TextView>(ViewIds.number_of_people_title_tv).apply { visible(serviceType == "rental" && bookingConfig.showNumberOfPeople) }
        findViewById<RadioGroup>(ViewIds.number_of_people_rg).apply {
            visible(serviceType == "rental" && bookingConfig.showNumberOfPeople)
        }

        // equipment
        findViewById<TextView>(ViewIds.equipment_title_tv).apply { visible(setOf("rental").contains(serviceType) && bookingConfig.showEquipment) }
        findViewById<RadioGroup>(ViewIds.equipment_rg).apply {
            visible(setOf("rental").contains(serviceType) && bookingConfig.showEquipment)
        }

        // language
        findViewById<TextView>(ViewIds.language_title_tv).apply {
            // The language section depends on the config's language list rather than a show flag,
            // so an empty list hides it for both service types.
            visible(setOf("rental", "school").contains(serviceType) && supportedLanguages.isNotEmpty())
        }
        findViewById<RadioGroup>(ViewIds.language_rg).apply {
            visible(setOf("rental", "school").contains(serviceType) && supportedLanguages.isNotEmpty())
        }

        // school - type
        findViewById<TextView>(ViewIds.type_title_tv).apply { visible(serviceType == "school" && bookingConfig.showType) }
        findViewById<RadioGroup>(ViewIds.type_rg).apply { visible(serviceType == "school" && bookingConfig.showType) }

        // school - length
        findViewById<TextView>(ViewIds.length_title_tv).apply { visible(serviceType == "school" && bookingConfig.showLength) }
        findViewById<RadioGroup>(ViewIds.length_rg).apply { visible(serviceType == "school" && bookingConfig.showLength) }

        // language options
        findViewById<RadioButton>(ViewIds.language_english_rb).apply { visible(supportedLanguages.contains("en")) }
        findViewById<RadioButton>(ViewIds.language_german_rb).apply { visible(supportedLanguages.contains("de")) }
        findViewById<RadioButton>(ViewIds.language_french_rb).apply { visible(supportedLanguages.contains("fr")) }
        findViewById<RadioButton>(ViewIds.language_italian_rb).apply { visible(supportedLanguages.contains("it")) }
        findViewById<RadioButton>(ViewIds.language_dutch_rb).apply { visible(supportedLanguages.contains("nl")) }

        findViewById<Button>(ViewIds.poi_booking_button).setOnClickListener {
            // serviceType and the latest area values are captured once in onCreate; later changes
            // to StaticDataHolder do not reach this listener.
            openBookingPage(bookingConfig, serviceType, partner, poi, latestAreaName, latestAreaId)
        }
    }

    /**
     * Reads each radio group, adds a value only when the config flag for that field is set, and
     * opens the URL only when a slug exists for serviceType.
     */
    private fun openBookingPage(
        bookingConfig: BookingConfig,
        serviceType: String?,
        partner: String?,
        poi: PoiDetailsParcel,
        latestAreaName: String?,
        latestAreaId: String?
    ) {
        val params = mutableMapOf<String, String?>()

        // level
        val level = findViewById<RadioGroup>(ViewIds.level_rg).checkedRadioButtonId.let {
            // checkedRadioButtonId is -1 when nothing is checked, so an empty group, like any
            // unlisted id, gives the else default.
            when (it) {
                R.id.level_beginner_rb -> "beginner"
                R.id.level_expert_rb -> "expert"
                R.id.level_intermediate_rb -> "intermediate"
                else -> "advanced" // default
            }
        }
        // Inclusion depends only on the config flag, not on visibility, so a school booking with
        // showLevel still sends level=advanced.
        if (bookingConfig.showLevel) {
            params["level"] = level
        }

        // equipment
        val equipment = findViewById<RadioGroup>(ViewIds.equipment_rg).checkedRadioButtonId.let {
            when (it) {
                R.id.equipment_board_rb -> "board"
                else -> "ski" // default
            }
        }
        if (bookingConfig.showEquipment) {
            params["equipment"] = equipment
        }

        // type
        val courseType = findViewById<RadioGroup>(ViewIds.type_rg).checkedRadioButtonId.let {
            when (it) {
                R.id.type_individual_rb -> "individual"
                else -> "course" // default
            }
        }
        if (bookingConfig.showType) {
            params["type"] = courseType
        }

        // length
        val courseLength = findViewById<RadioGroup>(ViewIds.length_rg).checkedRadioButtonId.let {
            when (it) {
                R.id.length_oneoff_rb -> "one-off"
                else -> "multi-day" // default
            }
        }
        if (bookingConfig.showLength) {
            params["length"] = courseLength
        }

        // period
        val period = findViewById<RadioGroup>(ViewIds.period_rg).checkedRadioButtonId.let {
            when (it) {
                R.id.period_tomorrow_rb -> "tomorrow"
                R.id.period_next_weekend_rb -> "nextWeekend"
                R.id.period_other_rb -> "other"
                else -> "nextWeek" // default
            }
        }
        if (bookingConfig.showPeriod) {
            params["duration"] = period
        }

        // number of people
        val numberOfPeople = findViewById<RadioGroup>(ViewIds.number_of_people_rg).checkedRadioButtonId.let {
            when (it) {
                R.id.number_of_people_2_rb -> "2"
                R.id.number_of_people_3_rb -> "3"
                R.id.number_of_people_more_rb -> "more"
                else -> "1" // default
            }
        }
        if (bookingConfig.showNumberOfPeople) {
            params["count"] = numberOfPeople
        }

        // language
        val language = findViewById<RadioGroup>(ViewIds.language_rg).checkedRadioButtonId.let {
            when (it) {
                R.id.language_dutch_rb -> "dutch"
                R.id.language_french_rb -> "french"
                R.id.language_german_rb -> "german"
                R.id.language_italian_rb -> "italian"
                else -> "english" // default
            }
        }
        // Language is always sent, even when its section is hidden; then it falls back to
        // "english".
        params["language"] = language

        when (serviceType) {
            "rental" -> Logger.debug(
                "type=$serviceType: level=$level; period=$period; number=$numberOfPeople; language=$language; equipment=$equipment"
            )
            "school" ->
                Logger.debug(
                    "type=$serviceType: level=$level; courseType=$courseType; courseLength= $courseLength; period=$period; number=$numberOfPeople; language=$language"
                )
            else -> Logger.warn("Should not be here")
        }

        // params are set, lets create booking URL
        val deviceLanguage = Locale.getDefault().language
        // The slug follows the device locale, not the language chosen in the form; a null
        // serviceType gives a null slug and no page opens.
        val slug = when (serviceType) {
            "rental" -> getRentalSlug(deviceLanguage)
            "school" -> getSchoolSlug(deviceLanguage)
            else -> null
        }
        partner?.let { params["brand"] = partner }
        // A school POI id goes in as schoolId; every other case, including a null service type,
        // uses storeId.
        when (serviceType) {
            "school" -> params["schoolId"] = poi.id
            "rental" -> params["storeId"] = poi.id
            else -> params["storeId"] = poi.id
        }

        slug?.let { service ->
            val scheme = optionService.bookingProcessorScheme
            val host = optionService.bookingProcessorHost
            val port = optionService.bookingProcessorPort
            val bookingUrl = StringBuilder().apply {
                append(
                    "$scheme://$host:$port/$deviceLanguage/$service-booking/$countryId/$countyId/$latestAreaName/$latestAreaId/booking"
                )
                if (params.isNotEmpty()) {
                    append("?")
                    // Each map entry prints as key=value, and the values are added without
                    // encoding.
                    append(params.entries.joinToString(separator = "&"))
                }
            }.toString()

            startActivity(WebViewActivity.createIntent(this, "Booking", bookingUrl, false))
        }
    }

    /**
     * Unknown brands, including the empty string passed when brand is null, fall back to 0.3.
     */
    private fun getPartnerRate(brandKey: String): Double {
        return when (brandKey) {
            "intersport" -> 0.3
            "sport2000" -> 0.275
            "mietski" -> 0.2
            else -> 0.3
        }
    }

    /**
     * Unknown or empty brand keys take the else value 0.5625.
     */
    private fun getCommissionRate(brandKey: String): Double {
        return when (brandKey) {
            "intersport" -> 0.262
            "sport2000" -> 0.346
            "sbssv" -> 0.125
            "mietski" -> 0.4
            else -> 0.5625
        }
    }

    /**
     * Encodes as application/x-www-form-urlencoded in UTF-8.
     */
    private fun String.urlEncode() = URLEncoder.encode(this, "utf-8")

    /**
     * Unmatched language codes fall back to the English segment; "hr", "rs" and "ba" share one
     * segment.
     */
    private fun getSchoolSlug(language: String) = when (language) {
        "en" -> "skischools"
        "de" -> "skischulen"
        "fr" -> "écoles-de-ski"
        "it" -> "scuole-sci"
        "nl" -> "skischolen"
        "es" -> "escuelas-de-esquí"
        "hr" -> "škole-skijanje"
        "rs" -> "škole-skijanje"
        "ba" -> "škole-skijanje"
        "ro" -> "\u0219coli-de-schi"
        else -> "skischools"
    }

    /**
     * Like getSchoolSlug but with a "tr" entry, so a Turkish device gets a localized rental path
     * yet the English school path.
     */
    private fun getRentalSlug(language: String) = when (language) {
        "en" -> "rentals"
        "de" -> "skiverleihe"
        "fr" -> "locations-de-skis"
        "it" -> "noleggi-sci"
        "nl" -> "skiverhuurders"
        "es" -> "establecimientos-de-alquiler"
        "hr" -> "iznajmljivanje-skija"
        "rs" -> "iznajmljivanje-skija"
        "ba" -> "iznajmljivanje-skija"
        "tr" -> "kayak-kiralayan"
        "ro" -> "centre-inchiriere-schiuri"
        else -> "rentals"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar up arrow that setupToolbar enables; it acts like the
        // back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed() // back button
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object IntentFactory {
        const val EXTRA_POI = "key_poi_details"

        /**
         * Wraps the PoiDetails into a PoiDetailsParcel under EXTRA_POI, the key onCreate reads.
         */
        fun createIntent(context: Context, poiDetails: PoiDetails): Intent {
            return Intent(context, PoiBookingActivity::class.java).apply {
                putExtra(EXTRA_POI, PoiDetailsParcel.create(poiDetails))
            }
        }
    }
}
