/*
 * Lets the user create or edit a map area. The visible map region, inset by the overlay, becomes
 * the area's boundary, and a draggable, tappable camera marker gives the view point and bearing.
 * onCreate reads the edit flag and any saved camera. onMapReady then either loads the existing
 * area and binds it, or places a new marker at the stored camera target. onCameraIdle keeps the
 * marker inside the current boundary and tells the overlay whether the span fits. Saving is a
 * chain on the main thread's callbacks: submitArea validates and geocodes the country,
 * fetchElevationAndSave obtains an elevation id, and saveArea applies the update and finishes,
 * with one progress dialog shown across the chain.
 */
package com.galmelor.ski.app.view.editandcapture

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.area3.KeyboardHelper
import app.areas2.InfoDialog
import app.attrs.Injector
import logging.Logger
import app.remote.ElevationApi
import app.remote2.AreaRepository
import app.remote2.AreaSummariesSource
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.galmelor.ski.api.data.Boundary
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.UpdatedArea
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.api.data.compact.roundTo5dp
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.ElevationBoundaryRo
import java.io.IOException
import java.util.Locale
import java.util.UUID

/**
 * Registers itself as the camera-idle, marker-click and marker-drag listener. googleMap stays null
 * until onMapReady, so onCameraIdle and getVisibleBoundary, which dereference it with !!, must not
 * run before then.
 */
class EditAreaActivity : AppCompatActivity(),
        OnMapReadyCallback,
        GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnCameraIdleListener {

    private lateinit var nameView: TextView
    private lateinit var regionView: TextView
    private lateinit var saveButton: Button
    private lateinit var overlay: MapOverlayView

    /**
     * Read from the EDIT_AREA extra in onCreate. It picks between loading an existing area and
     * creating one with a random UUID, both at map setup and in submitArea.
     */
    private var editMode = false
    /**
     * Set only in edit mode once the area has loaded, and passed to applyAreaUpdate as the
     * previous version; for a new area it stays null.
     */
    private var currentArea: CompactArea? = null

    private var googleMap: GoogleMap? = null
    private var cameraPositionMarker: Marker? = null
    /**
     * Holds the position from the initial placement or the last drag end. onCameraIdle moves the
     * marker itself but leaves this field unchanged, so clamping is always measured from that
     * position.
     */
    private var markerPosition: LatLng? = null
    /**
     * Refreshed on every camera idle so onSaveInstanceState can restore the view after a
     * configuration change.
     */
    private var cameraPosition: LatLng? = null
    private var cameraZoom: Float = 0f

    /**
     * Created lazily by showProgress and set back to null on dismiss, so the next save builds a
     * fresh dialog.
     */
    private var progressDialog: ProgressDialog? = null

    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun showSnackbar(message: String) {
        Snackbar.make(findViewById(R.id.edit_area_toolbar), message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Both spans must be strictly below maxBoundsSpan. For example, t=47.6 and b=47.2 gives 0.4,
     * which passes, but l=12.0 and r=12.5 gives exactly 0.5, which fails.
     */
    private fun isBoundarySmallEnough(boundary: Boundary): Boolean {
        return boundary.t - boundary.b < maxBoundsSpan
                && boundary.r - boundary.l < maxBoundsSpan
    }

    /**
     * The three services are filled in by the Injector call in onCreate; reading them before that
     * throws.
     */
    lateinit var areaService: AreaRepository

    lateinit var areaSummaryService: AreaSummariesSource
    lateinit var remoteApi: ElevationApi

    /**
     * Shows a loaded area and places its camera marker. It requires at least one entry, because
     * only entries[0] is read and an empty list throws.
     */
    private fun bindArea(map: GoogleMap, compactArea: CompactArea) {
        nameView.text = compactArea.name
        regionView.text = compactArea.reg
        val boundary = compactArea.b
        val entryPoint = compactArea.entries[0]
        val cameraPos = entryPoint.camPos
        val cameraBearing = entryPoint.camBear


        // Stored so onCameraIdle clamps the marker from this point.
        markerPosition = LatLng(cameraPos.lat, cameraPos.lon)
        cameraPositionMarker = map.addMarker(MarkerOptions()
                .position(markerPosition!!)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.camera))
                .anchor(0.5f, 0.5f)
                .rotation(cameraBearing.toFloat())
                .draggable(true))
        map.setOnMarkerClickListener(this)
        map.setOnMarkerDragListener(this)


        // fit the stored boundary into a square of the screen width
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val bounds = LatLngBounds(LatLng(boundary.b, boundary.l), LatLng(boundary.t, boundary.r))
        // Width is passed for both size arguments, so the bounds fit a square as wide as the
        // screen, with no padding.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, dm.widthPixels, dm.widthPixels, 0))
        // Called directly so the overlay, cameraPosition and cameraZoom reflect the new view at
        // once.
        onCameraIdle()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.edit_area_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayUseLogoEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24px)
        } else {
            Logger.log("Null actionbar")
        }
    }

    private fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(getString(R.string.checking_elevation_data))
                isIndeterminate = true
            }
        }
        progressDialog?.show()
    }

    private fun showSnackbarResource(resId: Int) {
        Snackbar.make(findViewById(R.id.edit_area_toolbar), this.getString(resId), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Runs on the save button. It checks the id, the name and region, and the boundary size, then
     * starts the async geocode; each failed check shows a snackbar or logs and returns before any
     * dialog appears.
     */
    fun submitArea() {
        KeyboardHelper.hideKeyboard(this)
        val areaId: String
        if (editMode) {
            // "bad" means the area has not loaded yet; the check below stops the save.
            areaId = currentArea?.id ?: "bad"
        } else {
            areaId = UUID.randomUUID().toString()
        }
        if (areaId == "bad") {
            Logger.log("Haven't got area id yet to save with")
            return
        }
        val name = nameView.text.toString()
        val region = regionView.text.toString()
        // Reads the marker itself rather than markerPosition, so any clamp applied by onCameraIdle
        // is included.
        val cameraPosition = cameraPositionMarker!!.position
        // The boundary is taken from the visible map at tap time, not from the stored area.
        val boundary = getVisibleBoundary()
        if (name.isBlank() || region.isBlank()) {
            showSnackbarResource(R.string.enter_name_and_region)
            return
        }
        if (!isBoundarySmallEnough(boundary)) {
            showSnackbarResource(R.string.maps_should_be_smaller)
            return
        }
        showProgress()
        // geocodeCountryAsync runs the blocking lookup on the IO scheduler; the result comes back
        // to the main thread here because the callback touches views.
        geocodeCountryAsync(this, cameraPosition.latitude, cameraPosition.longitude).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe { countryInfo ->
            val country = countryInfo.first
            if (country == null) {
                showSnackbar(getString(R.string.error_country_info) + ": " + countryInfo.second)
                dismissProgress()
            } else {
                // A null country stops the chain above; otherwise the flag is looked up now and
                // carried through to the saved area.
                fetchElevationAndSave(areaId, name, region, country, boundary, cameraPosition, isAreaFlagged(areaId))
            }
        }
    }

    /**
     * Returns the t field of the summary with a matching id, or false when no summary has that id.
     */
    private fun isAreaFlagged(areaId: String): Boolean {
        val fullList = areaSummaryService.areaSummaries.areas
        return fullList.firstOrNull { it.id == areaId }?.t ?: false
    }

    private fun fetchElevationAndSave(
            areaId: String,
            name: String,
            region: String,
            country: String,
            boundary: Boundary,
            cameraPosition: LatLng,
            flagged: Boolean
    ) {
        // round the boundary to 5 decimal places
        val roundBoundary = Boundary(roundTo5dp(boundary.l),
                roundTo5dp(boundary.t),
                roundTo5dp(boundary.b),
                roundTo5dp(boundary.r))
        // just(1) only serves as a trigger, so the fetchElevations call inside flatMap runs on the
        // IO scheduler. The rounded boundary is both sent here and stored, so both use the same
        // values. ElevationBoundaryRo takes b, l, t, r, while Boundary takes l, t, b, r.
        rx.Observable.just(1)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap { remoteApi.fetchElevations(ElevationBoundaryRo(areaId, roundBoundary.b, roundBoundary.l, roundBoundary.t, roundBoundary.r)) }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ elevationId ->
                    saveArea(areaId, name, region, country, roundBoundary, elevationId, cameraPosition, flagged)
                }, { e ->
                    Logger.error("Error saving", e)
                    dismissProgress()
                    showSnackbarResource(R.string.error_elevation_data)
                })
    }

    /**
     * Builds the updated area from the validated inputs and the marker's rotation, then hands it
     * with the previous version to the repository. On success the activity closes; on failure it
     * stays open with a snackbar.
     */
    private fun saveArea(areaId: String,
                         name: String,
                         region: String,
                         country: String,
                         boundary: Boundary,
                         elevationId: String,
                         cameraPosition: LatLng,
                         flagged: Boolean) {
        // The stored bearing is the marker's current rotation, which onMarkerClick steps by 45
        // degrees.
        val newArea = UpdatedArea(areaId, name, region, country, boundary, elevationId,
                LatLon(cameraPosition.latitude, cameraPosition.longitude), cameraPositionMarker!!.rotation, flagged)
        areaService.applyAreaUpdate(currentArea, newArea).subscribe({
            dismissProgress()
            finish()
        }, { e ->
            dismissProgress()
            showSnackbarResource(R.string.error_saving_data)
        })
    }

    /**
     * The Geocoder call is blocking, so it is moved onto the IO scheduler. The pair holds the
     * country code and an error message.
     */
    fun geocodeCountryAsync(context: Context, lat: Double, lon: Double): rx.Single<Pair<String?, String?>> {
        return rx.Single.just(context)
                .observeOn(rx.schedulers.Schedulers.io())
                .map {
                    geocodeCountry(lat, lon, context)
                }
    }

    fun setActionBarTitle(title: String) {
        val actionBar = supportActionBar
        // This relies on setupToolbar having installed the support action bar, which onCreate does
        // first.
        actionBar!!.setTitle(title)
    }

    // called when the camera has moved: update the overlay and keep the marker inside the area
    override fun onCameraIdle() {
        // Also called from onMapReady and bindArea after the map is assigned.
        val map = googleMap!!
        val cameraPosition = map.cameraPosition
        this.cameraPosition = cameraPosition.target
        this.cameraZoom = cameraPosition.zoom
        val boundary = getVisibleBoundary()

        // Tells the overlay whether the current view would pass the size check used by submitArea.
        overlay.setBoundaryFits(isBoundarySmallEnough(boundary))
        val markerPosition = this.markerPosition
        if (markerPosition != null) {
            var newLat = markerPosition.latitude
            var newLon = markerPosition.longitude

            // Clamps each axis separately to the boundary. With b=47.2, t=47.6 and a marker at
            // latitude 47.7, newLat becomes 47.6 while the longitude is kept.
            if (markerPosition.latitude < boundary.b) {
                newLat = boundary.b
            } else if (markerPosition.latitude > boundary.t) {
                newLat = boundary.t
            }

            if (markerPosition.longitude < boundary.l) {
                newLon = boundary.l
            } else if (markerPosition.longitude > boundary.r) {
                newLon = boundary.r
            }
            // The marker is moved only when a clamp actually changed a coordinate.
            if (newLat != markerPosition.latitude || newLon != markerPosition.longitude) {
                cameraPositionMarker!!.setPosition(LatLng(newLat, newLon))
            }
        }
    }

    override fun onMarkerDragStart(marker: Marker) {

    }

    override fun onMarkerDragEnd(marker: Marker) {
        // Only the final drop position is kept; intermediate drag events are ignored.
        markerPosition = marker.position
    }

    override fun onMarkerDrag(marker: Marker) {

    }

    // clicking the marker turns it by 45 degrees
    override fun onMarkerClick(marker: Marker): Boolean {
        val rotation = marker.rotation
        // Wraps at a full turn, so 315 becomes 0. Returning true consumes the click, so the map's
        // default marker behaviour does not run.
        marker.setRotation((rotation + 45) % 360)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_area)
        nameView = findViewById(R.id.editAreaName)
        regionView = findViewById(R.id.editRegionName)
        overlay = findViewById(R.id.map_overlay)
        saveButton = findViewById(R.id.save_button)
        saveButton.setOnClickListener { submitArea() }
        // Stays disabled until onMapReady has a marker to save, so submitArea cannot reach a null
        // map or marker.
        saveButton.isEnabled = false
        // Injection must precede onMapReady, which is the first code to use the services.
        Injector.get(this).injectEditAreaActivity(this)
        setupToolbar()

        val extras = intent.extras
        if (extras != null) {
            // Without extras, editMode stays false and a new area is created.
            this.editMode = extras.getBoolean("EDIT_AREA")
        }
        if (editMode) {
            setActionBarTitle(this.getString(R.string.edit_area))
        } else {
            setActionBarTitle(this.getString(R.string.new_area))
        }
        // The cast throws if the layout has no map fragment under R.id.map.
        val fragmentById = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        fragmentById.getMapAsync(this)

        // These defaults, or the camera saved before a configuration change, seed the new-area
        // camera and marker in onMapReady.
        cameraPosition = savedInstanceState?.getParcelable<LatLng>(cameraPosKey) ?: defaultCameraTarget
        // The zoom is nested in its own bundle, matching onSaveInstanceState.
        cameraZoom = savedInstanceState?.getBundle(otherOptionsKey)?.getFloat(zoomKey) ?: defaultZoom
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            androidx.core.app.NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // If either location permission is granted, the check is re-run, which then enables
            // the my-location layer.
            locationRequestCode -> if (InfoDialog.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    InfoDialog.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                checkLocationPermission()
            }
        }
    }

    /**
     * Requests both permissions when neither is granted; otherwise it turns on the my-location
     * layer.
     */
    private fun checkLocationPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            InfoDialog.requestPermissions(this, locationRequestCode,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    true)
        } else {
            // googleMap is null until onMapReady has run, in which case this call is skipped.
            googleMap?.setMyLocationEnabled(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate, with the companion defaults used when the key is absent.
        outState.putParcelable(cameraPosKey, cameraPosition)
        val bundle = Bundle()
        bundle.putFloat(zoomKey, cameraZoom)
        outState.putBundle(otherOptionsKey, bundle)
    }


    // called once the map is ready
    override fun onMapReady(map: GoogleMap) {
        googleMap = map

        map.setOnCameraIdleListener(this)
        map.setOnMapClickListener { KeyboardHelper.hideKeyboard(this) }
        map.setIndoorEnabled(false)
        val uiSettings = map.uiSettings
        uiSettings.setMapToolbarEnabled(false)
        uiSettings.setZoomControlsEnabled(false)
        uiSettings.setCompassEnabled(false)

        // In edit mode the isFinishing check keeps a late result from binding into an activity
        // that is closing.
        if (editMode) {
            // load area
            areaService
                    .getCompactArea()
                    .subscribe { compactArea ->
                        if (!isFinishing) {
                            currentArea = compactArea
                            saveButton.isEnabled = true
                            bindArea(map, compactArea)
                        }
                    }
        } else {
            // cameraPosition is always set in onCreate, either from saved state or the default, so
            // the marker position below is non-null.
            val position = cameraPosition
            markerPosition = position
            if (position != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, cameraZoom))
            }
            onCameraIdle()
            // The new marker starts at the camera target with zero rotation, so the first tap
            // turns it to 45.
            cameraPositionMarker = map.addMarker(MarkerOptions()
                    .position(markerPosition!!)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.camera))
                    .anchor(0.5f, 0.5f)
                    .rotation(0f)
                    .draggable(true))
            map.setOnMarkerClickListener(this)
            map.setOnMarkerDragListener(this)
            saveButton.isEnabled = true
        }

        // Runs after googleMap is assigned, so a granted permission enables my-location
        // immediately.
        checkLocationPermission()

    }


    // visible region (south-west corner a, north-east corner b) inset by the overlay's margins
    private fun getVisibleBoundary(): Boundary {
        val map = googleMap!!
        val projection = map.projection
        val bounds = projection.visibleRegion.latLngBounds
        val latOffset = (bounds.northeast.latitude - bounds.southwest.latitude) * overlay.getBottomProportion()
        val lonOffset = (bounds.northeast.longitude - bounds.southwest.longitude) * overlay.getLeftProportion()
        return Boundary(bounds.southwest.longitude + lonOffset,
                bounds.northeast.latitude - latOffset,
                bounds.southwest.latitude + latOffset,
                bounds.northeast.longitude - lonOffset)
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the location request.
         */
        private val locationRequestCode = 1

        /**
         * Keys under which onSaveInstanceState stores the camera target and the nested zoom
         * bundle.
         */
        private val cameraPosKey = "CUR_POS"
        private val zoomKey = "ZOOM_AM"
        private val otherOptionsKey = "OTHER_OPTIONS"

        /**
         * Used by onCreate when no camera was saved.
         */
        private val defaultCameraTarget = LatLng(47.328878, 12.33527)
        private val defaultZoom = 4.0f

        // largest allowed height and width of an area, in degrees
        private val maxBoundsSpan = 0.5

        /**
         * Returns the first address's country code with no error when a result exists, (null, "Not
         * found") when there are no results, and (null, message) on IOException. If the address
         * has no country code, both values are null, and submitArea treats that the same as a
         * failure.
         */
        private fun geocodeCountry(lat: Double, lon: Double, context: Context): Pair<String?, String?> {
            val geocoder = Geocoder(context, Locale.getDefault())
            var errorMessage: String? = null
            var country: String? = null
            try {
                val addresses = geocoder.getFromLocation(lat, lon, 1)
                if (addresses != null && !addresses.isEmpty()) {
                    country = addresses[0].countryCode;
                } else {
                    errorMessage = "Not found"
                }
            } catch (ioException: IOException) {
                errorMessage = ioException.message
            }
            return Pair(country, errorMessage)
        }
    }


}
