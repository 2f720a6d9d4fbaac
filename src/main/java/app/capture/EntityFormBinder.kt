/*
 * Wires the capture form of an activity to one CaptureController. bindForm looks up each view by
 * id, attaches a listener and fills the rating, lift-type and segment spinners. Data flows one
 * way, from widget events into controller setters and actions. The only thing read back from the
 * controller is the segment labels, taken once at bind time. Each listener class holds just the
 * controller and forwards raw values such as text, spinner positions or mapped seek-bar positions.
 * bindForm must run after the activity's layout is set, because every view is fetched with
 * findViewById.
 */
package app.capture

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.ToggleButton
import com.galmelor.ski.app.R

/**
 * Connects the capture form's views in an activity to one CaptureController. Every listener writes
 * straight into the controller.
 */
object EntityFormBinder {

    private fun createShortNameWatcher(controller: CaptureController): TextWatcher = ShortNameTextWatcher(controller)
    private fun createNameWatcher(controller: CaptureController): TextWatcher = NameTextWatcher(controller)
    private fun createRatingListener(controller: CaptureController): AdapterView.OnItemSelectedListener = RatingSpinnerListener(controller)
    private fun createLiftTypeListener(controller: CaptureController): AdapterView.OnItemSelectedListener = LiftTypeSpinnerListener(controller)
    private fun createCaptureLongClickListener(controller: CaptureController): View.OnLongClickListener {
        return View.OnLongClickListener {
            controller.cleanTrack()
            true
        }
    }
    private fun createEditModeListener(controller: CaptureController): CompoundButton.OnCheckedChangeListener = EditModeToggleListener(controller)
    private fun createTrimStartListener(controller: CaptureController): SeekBar.OnSeekBarChangeListener = TrimStartSeekListener(controller)
    private fun createTrimEndListener(controller: CaptureController): SeekBar.OnSeekBarChangeListener = TrimEndSeekListener(controller)
    private fun saveEntity(controller: CaptureController) {
        controller.saveAndClose()
    }
    private fun toggleCapture(controller: CaptureController) {
        controller.toggleCapture()
    }
    private fun createSegmentListener(controller: CaptureController): AdapterView.OnItemSelectedListener = SegmentSpinnerListener(controller)

    /**
     * "JP" and "NA" pick their own arrays, by exact case-sensitive match. Any other value,
     * including an empty or lower-case one, falls back to the EU array. The controller later
     * receives only the selected position, so that position indexes whichever array was chosen
     * here.
     */
    private fun populateRatings(context: Context, view: Spinner, ratingType: String) {
        val rateAdapter = ArrayAdapter.createFromResource(
            context,
            if (ratingType == "JP") R.array.jp_ratings_array
            else if (ratingType == "NA") R.array.na_ratings_array
            else R.array.eu_ratings_array,
            android.R.layout.simple_spinner_item
        )
        rateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        view.setAdapter(rateAdapter)
    }

    private fun populateLiftTypes(context: Context, liftTypesView: Spinner) {
        val liftTypeAdapter = ArrayAdapter.createFromResource(
            context,
            R.array.lift_types_array,
            android.R.layout.simple_spinner_item
        )
        liftTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        liftTypesView.setAdapter(liftTypeAdapter)
    }

    /**
     * Unlike the other spinners, the items come from the controller at call time rather than from
     * a resource array. The adapter is returned so bindForm can pass it to its caller.
     */
    private fun populateSegments(context: Context, segmentSpinner: Spinner, controller: CaptureController): ArrayAdapter<String> {
        val segmentAdapter = ArrayAdapter<String>(
            context,
            android.R.layout.simple_spinner_item,
            controller.getSegmentLabels()
        )
        segmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        segmentSpinner.setAdapter(segmentAdapter)
        return segmentAdapter
    }

    /**
     * Binds every form widget to the controller and returns the adapter behind the segment
     * spinner. The rating list depends on ratingType, as chosen in populateRatings.
     */
    fun bindForm(activity: Activity, controller: CaptureController, ratingType: String): ArrayAdapter<String> {
        val saveButton: Button = activity.findViewById(R.id.entity_save_button)
        saveButton.setOnClickListener { view -> saveEntity(controller) }

        val nameEdit: EditText = activity.findViewById(R.id.editEntityName)
        nameEdit.addTextChangedListener(createNameWatcher(controller))

        val ratingsSpinner: Spinner = activity.findViewById(R.id.rating_spinner)
        ratingsSpinner.setOnItemSelectedListener(createRatingListener(controller))
        populateRatings(activity, ratingsSpinner, ratingType)

        val liftTypesSpinner = activity.findViewById<Spinner>(R.id.lift_type_spinner)
        liftTypesSpinner.setOnItemSelectedListener(createLiftTypeListener(controller))
        populateLiftTypes(activity, liftTypesSpinner)

        val shortNameEdit: EditText = activity.findViewById(R.id.editEntityShortName)
        shortNameEdit.addTextChangedListener(createShortNameWatcher(controller))

        val captureButton: Button = activity.findViewById(R.id.capture)
        captureButton.setOnClickListener { view -> toggleCapture(controller) }
        // A long press cleans the track. Returning true stops the same press from also firing
        // the click.
        captureButton.setOnLongClickListener(createCaptureLongClickListener(controller))

        val editMode: ToggleButton = activity.findViewById(R.id.editModeToggle)
        editMode.setOnCheckedChangeListener(createEditModeListener(controller))

        val trimStartBar = activity.findViewById<SeekBar>(R.id.trim_start_bar)
        // The start bar is flipped so that it fills from the right. TrimStartSeekListener maps
        // this back by sending max minus progress.
        trimStartBar.setRotation(180f)
        trimStartBar.setOnSeekBarChangeListener(createTrimStartListener(controller))
        // The end bar is not rotated, but its listener also sends max minus progress, so dragging
        // it to the right lowers the value sent to setTrimEnd.
        activity.findViewById<SeekBar>(R.id.trim_end_bar).setOnSeekBarChangeListener(createTrimEndListener(controller))

        activity.findViewById<Button>(R.id.trimApplyButton).setOnClickListener { view -> controller.applyTrim() }

        val segmentSpinner = activity.findViewById<Spinner>(R.id.segment_spinner)
        segmentSpinner.setOnItemSelectedListener(createSegmentListener(controller))
        return populateSegments(activity, segmentSpinner, controller)
    }

    /**
     * Sends the whole current text to the controller after every edit. The controller always holds
     * the field's latest value, including an empty string when the field is cleared.
     */
    class ShortNameTextWatcher(private val controller: CaptureController) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            controller.setEntityShortName(s.toString())
        }
    }

    /**
     * Same pattern as the short-name watcher, applied to the full name.
     */
    class NameTextWatcher(private val controller: CaptureController) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            controller.setEntityName(s.toString())
        }
    }

    /**
     * Passes the selected position, not the label. Position 0 is the first entry of the rating
     * array chosen in populateRatings.
     */
    class RatingSpinnerListener(private val controller: CaptureController) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
            controller.setRating(position)
        }
        override fun onNothingSelected(adapterView: AdapterView<*>) {}
    }

    /**
     * Forwards only the position, which is an index into the lift-type resource array.
     */
    class LiftTypeSpinnerListener(private val controller: CaptureController) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
            controller.setLiftType(position)
        }
        override fun onNothingSelected(adapterView: AdapterView<*>) {}
    }

    /**
     * Forwards the new checked state on every change, whether the user or code made it.
     */
    class EditModeToggleListener(private val controller: CaptureController) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
            controller.setEditMode(isChecked)
        }
    }

    /**
     * Converts the rotated bar's position back to a left-based value: with max 100, a progress of
     * 30 sends setTrimStart(70). Only user drags are forwarded, so setting the progress from code
     * does not write back into the controller.
     */
    class TrimStartSeekListener(private val controller: CaptureController) : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                controller.setTrimStart(seekBar.max - progress)
            }
        }
    }

    /**
     * Uses the same max-minus-progress mapping: with max 100, a progress of 80 sends
     * setTrimEnd(20). The fromUser check again ignores changes made from code.
     */
    class TrimEndSeekListener(private val controller: CaptureController) : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                controller.setTrimEnd(seekBar.max - progress)
            }
        }
    }

    /**
     * Selects a segment by its index in the label list the adapter was built from.
     */
    class SegmentSpinnerListener(private val controller: CaptureController) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            controller.selectSegment(position)
        }
        override fun onNothingSelected(parent: AdapterView<*>) {}
    }
}
