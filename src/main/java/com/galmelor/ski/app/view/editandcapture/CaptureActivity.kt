/*
 * Hosts the track capture screen. onCreate builds a TrackEditorView and a TrackCapturePresenter
 * and links each to the other. It starts the session from the intent extras and shows a progress
 * dialog. It then gives the editor view the map through getMapAsync. The presenter reports back
 * through the CaptureController.Callback interface. Its onLoadingComplete call, or onPause, closes
 * the progress dialog. Permission results go on to the editor view, and each time the screen
 * resumes, the controller's location permission state decides whether an info dialog is shown.
 */
package com.galmelor.ski.app.view.editandcapture

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import app.areas2.InfoDialog
import app.attrs.Injector
import app.capture.CaptureController
import app.capture.TrackCapturePresenter
import app.capture.TrackEditorView
import app.remote2.AreaRepository
import app.remote2.LocationRepository
import com.google.android.gms.maps.SupportMapFragment
import com.galmelor.ski.app.R
import event.EventBus
import javax.inject.Inject

class CaptureActivity : AppCompatActivity(), CaptureController.Callback {

    lateinit var controller: CaptureController
    private lateinit var editorView: TrackEditorView
    private var progressDialog: ProgressDialog? = null

    @Inject
    lateinit var dataService: LocationRepository
    @Inject
    lateinit var bus: EventBus
    @Inject
    lateinit var areaService: AreaRepository
    @Inject
    lateinit var sharedPref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before the presenter is built, because the presenter takes the
        // injected repositories, bus and preferences.
        Injector.get(this).injectCaptureActivity(this)

        editorView = TrackEditorView(this)
        controller = TrackCapturePresenter(editorView, dataService, areaService, bus, this, sharedPref, this)
        editorView.setController(controller)
        setContentView(R.layout.capture)
        // loadSlopeMode must run before setupToolbar, because the toolbar title depends on
        // controller.isSlopeMode().
        loadSlopeMode()
        setupToolbar()
        // The dialog stays up until onLoadingComplete or onPause dismisses it.
        showProgress()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(editorView)
    }

    /**
     * The reference is cleared only when the dialog was showing. A dialog that was never shown
     * stays stored and is used again by showProgress.
     */
    private fun dismissProgress() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                progressDialog = null
            }
        }
    }

    private fun loadSlopeMode() {
        // With no extras at all, initSession is never called. Missing keys give false for
        // SLOPE_MODE, 0 for RATING_HINT and null for ENTITY_ID.
        intent.extras?.let {
            controller.initSession(it.getBoolean("SLOPE_MODE"), intent.getStringExtra("ENTITY_ID"), it.getInt("RATING_HINT"))
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.capture_toolbar)
        setSupportActionBar(toolbar)
        // The capture toolbar is required, so a missing action bar throws instead of being only
        // logged.
        val actionBar = supportActionBar ?: throw IllegalStateException("Could not get action bar.")
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayUseLogoEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24px)
        if (controller.isSlopeMode()) {
            actionBar.setTitle(getString(R.string.capture_slope))
        } else {
            actionBar.setTitle(getString(R.string.capture_lift))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    private fun showInfoDialog() {
        InfoDialog.newInstance(true).show(supportFragmentManager, "dialog")
    }

    override fun onPostResume() {
        super.onPostResume()
        // This runs on every resume, so the info dialog appears again each time the user comes
        // back while location permission is still denied.
        if (controller.isLocationPermissionDenied()) {
            showInfoDialog()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * The dialog is created once and then used again; any later call only shows it.
     */
    private fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog?.setMessage(getString(R.string.loading))
            progressDialog?.isIndeterminate = true
        }
        progressDialog?.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The editor view receives the permission results because it is the part that handles
        // location.
        editorView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPause() {
        super.onPause()
        dismissProgress()
    }

    override fun onLoadingComplete() {
        dismissProgress()
    }
}
