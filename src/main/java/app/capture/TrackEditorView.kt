/*
 * Shows a lift or slope being captured or edited on a Google map and keeps the nearby buttons,
 * spinners and seek bars in step with a CaptureSession. The controller reports changes through the
 * CaptureListener callbacks, which redraw the track line, its point markers, the session's other
 * segments and the area's other routes. User actions go back to the controller: a long press adds
 * a point, dragging a marker replaces its point, and the info window's delete button removes one.
 * setController must be called before the map becomes ready, and the drawing methods dereference
 * the map, so they rely on onMapReady having run first. markerCache links each on-screen point
 * marker to its point, so a drag or delete can name that point to the controller.
 */
package app.capture

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.area3.KeyboardHelper
import app.areas2.InfoDialog
import app.infowindow.MarkerTouchListener
import logging.Logger
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.galmelor.ski.api.data.Boundary
import com.galmelor.ski.api.data.LatLonAcc
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.editandcapture.custominfowindow.MapWrapperLayout
import kotlin.math.min

class TrackEditorView(private val activity: AppCompatActivity) : OnMapReadyCallback,
    ActivityCompat.OnRequestPermissionsResultCallback, GoogleMap.OnMarkerClickListener,
    GoogleMap.OnMarkerDragListener, CaptureListener {

    /**
     * Set through setController; onMapReady and the long-press, delete and drag handlers use it,
     * so it must be assigned before the map is ready.
     */
    private lateinit var controller: CaptureController
    /**
     * Null until onMapReady; the drawing methods use map!! and would throw if called earlier.
     */
    private var map: GoogleMap? = null
    private var polyline: Polyline? = null
    /**
     * Finish flag on the last track point; drawTrackMarkers removes it before each redraw.
     */
    private var finish: Marker? = null
    /**
     * The colours are read from resources in onMapReady and hold 0 until then.
     */
    private var otherColour: Int = 0
    private var mainColour: Int = 0
    private var otherSlopeColour: Int = 0
    private var otherLiftColour: Int = 0
    /**
     * Copy of the session's edit mode, read by the long-press handler to decide whether to add a
     * point.
     */
    private var editMode: Boolean = false
    /**
     * Point markers in track order, so index i matches point i when onTrimChanged hides trimmed
     * ends.
     */
    private val selectionPointMarkers: MutableList<Marker> = ArrayList()
    /**
     * Lines for the session's other segments, replaced as a set by drawOtherSegments.
     */
    private val polylines: MutableList<Polyline> = ArrayList()
    private val otherRoutes: MutableList<Polyline> = ArrayList()
    /**
     * Entries are added with the markers and dropped in removeMarkers, so a lookup for a removed
     * marker returns null.
     */
    private val markerCache: MutableMap<Marker, LatLonAcc> = HashMap()

    /**
     * Compares by marker id, so a click on the finish flag or any marker outside the list gives
     * false.
     */
    private fun isContainedMarker(marker: Marker): Boolean =
        selectionPointMarkers.any { it.id == marker.id }

    fun setController(controller: CaptureController) {
        this.controller = controller
    }

    /**
     * Padding is a tenth of the map view's shorter side; a 1080 by 1920 view gives 108 px. Before
     * layout both sizes are 0, so the padding is 0.
     */
    private fun getMapPadding(): Int {
        val mapView: View = activity.findViewById(R.id.map)
        val mapSize = min(mapView.width, mapView.height)
        return (mapSize * 0.1).toInt()
    }

    /**
     * Falls back to default when bounds is null; the Boundary's b, l, t and r become the
     * south-west and north-east corners, and the camera animates there.
     */
    private fun moveCameraToBounds(bounds: Boundary?, default: Boundary) {
        //Show Slope View bound

        val b = bounds ?: default
        val pad = getMapPadding()
        map!!.animateCamera(CameraUpdateFactory.newLatLngBounds(
                LatLngBounds(LatLng(b.b, b.l), LatLng(b.t, b.r)), pad))
    }

    /**
     * Jumps straight to the boundary without animation, unlike moveCameraToBounds.
     */
    fun zoomToBoundary(boundary: Boundary) {
        val pad = getMapPadding()
        map!!.moveCamera(CameraUpdateFactory.newLatLngBounds(
                LatLngBounds(LatLng(boundary.b, boundary.l), LatLng(boundary.t, boundary.r)), pad))
    }

    /**
     * Takes the smallest and largest latitude and longitude over all points; points (46.1, 7.2)
     * and (46.3, 7.0) give left 7.0, top 46.3, bottom 46.1 and right 7.2.
     */
    private fun getBounds(trackPoints: List<LatLonAcc>): Boundary? {
        var left: Double = Double.MAX_VALUE
        var bottom: Double = Double.MAX_VALUE
        var top = -Double.MAX_VALUE
        var right = -Double.MAX_VALUE
        for (point in trackPoints) {
            val (lat, lon) = point
            if (lat > top) top = lat
            if (lat < bottom) bottom = lat
            if (lon > right) right = lon
            if (lon < left) left = lon
        }
        // An empty list returns null, since its extremes would still be the starting sentinels.
        return when {
            trackPoints.isEmpty() -> null
            else -> Boundary(left, top, bottom, right)
        }
    }

    /**
     * Does nothing when there are no points, because getBounds then returns null.
     */
    private fun zoomToTrack(model: CaptureSession, trackPoints: List<LatLonAcc>) {
        getBounds(trackPoints)?.also { moveCameraToBounds(it, model.boundary) }
    }

    /**
     * Replaces the single track polyline with one through every point in mainColour; the finish
     * marker is not removed here, as drawTrackMarkers does that before calling.
     */
    private fun drawTrack(model: CaptureSession, trackPoints: List<LatLonAcc>) {
        polyline?.also {
            it.remove()
            polyline = null
        }
        val polylineOptions = PolylineOptions().width(TRACK_LINE_WIDTH).color(mainColour)
        for (point in trackPoints) {
            val (lat, lon) = point
            polylineOptions.add(LatLng(lat, lon))
        }
        polyline = map!!.addPolyline(polylineOptions)
        // The finish flag needs at least two points and is shown only when the session is not
        // in edit mode.
        if (trackPoints.size > 1 && !model.isEditMode) {
            val last = trackPoints[trackPoints.size - 1]
            finish = map!!.addMarker(MarkerOptions().position(LatLng(last.lat, last.lon))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.finish)).draggable(false))
        }
    }

    /**
     * Both label prefixes end in a space so the number that follows in the title or snippet is
     * separated from the word.
     */
    private fun pointLabelPrefix(): String = "${getStringRes(R.string.point)} "

    private fun accuracyLabelPrefix(): String = "${getStringRes(R.string.accuracy)} "

    /**
     * Removes each marker from the map and from markerCache, then empties the list the caller
     * passed.
     */
    private fun removeMarkers(markers: MutableList<Marker>) {
        markers.forEach {
            it.remove()
            markerCache.remove(it)
        }
        markers.clear()
    }

    private fun getStringRes(stringResId: Int): String = activity.getString(stringResId)

    /**
     * Main redraw path: clears the old point markers and the finish flag, then rebuilds the
     * markers in edit mode, the track line and the other segments from the session.
     */
    private fun drawTrackMarkers(model: CaptureSession) {
        removeMarkers(selectionPointMarkers)
        finish?.also {
            it.remove()
            finish = null
        }
        val trackPoints = model.points
        val beingCaptured = model.matchesEvent()
        // Markers and lines are drawn unless this lift or slope is being captured without append
        // mode.
        if (!beingCaptured || model.isPendingAppend()) {
            if (model.isEditMode) {
                val pointLabelPrefix = pointLabelPrefix()
                val accuracyLabelPrefix = accuracyLabelPrefix()
                var i = 0
                for (latLonAccuracy in trackPoints) {
                    // Numbering starts at 1, so the first point's title carries index 1.
                    i++
                    val accuracy = latLonAccuracy.accuracy
                    val lat = latLonAccuracy.lat
                    val lon = latLonAccuracy.lon
                    // While beingCaptured is true, markers are still placed but cannot be dragged.
                    val markerOptions = MarkerOptions().position(LatLng(lat, lon)).title("$pointLabelPrefix$i")
                            .icon(MapUtils.getDefaultMarker()).draggable(!beingCaptured)
                    // A zero accuracy gets no snippet; points moved by dragging are stored with
                    // accuracy 0f, so their snippet disappears on the next redraw.
                    if (accuracy != 0f) markerOptions.snippet("$accuracyLabelPrefix${accuracy.toInt()}")
                    val marker = map!!.addMarker(markerOptions)
                    // addMarker may return null; only markers actually added are listed and
                    // cached.
                    marker?.also {
                        selectionPointMarkers.add(it)
                        markerCache[marker] = latLonAccuracy
                    }
                }
            }
            drawTrack(model, trackPoints)
            drawOtherSegments(model)
        }
    }

    /**
     * Inflates one info window view that is reused for every marker: getInfoContents fills its
     * title and snippet, and the delete button acts on whichever marker was shown last.
     */
    private fun setupInfoWindow() {
        val infoWindow = activity.layoutInflater.inflate(R.layout.info_window, null) as ViewGroup
        val title = infoWindow.findViewById<TextView>(R.id.info_window_title)
        val snippet = infoWindow.findViewById<TextView>(R.id.info_window_snippet)
        val deleteBtn: Button = infoWindow.findViewById(R.id.info_window_delete_button)

        val mapWrapperLayout: MapWrapperLayout = activity.findViewById(R.id.map_relative_layout)
        // The offset is given in dp and converted to pixels for the wrapper layout.
        mapWrapperLayout.setMapAndOffset(this.map, MapUtils.dpToPx(activity, PINNED_MARKER_OFFSET))

        // Taps on the delete button go to removePoint with the marker set in getInfoContents.
        val onMarkerTouch: MarkerTouchListener = object : MarkerTouchListener(deleteBtn) {
            override fun onDeleteTapped(v: View, marker: Marker) {
                removePoint(marker)
            }
        }

        deleteBtn.setOnTouchListener(onMarkerTouch)

        map!!.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter{

            override fun getInfoContents(marker: Marker): View {
                // Setting up the infoWindow with current's marker info
                title.text = marker.title
                snippet.text = marker.snippet

                onMarkerTouch.setMarker(marker)
                // We must call this to set the current marker and infoWindow references
                // to the MapWrapperLayout
                mapWrapperLayout.setMarkerAndView(marker, infoWindow)
                return infoWindow
            }

            // Returning null keeps the default window frame and fills it from getInfoContents.
            override fun getInfoWindow(marker: Marker): View? = null

        })
    }

    /**
     * Finds the listed marker with the same id and passes its cached point to the controller; a
     * marker outside the list is only logged.
     */
    private fun removePoint(marker: Marker) {
        val selected = selectionPointMarkers.firstOrNull { it.id == marker.id }
        if (selected != null) controller.removePoint(markerCache[selected])
        else Logger.warn("Point to delete not found.")
    }

    /**
     * Removes the previous segment lines, then draws one polyline per segment the session returns.
     */
    private fun drawOtherSegments(model: CaptureSession) {
        polylines.forEach { it.remove() }
        polylines.clear()
        for (segmentPoints in model.getOtherSegmentPoints()) {
            val polylineOptions = PolylineOptions()
                    .width(OTHER_SEGMENT_LINE_WIDTH)
                    .color(otherColour)
            for (point in segmentPoints) {
                val (lat, lon) = point
                polylineOptions.add(LatLng(lat, lon))
            }
            polylines.add(map!!.addPolyline(polylineOptions))
        }
    }

    /**
     * Zooming happens only when focus is set and there are points, so an empty track leaves the
     * camera where it is.
     */
    private fun refreshTrack(model: CaptureSession, focus: Boolean) {
        drawTrackMarkers(model)
        if (focus && model.points.isNotEmpty()) {
            zoomToTrack(model, model.points)
        }
    }

    /**
     * Splits the point count between two seek bars and gives an odd count's extra step to the end
     * bar: 7 points make halfSegments 3.5, so start max is 3 and end max 4, while 6 points give
     * both bars 3. Both bars start at their max and are disabled for an empty track.
     */
    private fun updateTrimBars(model: CaptureSession) {
        val start = activity.findViewById<SeekBar>(R.id.trim_start_bar)
        val end = activity.findViewById<SeekBar>(R.id.trim_end_bar)
        val trackPoints = model.points
        val hasTrackPoints = trackPoints.isNotEmpty()
        start.isEnabled = hasTrackPoints
        end.isEnabled = hasTrackPoints

        val halfSegments = trackPoints.size / 2.0
        // The fraction of n / 2.0 is exactly 0 or 0.5, so comparing it with EPSILON tells odd from
        // even counts.
        val odd = halfSegments - Math.floor(halfSegments) > EPSILON
        val segments = halfSegments.toInt()
        start.max = segments
        end.max = if (odd) segments + 1 else segments

        start.progress = start.max
        end.progress = end.max
    }

    /**
     * Lines from the selected entity (matched by id) are skipped. Slopes get one polyline per
     * piste. These lines are kept in otherRoutes, not polylines, and replace the previous ones.
     */
    private fun drawOtherRoutes(id: String, model: CaptureSession) {
        // Removing the previous routes first keeps repeated loads from stacking lines.
        otherRoutes.forEach { it.remove() }
        otherRoutes.clear()
        for (lift in model.area.lifts.values) {
            // Only draw other lifts
            if (lift.id != id) {
                val polylineOptions = PolylineOptions().width(OTHER_LIFT_LINE_WIDTH).color(otherLiftColour)
                lift.points.forEach {
                    val (lat, lon) = it
                    polylineOptions.add(LatLng(lat, lon))
                }
                otherRoutes.add(map!!.addPolyline(polylineOptions))
            }
        }
        for (slope in model.area.slopes.values) {
            // Only draw other slopes
            if (slope.id != id) {
                slope.pistes.forEach {
                    val polylineOptions = PolylineOptions().width(OTHER_SLOPE_LINE_WIDTH).color(otherSlopeColour)
                    it.points.forEach { point ->
                        val (lat, lon) = point
                        polylineOptions.add(LatLng(lat, lon))
                    }
                    otherRoutes.add(map!!.addPolyline(polylineOptions))
                }
            }
        }
    }

    /**
     * Freezes edit markers, locks the edit toggle and relabels the capture button as stop.
     */
    override fun onCaptureStarted(model: CaptureSession) {
        val editModeToggle = activity.findViewById<ToggleButton>(R.id.editModeToggle)
        val captureButton = activity.findViewById<Button>(R.id.capture)
        // During capture, the point markers are frozen until onCaptureStopped makes them
        // draggable again.
        if (model.isEditMode) {
            selectionPointMarkers.forEach { it.setDraggable(false) }
        }

        // The toggle stays disabled until onCaptureStopped re-enables it for a non-empty track.
        editModeToggle.isEnabled = false

        captureButton.text = activity.getString(R.string.stop_capture)
    }

    /**
     * When neither fine nor coarse location is granted, both are requested through InfoDialog;
     * otherwise the my-location layer is turned on.
     */
    private fun requestLocationPermission() {

        // Permission to access the location is missing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            InfoDialog.requestPermissions(activity, LOCATION_REQUEST_CODE, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION), true)


        } else {

            // Access to the location has been granted to the app.
            map?.setMyLocationEnabled(true)
        }
    }

    /**
     * Redraws the track, zooming when focus is set, then resets both trim bars to full length.
     */
    override fun onPointsChanged(model: CaptureSession, focus: Boolean) {
        refreshTrack(model, focus)
        updateTrimBars(model)

    }

    /**
     * Hides markers trimmed from either end: indices below trimStart and from size minus trimEnd
     * onwards. With 10 markers, trimStart 2 and trimEnd 3, indices 2 to 6 stay visible.
     */
    override fun onTrimChanged(model: CaptureSession) {
        val start = model.trimStart
        val end = selectionPointMarkers.size - model.trimEnd
        for (i in selectionPointMarkers.indices) {
            if (i < start) {
                selectionPointMarkers[i].setVisible(false)
            } else if (i < end) {
                selectionPointMarkers[i].setVisible(true)
            } else {
                selectionPointMarkers[i].setVisible(false)
            }
        }
    }

    /**
     * Swaps the name editor for the point editor and redraws so point markers appear or vanish;
     * the trim bars are reset only when entering edit mode.
     */
    override fun onEditModeChanged(model: CaptureSession) {
        val editModeToggle = activity.findViewById<ToggleButton>(R.id.editModeToggle)
        editModeToggle.setChecked(model.isEditMode)
        // editMode follows isEditMode and gates adding points by long press.
        this.editMode = model.isEditMode

        val editNameLayout = activity.findViewById<View>(R.id.editNameLayout)
        val editPointLayout = activity.findViewById<View>(R.id.editPointLayout)

        if (!model.isEditMode) {
            editNameLayout.visibility = View.VISIBLE
            editPointLayout.visibility = View.INVISIBLE
        } else {
            editNameLayout.visibility = View.INVISIBLE
            editPointLayout.visibility = View.VISIBLE
        }
        drawTrackMarkers(model)
        if(model.isEditMode){
            updateTrimBars(model)
        }
    }

    /**
     * Fills the name fields and shows the rating and segment spinners for a slope or the lift type
     * spinner for a lift, then draws the other routes and the track with zoom.
     */
    override fun onEntityLoaded(model: CaptureSession) {
        // Update draw tools
        val nameEdit = activity.findViewById<EditText>(R.id.editEntityName)
        val shortNameEdit = activity.findViewById<EditText>(R.id.editEntityShortName)
        nameEdit.setText(model.entityName)
        shortNameEdit.setText(model.entityShortName)

        val ratingSpinner = activity.findViewById<Spinner>(R.id.rating_spinner)
        val liftTypeSpinner = activity.findViewById<Spinner>(R.id.lift_type_spinner)
        val segmentSpinner = activity.findViewById<Spinner>(R.id.segment_spinner)

        if (model.isSlope) {
            ratingSpinner.visibility = View.VISIBLE
            liftTypeSpinner.visibility = View.GONE
            segmentSpinner.visibility = View.VISIBLE
            segmentSpinner.setSelection(0, true)
            // An existing entity shows its stored rating; a new one starts from the session's
            // rating hint.
            if (model.hasEntityId()) {
                ratingSpinner.setSelection(model.getRating())
            } else {
                ratingSpinner.setSelection(model.ratingHint)
            }
        } else {
            ratingSpinner.visibility = View.INVISIBLE
            liftTypeSpinner.visibility = View.VISIBLE
            segmentSpinner.visibility = View.INVISIBLE
            if (model.hasEntityId()) {
                liftTypeSpinner.setSelection(model.liftType)
            } else {
                liftTypeSpinner.setSelection(0)
            }
        }


        // Update map
        drawOtherRoutes(model.entityId ?: "", model)
        // Focus true zooms the camera to the loaded track when it has points.
        refreshTrack(model, true)


    }

    /**
     * Makes edit markers draggable again and relabels the capture button as start.
     */
    override fun onCaptureStopped(model: CaptureSession) {
        val editModeToggle = activity.findViewById<ToggleButton>(R.id.editModeToggle)
        val captureButton = activity.findViewById<Button>(R.id.capture)
        if (model.isEditMode) {
            selectionPointMarkers.forEach { it.setDraggable(true) }
        }

        // With no points there is nothing to edit, so the edit toggle stays disabled.
        if (model.points.isEmpty()) {
            editModeToggle.isEnabled = false
        } else {
            editModeToggle.isEnabled = true
        }

        captureButton.text = activity.getString(R.string.start_capture)
    }

    /**
     * Acts only for slopes: redraws markers, resets the trim bars and zooms to the points.
     */
    fun refreshView(model: CaptureSession) {
        if (model.isSlope) {
            drawTrackMarkers(model)
            updateTrimBars(model)

            zoomToTrack(model, model.points)
        }
    }

    /**
     * Stores the map before anything else, because every drawing method reaches it through map!!,
     * then sets its type, gestures, listeners and info window before attaching the controller.
     */
    override fun onMapReady(map: GoogleMap) {
        this.map = map
        map.setOnMapClickListener { KeyboardHelper.hide(activity) }
        map.setOnMapLongClickListener{ point ->
            if(editMode){
                // A long press adds a point only while editMode is set; the point is built from
                // latitude and longitude alone.
                controller.addPoint(LatLonAcc(point.latitude, point.longitude))
            }

        }
        map.setIndoorEnabled(false)
        map.setBuildingsEnabled(false)
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID)
        map.setOnMarkerDragListener(this)
        map.uiSettings.isCompassEnabled = false
        // The selection-tracking listener from createMarkerClickListener is registered here, not
        // this class's own onMarkerClick.
        map.setOnMarkerClickListener(createMarkerClickListener())
        setupInfoWindow()
        map.uiSettings.isZoomControlsEnabled = false

        controller.attachTo(activity)

        this.mainColour = ContextCompat.getColor(activity, R.color.track)
        this.otherColour = ContextCompat.getColor(activity, R.color.other_segment)
        this.otherSlopeColour = ContextCompat.getColor(activity, R.color.other_slope)
        this.otherLiftColour = ContextCompat.getColor(activity, R.color.other_lift)

        requestLocationPermission()
    }

    /**
     * Enables the location layer if access to the location was granted, otherwise notifies the
     * controller.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only LOCATION_REQUEST_CODE is handled; other request codes are ignored.
        when (requestCode) {
            LOCATION_REQUEST_CODE -> {
                if (InfoDialog.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        InfoDialog.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Calling requestLocationPermission again finds the grant in place and turns
                    // on the my-location layer.
                    requestLocationPermission()
                } else {
                    controller.onLocationPermissionDenied()
                }
            }
        }
    }

    override fun onMarkerDragStart(marker: Marker) {
    }

    override fun onMarkerDrag(marker: Marker) {
    }

    /**
     * Moves the cached point to the marker's new position with accuracy 0, asks the controller to
     * replace the old point, and redraws only the track line from the returned session. The marker
     * keeps its cache key, so a later drag replaces the updated point.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        marker.setTag(null)
        marker.showInfoWindow()
        val point = markerCache[marker]
        val updated = LatLonAcc(marker.position.latitude, marker.position.longitude, 0f, 0)
        markerCache[marker] = updated
        val model = controller.replacePoint(point, updated)
        drawTrack(model, model.points)
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }

    /**
     * Keeps one selected marker: clicking it again closes its window and clears the selection,
     * while clicking another closes the old window and opens the new one if it is a point marker.
     * It always returns true, so the map's default click handling does not run.
     */
    private fun createMarkerClickListener(): GoogleMap.OnMarkerClickListener {
        return object : GoogleMap.OnMarkerClickListener {
            private var selected: Marker? = null

            override fun onMarkerClick(marker: Marker): Boolean {
                if (selected != null) {
                    selected!!.hideInfoWindow()
                    if (selected == marker) {
                        selected = null
                        return true
                    }
                }
                if (isContainedMarker(marker)) {
                    marker.showInfoWindow()
                    selected = marker
                }
                return true
            }
        }
    }

    private object MapUtils {
        fun getDefaultMarker(): BitmapDescriptor {
            return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)
        }

        /**
         * Converts a dp measurement to pixels
         * @param context An activity context for the display
         * @param dp The measurement in dp
         * @return Number of pixels the measurement represents on the screen
         */
        fun dpToPx(context: Context, dp: Int): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel; 59 dp at density 3 gives
            // 177 px, and at density 2.75 gives 162.
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }
    }

    companion object {
        /**
         * Request code for location permission request.
         *
         * @see .onRequestPermissionsResult
         */
        private const val LOCATION_REQUEST_CODE = 1

        /**
         * The widths are in screen pixels, as PolylineOptions.width takes them.
         */
        private const val TRACK_LINE_WIDTH = 7f
        private const val OTHER_SEGMENT_LINE_WIDTH = 7f
        private const val OTHER_SLOPE_LINE_WIDTH = 5f
        private const val OTHER_LIFT_LINE_WIDTH = 6f

        // Offset of the info window above the marker, in dp
        private const val PINNED_MARKER_OFFSET = 59

        /**
         * Tolerance for the odd-count test in updateTrimBars.
         */
        private const val EPSILON = 1e-6
    }
}
