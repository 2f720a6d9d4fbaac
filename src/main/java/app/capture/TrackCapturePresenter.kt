/*
 * Drives a screen for recording and editing the track of a lift or a slope, keeping all editing
 * state in a CaptureSession that initSession must create before any other method runs. attachTo
 * requests the entity being captured over the event bus and loads the area. It then loads the
 * matching lift or slope into the session, or resets it, before signalling that loading is
 * complete. toggleCapture saves an entity that has no id yet, asks about any pending capture and
 * whether to append or clear, and starts GeoCaptureLocationService. Stopping collects the captured
 * points, optionally smooths and simplifies them, and loads them into the session. Saving builds a
 * Lift or Slope from the session fields and passes it to AreaRepository.
 */
package app.capture

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import app.events.EntityBeingCapturedEvent
import app.events.EntityRequestEvent
import rx.Subscription
import app.remote2.AreaRepository
import app.remote2.LocationRepository
import app.scheduler.MainScheduler
import com.google.android.material.snackbar.Snackbar
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.LatLonAcc
import com.galmelor.ski.api.data.Lift
import com.galmelor.ski.api.data.LiftType
import com.galmelor.ski.api.data.Line
import com.galmelor.ski.api.data.Slope
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.editandcapture.GeoCaptureLocationService
import event.EventBus
import java.util.UUID

class TrackCapturePresenter(
    private val editorView: TrackEditorView,
    private val dataService: LocationRepository,
    private val areaService: AreaRepository,
    private val bus: EventBus,
    private val activity: AppCompatActivity,
    private val sharedPrefs: SharedPreferences,
    private val loadingCompleteListener: CaptureController.Callback
) : CaptureController {

    /**
     * Assigned only by initSession; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: CaptureSession
    /**
     * Set in attachTo and unsubscribed from inside its own handler, so only the first
     * EntityBeingCapturedEvent reaches the model.
     */
    private lateinit var busSub: Subscription

    override fun isLocationPermissionDenied(): Boolean {
        return this.model.isLocationPermissionDenied
    }

    override fun setEditMode(isEditMode: Boolean) {
        this.model.isEditMode = isEditMode
    }

    override fun setLiftType(liftType: Int) {
        this.model.liftType = liftType
    }

    override fun setTrimEnd(end: Int) {
        this.model.trimEnd = end
    }

    override fun isSlopeMode(): Boolean {
        return this.model.isSlope
    }

    override fun saveAndClose() {
        if (this.hasValidName()) {
            saveEntity()
            // Navigation follows the save directly, and the id returned by saveEntity is not used
            // here.
            NavUtils.navigateUpFromSameTask(this.activity)
        } else {
            Snackbar.make(activity.findViewById(R.id.capture_toolbar), activity.getString(R.string.enter_names), Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun setTrimStart(trim: Int) {
        this.model.trimStart = trim
    }

    override fun getSegmentLabels(): List<String> {
        return this.model.segmentLabels
    }

    override fun initSession(isSlope: Boolean, entityId: String?, ratingHint: Int) {
        this.model = CaptureSession(isSlope, entityId, ratingHint)
    }

    /**
     * Points with accuracy equal to or above the threshold are dropped. Smoothing and simplifying
     * run only when at least four points remain. For example, accuracies 3, 8, 40, 5 and 6 with a
     * threshold of 20 leave four points, so the track is rewritten. With only three survivors the
     * model is left unchanged, including its inaccurate points.
     */
    override fun cleanTrack() {
        val points = ArrayList<LatLonAcc>()
        for (point in this.model.points) {
            if (point.accuracy < accuracyThreshold) {
                points.add(point)
            }
        }

        if (points.size > 3) {
            var filteredPoints: List<LatLonAcc> = points
            filteredPoints = this.smoothPoints(filteredPoints)
            filteredPoints = this.simplifyPoints(filteredPoints)
            this.model.replacePoints(filteredPoints, false)
        }
    }

    override fun toggleCapture() {
        // A running capture is stopped. Otherwise an entity without an id is saved first, and
        // nothing is saved or started while the name is blank.
        if (this.model.isCapturing) {
            this.stopCapture()
        } else {
            if (!this.model.hasEntityId()) {
                if (this.hasValidName()) {
                    val savedId = this.saveEntity()
                    // Storing the returned id makes hasEntityId true afterwards and supplies
                    // ENTITY_ID to the capture service.
                    this.model.entityId = savedId
                    this.requestCaptureStart()
                } else {
                    Snackbar.make(
                        this.activity.findViewById(R.id.capture_toolbar),
                        this.activity.getString(R.string.please_save), Snackbar.LENGTH_SHORT
                    ).show()
                }
            } else {
                this.requestCaptureStart()
            }
        }
    }

    override fun setEntityName(name: String) {
        this.model.entityName = name
    }

    /**
     * Inside this method activity is the parameter, not the activity field. The subscription is
     * made before the request is posted, so a reply delivered during post is still received.
     */
    override fun attachTo(activity: Activity) {
        this.busSub =
            this.bus.subscribeKClass(EntityBeingCapturedEvent::class) { event ->
                this.model.setEvent(event)
                this.model.onEventLoaded()
                this.busSub.unsubscribe()
            }
        this.bus.post(EntityRequestEvent())
        // Only the work inside this subscriber runs on the main scheduler. The area must be in the
        // model before labels, the form adapter and the entity are set up from it.
        areaService.getArea().observeOn(MainScheduler.getScheduler()).subscribe { area ->
            this.model.area = area
            this.model.setSegmentLabels(
                activity.getString(R.string.segment),
                activity.getString(R.string.add_segment)
            )
            this.model.addListener(this.editorView)
            this.model.setSegmentSpinnerAdapter(
                EntityFormBinder.bindForm(
                    activity,
                    this,
                    area.ratingType
                )
            )
            this.editorView.zoomToBoundary(area.boundary)
            if (this.model.hasEntityId()) {
                if (this.model.isSlope) {
                    // isSlope selects the slope map here and the lift map below. An id missing
                    // from the chosen map throws NullPointerException.
                    this.model.loadSlope(area.slopes[this.model.entityId]!!)
                } else {
                    this.model.loadLift(area.lifts[this.model.entityId]!!)
                }
            } else {
                this.model.reset()
            }

            // Fires only after the entity has been loaded or the session reset, so callers can
            // rely on a populated model.
            this.loadingCompleteListener.onLoadingComplete()
        }
    }

    override fun applyTrim() {
        this.model.trimPoints()
    }

    /**
     * Returns the same session object, so the caller can redraw from it directly.
     */
    override fun replacePoint(original: LatLonAcc?, moved: LatLonAcc): CaptureSession {
        this.model.replacePoint(original, moved)
        return this.model
    }

    override fun setRating(rating: Int) {
        this.model.setRatingValue(rating)
    }

    /**
     * Any index at or past the segment count adds a new segment instead of selecting one. For
     * example, index 3 with three segments adds a fourth. The editor is refreshed in both cases.
     */
    override fun selectSegment(index: Int) {
        if (index >= this.model.segments.size) {
            this.model.addSegment()
        } else {
            this.model.setSelectedIndex(index)
        }

        this.editorView.refreshView(this.model)
    }

    override fun addPoint(p: LatLonAcc) {
        this.model.addPoint(p)
    }

    override fun removePoint(p: LatLonAcc?) {
        this.model.removePoint(p)
    }

    override fun onLocationPermissionDenied() {
        this.model.isLocationPermissionDenied = true
    }

    override fun setEntityShortName(shortName: String) {
        this.model.entityShortName = shortName
    }

    /**
     * Points lose their accuracy and time and keep only lat and lon. A loaded lift is copied, so
     * its id and created fields survive. Otherwise a lift is made with a random UUID and equal
     * created and updated times. liftType is an index into LiftType.values() and is stored as the
     * enum name; an index outside that range throws.
     */
    private fun buildLift(): Lift {
        val timeStamp = System.currentTimeMillis()
        val locationsList = this.model.points.asSequence().map { point ->
            LatLon(
                point.lat,
                point.lon
            )
        }.toList()
        val loadedLift = this.model.lift
        if (loadedLift != null) {
            val liftMod = loadedLift.copy(
                name = this.model.entityName,
                areaId = this.model.areaId,
                shortName = this.model.entityShortName,
                liftType = LiftType.values()[this.model.liftType].name,
                points = locationsList,
                updatedTime = timeStamp,
                updatedBy = "user"
            )

            if (liftMod != null) {
                return liftMod
            }
        }

        return Lift(
            UUID.randomUUID().toString(),
            areaId = this.model.areaId,
            name = this.model.entityName,
            shortName = this.model.entityShortName,
            liftType = LiftType.values()[this.model.liftType].name,
            points = locationsList,
            createdTime = timeStamp,
            updatedTime = timeStamp,
            createdBy = "user",
            updatedBy = "user"
        )
    }

    /**
     * Segments without points are skipped. For example, segments holding 4, 0 and 2 points become
     * two lines. A loaded slope keeps its id, polygons and created fields; a new slope starts with
     * no polygons.
     */
    private fun buildSlope(): Slope {
        val timeStamp = System.currentTimeMillis()
        val slopeLines = this.model.segments.filter { segment ->
            segment.points.isNotEmpty()
        }.map { segment ->
            Line(segment.points.map { p ->
                LatLon(p.lat, p.lon)
            })
        }

        val loadedSlope = this.model.slope

        if (loadedSlope != null) {
            return loadedSlope.copy(
                areaId = this.model.areaId,
                name = this.model.entityName,
                shortName = this.model.entityShortName,
                rating = this.model.getRating(),
                pistes = slopeLines,
                updatedTime = timeStamp,
                updatedBy = "user"
            )
        } else {
            return Slope(
                UUID.randomUUID().toString(),
                areaId = this.model.areaId,
                name = this.model.entityName,
                shortName = this.model.entityShortName,
                rating = this.model.getRating(),
                pistes = slopeLines,
                polygons = listOf(),
                createdTime = timeStamp,
                updatedTime = timeStamp,
                createdBy = "user",
                updatedBy = "user",
                null
            )
        }
    }

    private fun hasValidName(): Boolean {
        // Strips every leading and trailing character at or below a space, so a name made only of
        // spaces or tabs counts as blank.
        return this.model.entityName.trim { it <= ' ' }.isNotEmpty()
    }

    /**
     * The built entity is stored in the model before saving, so a later build copies it and reuses
     * its id instead of drawing a new UUID.
     */
    private fun saveEntity(): String? {
        if (this.model.isSlope) {
            val slope = this.buildSlope()
            this.model.slope = slope
            return this.areaService.saveSlope(slope)
        } else {
            val lift = this.buildLift()
            this.model.lift = lift
            return this.areaService.saveLift(lift)
        }
    }

    private fun stopCapture() {
        // toList gathers every emitted point into one list and emits it only when the source
        // completes. The steps below therefore run once, on the whole track.
        val capturedPoints = this.dataService.observeCapturedPoints().toList()

        (
                if (this.isAutoSmoothEnabled) {
                    capturedPoints
                        .map { this.smoothPoints(it) }
                        .map { this.simplifyPoints(it) }
                } else {
                    capturedPoints
                })
            .observeOn(MainScheduler.getScheduler())
            .subscribe { loadedPoints ->
                this.model.loadPoints(loadedPoints)
                // STOP is sent only after the points are loaded into the model, inside the
                // subscriber.
                val intent = Intent(this.activity, GeoCaptureLocationService::class.java)
                intent.putExtra("OP", "STOP")
                this.activity.startService(intent)
            }
    }

    private fun simplifyPoints(points: List<LatLonAcc>): List<LatLonAcc> {
        return if (points.isNotEmpty()) {
            // slopes are simplified with a finer tolerance than lifts
            val tolerance =
                if (this.model.isSlope) 5E-10 else 1.5E-9
            // The lift tolerance is three times the slope tolerance.
            PathSimplifier.simplify(points.toTypedArray(), tolerance)
        } else {
            // Empty input returns a new empty list without calling PathSimplifier.
            ArrayList<LatLonAcc>()
        }
    }

    private fun smoothPoints(locations: List<LatLonAcc>): List<LatLonAcc> {
        // A new smoother is created on each call, so no state carries over between tracks.
        val gpsSmoother = GpsSmoother(SMOOTHING_FACTOR)
        val pathResult = ArrayList<LatLonAcc>()
        if (locations.isNotEmpty()) {
            // points without timestamps are treated as recorded 3 seconds apart
            var pseudoTimestamp = 0L
            // Only the first point decides between synthetic and recorded timestamps for the whole
            // list.
            val useSyntheticTimestamps = locations[0].millis == 0L
            val lastIndex = locations.size - 1

            var i = 0
            while (i < lastIndex) {
                val point = locations[i]
                val timeStamp = if (useSyntheticTimestamps) {
                    pseudoTimestamp
                } else {
                    point.millis
                }

                val smoothedPoint = gpsSmoother.smooth(
                    point.lat,
                    point.lon,
                    point.accuracy.toDouble(),
                    timeStamp
                )

                pathResult.add(smoothedPoint)
                pseudoTimestamp += 3000L
                ++i
            }

            // The last point is appended unsmoothed, so the track keeps its recorded end. For
            // example, with four points, indices 0 to 2 are smoothed (at times 0, 3000 and 6000 if
            // synthetic) and index 3 is copied. A single point skips the loop and is returned as
            // it is.
            pathResult.add(locations[lastIndex])
        }

        return pathResult
    }

    private val accuracyThreshold: Float
        get() {
            val default = this.activity.getString(R.string.pref_accuracy_default)
            val stored =
                this.sharedPrefs.getString(this.activity.getString(R.string.pref_accuracy_threshold), default)
            // The resource default is used when the key is absent or stored as null. The value is
            // parsed with toInt, so a stored value such as "12.5" throws NumberFormatException.
            return (stored ?: default).toInt().toFloat()
        }

    private val isAutoSmoothEnabled: Boolean
        get() = this.sharedPrefs.getBoolean(this.activity.getString(R.string.pref_auto_smooth), true)


    private fun startCapture() {
        // startCapture reads isAppendMode, entityId and entityName from the model, so callers must
        // set them before calling it.
        this.model.markCapturing()
        val intent = Intent(this.activity, GeoCaptureLocationService::class.java)
        intent.putExtra("OP", "START")
        intent.putExtra("ENTITY_ID", this.model.entityId)
        intent.putExtra("ENTITY_NAME", this.model.entityName)
        intent.putExtra("APPEND_MODE", this.model.isAppendMode)
        this.activity.startService(intent)
    }

    private fun showAppendOrClearDialog() {
        // Clear empties the points and starts in non-append mode; Append keeps them and starts in
        // append mode. Closing the dialog any other way starts nothing.
        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    this.model.isAppendMode = false
                    this.model.clearPoints()
                    this.startCapture()
                    dialog.dismiss()
                }

                DialogInterface.BUTTON_POSITIVE -> {
                    this.model.isAppendMode = true
                    this.startCapture()
                    dialog.dismiss()
                }
            }
        }

        val builder = AlertDialog.Builder(this.activity).setMessage(R.string.append_or_clear)
        builder.setPositiveButton(R.string.append, clickListener)
        builder.setNegativeButton(R.string.clear, clickListener)
        builder.show()
    }

    private fun requestCaptureStart() {
        // When another capture is pending, the user confirms before the append-or-clear step.
        // Otherwise that step runs directly.
        if (this.model.hasPendingCapture()) {
            this.showStopExistingDialog()
        } else {
            this.askAppendAndStartCapture()
        }
    }

    private fun askAppendAndStartCapture() {
        // Reset on every request so an earlier append choice does not carry over when no dialog is
        // shown. With no points, capture starts at once in non-append mode.
        this.model.isAppendMode = false
        if (this.model.points.isNotEmpty()) {
            this.showAppendOrClearDialog()
        } else {
            this.startCapture()
        }
    }

    private fun showStopExistingDialog() {
        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                // Cancel only closes the dialog, so no capture is started.
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }

                DialogInterface.BUTTON_POSITIVE -> {
                    // OK continues to the same append-or-clear step used when nothing is pending.
                    this.askAppendAndStartCapture()
                    dialog.dismiss()
                }
            }
        }

        // The literal "NAME" in the message resource is replaced with pendingEntityName.
        val message = this.activity.getString(R.string.sure_stop_existing).replace(
            "NAME",
            this.model.pendingEntityName
        )
        val builder = AlertDialog.Builder(this.activity)
            .setMessage(message)
        builder.setPositiveButton(android.R.string.ok, clickListener)
        builder.setNegativeButton(android.R.string.cancel, clickListener)
        builder.show()
    }

    companion object {
        private const val SMOOTHING_FACTOR = 2.4
    }
}
