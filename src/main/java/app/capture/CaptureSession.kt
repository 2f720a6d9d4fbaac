/*
 * Holds the lift or slope being edited as a list of point segments, one of them selected, and
 * reports each change to registered CaptureListener objects. loadLift, loadSlope and reset rebuild
 * the segments, select index 0, rebuild the spinner labels and fire onEntityLoaded. After each
 * load, onEventLoaded starts capturing if the pending event names this entityId. Point edits work
 * on the selected segment through points; most of them mark it touched, zero the trim and fire
 * onPointsChanged. New or moved points are snapped onto the nearest piste line of area in the
 * background. The area, the label strings and the spinner adapter must be set before the methods
 * that read them run.
 */
package app.capture

import android.widget.ArrayAdapter
import rx.schedulers.Schedulers
import app.events.EntityBeingCapturedEvent
import rx.Single
import app.scheduler.MainScheduler
import com.galmelor.ski.api.data.Area
import com.galmelor.ski.api.data.Boundary
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.LatLonAcc
import com.galmelor.ski.api.data.Lift
import com.galmelor.ski.api.data.LiftType
import com.galmelor.ski.api.data.Slope

/**
 * isSlope and ratingHint are fixed at construction, while entityId can change and is what
 * matchesEvent compares against the pending event.
 */
class CaptureSession(val isSlope: Boolean, var entityId: String?, val ratingHint: Int) {

    var entityName: String = ""
    var entityShortName: String = ""
    var slope: Slope? = null
    var lift: Lift? = null
    lateinit var area: Area

    val segments: MutableList<CaptureSegment> = ArrayList<CaptureSegment>()
    var isAppendMode: Boolean = false
    var isLocationPermissionDenied: Boolean = false
    /**
     * Starts at -1, so reading points before loadLift, loadSlope, reset, addSegment or
     * setSelectedIndex runs throws an index exception.
     */
    private var selectedIndex = -1
    /**
     * Compared against the squared distance from distanceToSegment, which is measured in raw
     * lat/lon coordinate units.
     */
    private val snapDistance: Double = 5E-9

    val isCapturing: Boolean
        get() {
            return capturing
        }

    var isEditMode: Boolean = false
        set(value) {
            field = value
            // Setting true also zeroes trimStart and trimEnd. Each of those fires
            // onTrimChanged, and onEditModeChanged fires after them.
            if (value) {
                resetTrim()
            }
            notifyEditModeChanged()
        }
    private var capturing: Boolean = false

    /**
     * Set by setEvent and cleared only by loadPoints and markCapturing; a load that doesn't match
     * leaves it pending.
     */
    private var pendingEvent: EntityBeingCapturedEvent? = null

    /**
     * Returns the selected segment's own list rather than a copy, so every edit through it changes
     * segments directly.
     */
    val points: MutableList<LatLonAcc>
        get() = this.segments[this.selectedIndex].points

    var trimStart: Int = 0
        get() = field
        set(value) {
            // Each trim setter notifies on its own, so resetTrim fires onTrimChanged twice.
            field = value
            notifyTrimChanged()
        }
    var trimEnd: Int = 0
        get() = field
        set(value) {
            field = value
            notifyTrimChanged()
        }

    /**
     * Skips only the selected index, keeping segment order; when selectedIndex is -1, every
     * segment's list is returned.
     */
    fun getOtherSegmentPoints(): List<List<LatLonAcc>> {
        val totalSegments: MutableList<List<LatLonAcc>> = mutableListOf()
        for (i in 0 until this.segments.size) {
            if (i == this.selectedIndex)
                continue

            totalSegments.add(this.segments[i].points)
        }
        return totalSegments
    }

    val pendingEntityName: String
        get() {
            // Throws when no event was set or its entityName is null, because of the two non-null
            // assertions.
            return pendingEvent!!.entityName!!
        }

    val areaId: String
        get() {
            return area.id
        }

    fun getRating(): Int = rating
    fun setRatingValue(rating: Int) {
        this.rating = rating
    }
    /**
     * Starts at 0 and changes only through loadSlope, which copies slope.rating, or
     * setRatingValue.
     */
    private var rating = 0

    /**
     * Has no range check. Switching segments zeroes the trim, so listeners get onTrimChanged but
     * no onPointsChanged.
     */
    fun setSelectedIndex(newIndex: Int) {
        selectedIndex = newIndex
        this.resetTrim()
    }

    private lateinit var segmentString: String
    private lateinit var addSegmentString: String
    /**
     * Rebuilt in place rather than replaced, so anything holding this list reference sees the new
     * labels.
     */
    var segmentLabels: MutableList<String> = mutableListOf()
        private set
    /**
     * Must run before updateSegmentLabels, which reads both lateinit strings. It adds one
     * unnumbered label now, and updateSegmentLabels later replaces it with numbered ones.
     */
    fun setSegmentLabels(segmentString: String, addSegmentString: String) {
        this.segmentString = segmentString
        this.addSegmentString = addSegmentString
        this.segmentLabels.add(this.segmentString)
    }
    /**
     * Must be set before updateSegmentLabels runs, because that call asserts it is non-null.
     */
    private var segmentAdapter: ArrayAdapter<String>? = null

    fun setSegmentSpinnerAdapter(segmentSpinnerAdapter: ArrayAdapter<String>) {
        segmentAdapter = segmentSpinnerAdapter
    }

    fun setEvent(event: EntityBeingCapturedEvent) {
        pendingEvent = event
    }

    /**
     * Listeners are called in the order they were added; a listener added twice is called twice.
     */
    private val listeners = ArrayList<CaptureListener>()
    fun addListener(listener: CaptureListener) {
        listeners.add(listener)
    }

    fun hasEntityId(): Boolean {
        return entityId != null
    }

    /**
     * True for any pending event that has an entityId, whether or not it matches this session;
     * matchesEvent adds that check.
     */
    fun hasPendingCapture(): Boolean {
        return pendingEvent?.entityId != null
    }

    fun isPendingAppend(): Boolean {
        // False both when no event is pending and when its isAppendMode is null.
        return pendingEvent?.isAppendMode == true
    }

    private fun notifyCaptureStopped() {
        for (listener in listeners) {
            listener.onCaptureStopped(this)
        }
    }

    private fun notifyCaptureStarted() {
        for (listener in listeners) {
            listener.onCaptureStarted(this)
        }
    }

    private fun notifyEditModeChanged() {
        for (listener in listeners) {
            listener.onEditModeChanged(this)
        }
    }

    private fun notifyEntityLoaded() {
        for (listener in listeners) {
            listener.onEntityLoaded(this)
        }
    }

    private fun notifyPoints(focus: Boolean) {
        for (listener in listeners) {
            listener.onPointsChanged(this, focus)
        }
    }

    private fun notifyTrimChanged() {
        for (listener in listeners) {
            listener.onTrimChanged(this)
        }
    }

    /**
     * Finds original by reference, so it must be the exact object from points; with no match
     * nothing changes. The swap runs synchronously before the background snap result arrives, so
     * the snap later finds moved in the list. onPointsChanged fires only if the snap moves it.
     */
    fun replacePoint(original: LatLonAcc?, moved: LatLonAcc) {
        snapPoint(moved)
        val pl = this.points
        for (i in pl.indices) {
            if (original === pl[i]) {
                pl[i] = moved
                markSelectedTouched()
                return
            }
        }
    }

    /**
     * With three segments the labels become segmentString 1, 2 and 3, followed by
     * addSegmentString, four entries in all, and then the adapter redraws.
     */
    fun updateSegmentLabels() {
        this.segmentLabels.clear()
        for (i in 1..this.segments.size) {
            this.segmentLabels.add("$segmentString $i")
        }
        this.segmentLabels.add(addSegmentString)
        this.segmentAdapter!!.notifyDataSetChanged()
    }

    /**
     * Matches by reference and removes only the first match. Listeners get trim changes, then
     * onPointsChanged without focus.
     */
    fun removePoint(point: LatLonAcc?) {
        val pl = this.points
        for (i in pl.indices) {
            if (point === pl[i]) {
                pl.removeAt(i)
                markSelectedTouched()
                resetAndNotify(false)
                return
            }
        }
    }

    /**
     * Copies newPoints into the selected segment's existing list, so later changes to newPoints
     * don't reach it. No snapping is done.
     */
    fun replacePoints(newPoints: List<LatLonAcc>, focus: Boolean) {
        val pl = this.points
        pl.clear()
        pl.addAll(newPoints)
        markSelectedTouched()
        resetAndNotify(focus)
    }

    /**
     * Ends a capture: capturing and the pending event are cleared, and isAppendMode keeps its
     * value. Listeners see onTrimChanged and onPointsChanged with focus before onCaptureStopped.
     */
    fun loadPoints(newPoints: List<LatLonAcc>) {
        capturing = false
        pendingEvent = null
        val pl = this.points
        // With isAppendMode set, loaded points are appended to the existing ones instead of
        // replacing them.
        if (!isAppendMode)
            pl.clear()
        pl.addAll(newPoints)
        markSelectedTouched()
        resetAndNotify(true)
        notifyCaptureStopped()
    }

    /**
     * The point goes in at once and isTouched is not set. If the snap moves it, the snap later
     * writes a moved copy at the same index.
     */
    fun addPoint(point: LatLonAcc) {
        snapPoint(point)
        this.points.add(point)
        resetAndNotify(false)
    }

    /**
     * Sets selectedIndex directly instead of through setSelectedIndex, so the trim is not reset
     * and no trim or points event fires; only the labels refresh.
     */
    fun addSegment() {
        segments.add(CaptureSegment())
        selectedIndex = segments.size - 1
        updateSegmentLabels()
    }

    fun clearPoints() {
        this.points.clear()
        markSelectedTouched()
        resetAndNotify(true)
    }

    /**
     * Projects the point onto the segment, with lon as x and lat as y, and clamps to the ends.
     * Example: start (lat 0, lon 0), end (lat 0, lon 2) and point (lat 1, lon 1) give t = (1·2 +
     * 1·0) / 4 = 0.5, closest LatLon(0, 1), squared distance 1.
     */
    fun LatLon.distanceToSegment(lineStart: LatLon, lineEnd: LatLon): Pair<Double, LatLon> {
        var x = lineStart.lon
        var y = lineStart.lat

        var dx = lineEnd.lon - x
        var dy = lineEnd.lat - y

        // A zero-length segment skips the division and measures straight to lineStart.
        if (dx != 0.0 || dy != 0.0) {
            // Calculate the t that minimizes the distance.
            val t = ((this.lon - x) * dx + (this.lat - y) * dy) / (dx * dx + dy * dy)

            // See if this represents one of the segment's
            // end points or a point in the middle.
            if (t < 0) {
                // Here the closest point is lineStart, which x and y already hold.
                dx = this.lon - x
                dy = this.lat - y
            } else if (t > 1) {
                // Here the closest point is lineEnd.
                x = lineEnd.lon
                y = lineEnd.lat
                dx = this.lon - x
                dy = this.lat - y
            } else {
                x += t * dx
                y += t * dy
                dx = this.lon - x
                dy = this.lat - y
            }
        } else {
            dx = this.lon - x
            dy = this.lat - y
        }
        // Return the shortest distance (squared) and the closest point.
        return Pair(dx * dx + dy * dy, LatLon(y, x))
    }

    /**
     * Trim zeroing fires onTrimChanged before onPointsChanged.
     */
    private fun resetAndNotify(focus: Boolean) {
        resetTrim()
        notifyPoints(focus)
    }

    private fun resetTrim() {
        this.trimStart = 0
        this.trimEnd = 0
    }

    /**
     * The only place isTouched is set to true; every load creates segments with false.
     */
    private fun markSelectedTouched() {
        this.segments[this.selectedIndex].isTouched = true
    }

    // Moves the point onto the nearest piste line when its squared distance is below snapDistance.
    fun snapPoint(p: LatLonAcc) {
        // The subscriber compares the search result against this object to tell whether the point
        // was snapped.
        val point = LatLon(p.lat, p.lon)
        // The nearest-piste search runs on Schedulers.computation() and its result is applied on
        // MainScheduler. The area must already be set, otherwise the lateinit read throws.
        Single.just(1)
            .observeOn(Schedulers.computation())
            .map {
                // Starts as the unsnapped point at maximum distance, so an area with no slopes or
                // pistes returns the point unchanged.
                var nearest = point
                var distance: Double = Double.MAX_VALUE
                for (s in area.slopes.values) {
                    for (ln in s.pistes) {
                        val pnts: List<LatLon> = ln.points
                        // A piste with fewer than two points gives an empty range, so it adds no
                        // candidate.
                        for (i in 0..pnts.size - 2) {
                            val node1 = pnts[i]
                            val node2 = pnts[i + 1]
                            val next = point.distanceToSegment(node1, node2)
                            if (next.first < distance) {
                                nearest = next.second
                                distance = next.first
                            }
                        }
                    }
                }
                // The comparison is strict, so a squared distance exactly equal to snapDistance
                // leaves the point where it is.
                if (distance < snapDistance) {
                    nearest
                } else {
                    point
                }
            }
            .observeOn(MainScheduler.getScheduler())
            .subscribe {
                if (it != point) {
                    // Searches, by equals, the segment that is selected when the result arrives;
                    // if p is no longer there, nothing is written.
                    val pointIndex = points.indexOf(p)
                    if (pointIndex > -1) {
                        // Writes a new LatLonAcc that keeps p's accuracy and millis, rather than
                        // changing p.
                        segments[selectedIndex].points[pointIndex] = LatLonAcc(it.lat, it.lon, p.accuracy, p.millis)
                        resetAndNotify(false)
                    }
                }
            }
    }

    fun loadLift(lift: Lift) {
        this.slope = null
        this.lift = lift
        entityName = lift.name
        entityShortName = lift.shortName
        // An unknown liftType string makes valueOf throw IllegalArgumentException, a
        // RuntimeException, so the UNKNOWN ordinal is stored.
        liftType = try { LiftType.valueOf(lift.liftType) }
        catch (e: RuntimeException) {
            LiftType.UNKNOWN
        }.ordinal

        // A lift always becomes exactly one untouched segment built from copies of its points;
        // rating is left as it was.
        segments.clear()
        val pl = lift.points.map { LatLonAcc(it.lat, it.lon) }.toMutableList()
        segments.add(CaptureSegment(pl, false))
        selectedIndex = 0
        updateSegmentLabels()
        notifyEntityLoaded()
        onEventLoaded()
    }

    fun loadSlope(slope: Slope) {
        this.lift = null
        this.slope = slope
        entityName = slope.name
        entityShortName = slope.shortName
        this.rating = slope.rating
        segments.clear()
        // A slope without pistes still gets one empty segment, so selectedIndex 0 stays valid.
        if (slope.pistes.isEmpty()) {
            segments.add(CaptureSegment(ArrayList(), false))
        }
        // Each piste becomes one untouched segment, in order, built from copies of the piste's
        // first destructured component.
        for ((linePoints) in slope.pistes) {
            val pl = linePoints.map { LatLonAcc(it.lat, it.lon) }.toMutableList()
            segments.add(CaptureSegment(pl, false))
        }

        selectedIndex = 0
        updateSegmentLabels()
        notifyEntityLoaded()
        onEventLoaded()
    }

    /**
     * Called at the end of each load; without a matching pending event it changes nothing and
     * leaves the event pending.
     */
    fun onEventLoaded() {
        if (matchesEvent()) {
            // Runs only when the pending event targets entityId. Its appendMode then decides
            // whether the next load keeps the current points.
            capturing = true
            isAppendMode = pendingEvent!!.isAppendMode == true
            notifyCaptureStarted()
        }
    }

    /**
     * Clears only the entity data and segments; area, rating, liftType, entityId, trim, capturing,
     * edit mode and the pending event keep their values.
     */
    fun reset() {
        lift = null
        slope = null
        entityName = ""
        entityShortName = ""
        segments.clear()
        val segment = CaptureSegment()
        segments.add(segment)
        selectedIndex = 0
        updateSegmentLabels()
        this.notifyEntityLoaded()
    }

    /**
     * Starts capturing without checking any event and drops the pending one. Listeners get
     * onEditModeChanged, then onCaptureStarted.
     */
    fun markCapturing() {
        this.capturing = true
        this.pendingEvent = null
        // Still fires onEditModeChanged even when the value was already false.
        isEditMode = false
        this.notifyCaptureStarted()
    }

    fun matchesEvent(): Boolean
        = pendingEvent != null && pendingEvent!!.entityId != null && pendingEvent!!.entityId!! == entityId

    /**
     * With 10 points, trimStart 2 and trimEnd 3, end is 7 and indices 2 to 6 remain, five points.
     * If the two trims add up to the size or more, every point is removed. When both are 0,
     * nothing happens and nothing is fired.
     */
    fun trimPoints() {
        if (trimStart > 0 || trimEnd > 0) {
            val pl = this.points
            val end: Int = pl.size - trimEnd
            val filtered: List<LatLonAcc> = pl.filterIndexed { index: Int, trkpt: LatLonAcc ->
                index >= trimStart && index < end
            }
            pl.clear()
            markSelectedTouched()
            pl.addAll(filtered)
            this.resetAndNotify(true)
        }
    }

    val boundary: Boundary
        get() {
            // Reads the lateinit area, so it throws until area is assigned.
            return this.area.boundary
        }

    /**
     * Holds a LiftType ordinal set by loadLift; neither loadSlope nor reset clears it.
     */
    var liftType: Int = 0

}
