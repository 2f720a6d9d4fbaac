/*
 * Lists areas that exist under the QA database tree but not under prod, and promotes a chosen one
 * to prod. onResume attaches live listeners on QA mappings, prod summaries and QA summaries. Each
 * summary update stores its list and rebuilds the adapter contents, and onPause detaches all three
 * listeners. A long touch opens a confirmation; promoteArea then reads the full QA area once,
 * syncAreaMappings writes that area's feratel URL and label mappings to prod, and copyAreaToProd
 * copies the area and its summary through AreaCopyListener. One shared, non-cancelable progress
 * dialog spans the promotion.
 */
package com.galmelor.ski.app.view.promote

import android.app.ProgressDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.area3.DividerDecoration
import app.areas.AreaAdapter
import app.areas.FastMappings
import app.attrs.Injector
import app.data.DozeManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.api.data.Mappings
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.app.R
import java.lang.ref.WeakReference
import logging.Logger

class PromoteActivity : AppCompatActivity(), AreaAdapter.AreaLongTouchListener {

    private lateinit var adapter : AreaAdapter
    private var progressDialog : ProgressDialog? = null

    /**
     * These are assigned in onResume and read in onPause, so they must not be used before the
     * first onResume.
     */
    lateinit var qaMappingReference : DatabaseReference
    lateinit var qaMappingListener: ValueEventListener
    lateinit var prodSummariesReference : DatabaseReference
    lateinit var prodListener: ValueEventListener
    lateinit var qaSummariesReference: DatabaseReference
    lateinit var qaListener: ValueEventListener

    /**
     * Both lists are empty until their first callback. If QA data arrives before prod, every QA
     * area is listed briefly until the prod ids come in and filter them.
     */
    private var prodAreas = listOf<AreaSummary>()
    private var qaAreas = listOf<AreaSummary>()
    /**
     * This is replaced as a whole on each QA mapping update. It stays at its previous value when a
     * read fails or yields null.
     */
    private var mappings = FastMappings()

    private fun createMappingListener() : ValueEventListener {
        return object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val mappings = try {
                    dataSnapshot.getValue(Mappings::class.java)
                } catch (e : Exception) {
                    Logger.error("Error deserializing", e)
                    null
                }
                // A null or failed read keeps the earlier mappings instead of clearing them.
                mappings?.let {
                    this@PromoteActivity.mappings = FastMappings(it.`feratel-url`, it.feratel)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Logger.error("qaAreaValueEventListener:onCancelled", databaseError.toException())
            }
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so only dismissProgress closes it.
     */
    private fun createProgressDialog(message : String) : ProgressDialog {
        val dialog = ProgressDialog(this)
        dialog.setMessage(message)
        dialog.setCancelable(false)
        dialog.isIndeterminate = true
        return dialog
    }

    private fun promoteArea(item : AreaSummary) {
        // A blank id is ignored silently: no dialog is shown and nothing is read.
        if (!item.id.isBlank()) {
            showProgress("Promoting...")
            val db = FirebaseDatabase.getInstance()
            // Reads the full area rather than its summary, because syncAreaMappings needs its lift
            // and slope keys.
            val ref = db.getReference("qa/areas/${item.id}")
            ref.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val compactArea = try {
                        dataSnapshot.getValue(CompactArea::class.java)
                    } catch (e : Exception) {
                        Logger.error("Error deserializing", e)
                        null
                    }
                    // Only a deserialized area goes on to the mapping sync and copy. A missing or
                    // unreadable area ends the promotion as a failed read does.
                    compactArea?.let { syncAreaMappings(it) } ?: run {
                        dismissProgress()
                        showSnackbar("Failed: Couldn't get area", Snackbar.LENGTH_LONG)
                    }
                }

                override fun onCancelled(firebaseError: DatabaseError) {
                    dismissProgress()
                    showSnackbar("Failed: Couldn't get area", Snackbar.LENGTH_LONG)
                    Logger.warn("Read of area failed",  firebaseError.toException())
                }
            })
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.promote_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setHomeButtonEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.nav_promote_area)
        }?: kotlin.run {
            Logger.log("Null actionbar")
        }
    }

    private fun refreshList() {
        // For example, QA ids {a, b, c} and prod ids {b} give [a, c], which are then sorted by
        // name. The set makes each membership check constant-time.
        val prodIds = prodAreas.map { it.id }.toSet()
        val unpromoted = qaAreas.filter { (it.id !in prodIds) }.sortedWith(AreaNameComparator())
        adapter.areas = unpromoted
        adapter.notifyDataSetChanged()
    }

    private fun copyAreaToProd(areaId : String) {
        val db = FirebaseDatabase.getInstance()
        // Each collection gets its own single read and write, so the two copies run independently
        // and either may finish first. The first one to complete dismisses the progress dialog.
        val collections = listOf("areas", "areaSummaries")
        collections.forEach {
            val qaRef = db.getReference("qa/$it/$areaId")
            val prodRef = db.getReference("prod/$it/$areaId")
            observeCopy(qaRef, prodRef)
        }
    }

    private fun createAreaListener(callback : (List<AreaSummary>) -> Unit) : ValueEventListener {
        return AreaSummaryListener(callback)
    }

    private fun syncAreaMappings(area : CompactArea) {
        // If there is no URL entry for the area, no mapping is written, but the copy below still
        // runs.
        val areaFeratelUrls = mappings.urls[area.id]
        areaFeratelUrls?.let {
            val knownIds = (area.lifts.keys + area.slopes.keys).toSet()
            val areaFeratelMappings = mappings
                .labels.filterKeys {
                    it.first == area.id && (it.second in knownIds)
                }
            // If no label survives the filter, the URL is not written either.
            if (areaFeratelMappings.isNotEmpty()) {
                val db = FirebaseDatabase.getInstance()

                val urlReference = db.getReference("prod/mappings/feratel-url/${area.id}")
                urlReference.setValue(it) { error, _ ->
                    if (error != null) {
                        showSnackbar("Warning: Couldn't write feratel URL", Snackbar.LENGTH_LONG)
                        Logger.warn("Mappings url save failed", error.toException())
                    }
                }

                val mappingsReference = db.getReference("prod/mappings/feratel")
                // Inverts each kept entry, so the label value becomes the key and a state path
                // becomes the value: (x, l1) → v gives v → "state/x/e/l1". updateChildren merges
                // these keys and leaves other keys under feratel untouched.
                val invertedMappings = areaFeratelMappings.entries.map { (k, v) ->
                    (v to "state/${k.first}/e/${k.second}")
                }
                mappingsReference.updateChildren(invertedMappings.toMap()) { error, _ ->
                    if (error != null) {
                        showSnackbar("Warning: Couldn't write feratel mappings", Snackbar.LENGTH_LONG)
                        Logger.warn("Mappings save failed", error.toException())
                    }
                }
            }
        }
        // The copy starts without waiting for the mapping writes. A failed mapping write only
        // shows a warning and does not stop the promotion.
        copyAreaToProd(area.id)
    }

    private fun showPromoteConfirm(item : AreaSummary) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Promote ${item.name}?")
        builder.setMessage("Have you checked: All names? Firebase-hosted pictures? Boundary? Entry point? Against area panorama?")

        // The promotion starts before the dialog closes, and the progress dialog then takes over.
        builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
            run {
                promoteArea(item)
                dialog.dismiss()
            }
        }

        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            run {
                dialog.dismiss()
            }
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Only a dialog that is showing gets dismissed and forgotten. A dialog that exists but is
     * hidden stays referenced, and showProgress reuses it.
     */
    fun dismissProgress() {
        // Todo: Synchronize with runOnUiThread?
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                progressDialog = null
            }
        }
    }

    fun showProgress(message : String) {
        // A reused dialog keeps the message it was created with. The new message applies only when
        // no dialog is held.
        val dialog = progressDialog ?: createProgressDialog(message)
        dialog.show()
        progressDialog = dialog
    }

    fun showSnackbar(message : String, duration : Int) {
        (findViewById<View?>(R.id.main_toolbar)).let {
            if (it != null)
                Snackbar.make(it, message, duration).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).injectPromoteActivity(this)
        setContentView(R.layout.promote)
        setupToolbar()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        val dividerItemDecoration = DividerDecoration(this, null, false, false)
        recyclerView.addItemDecoration(dividerItemDecoration)
        // The adapter starts empty and gets this activity through a weak reference. The list fills
        // once the summary listeners attached in onResume fire.
        adapter = AreaAdapter(listOf(), WeakReference(this))
        recyclerView.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Detaching here stops the callbacks from updating a paused screen. onResume creates fresh
     * references and listeners each time.
     */
    override fun onPause() {
        super.onPause()
        qaSummariesReference.removeEventListener(qaListener)
        prodSummariesReference.removeEventListener(prodListener)
        qaMappingReference.removeEventListener(qaMappingListener)
    }

    override fun onResume() {
        super.onResume()
        DozeManager.wakeUp()
        qaMappingReference = FirebaseDatabase.getInstance().getReference("qa/mappings")
        // addValueEventListener returns the listener it was given, and it is kept so onPause can
        // remove it.
        qaMappingListener = qaMappingReference.addValueEventListener(createMappingListener())
        prodSummariesReference = FirebaseDatabase.getInstance().getReference("prod/areaSummaries")
        prodListener = prodSummariesReference.addValueEventListener(
                createAreaListener { areas -> prodAreas = areas; refreshList() }
        )
        qaSummariesReference = FirebaseDatabase.getInstance().getReference("qa/areaSummaries")
        qaListener = qaSummariesReference.addValueEventListener(
                createAreaListener { areas -> qaAreas = areas; refreshList() }
        )
    }

    // Todo: Structural: references initialized should call listeners?
    fun observeCopy(from : DatabaseReference, to : DatabaseReference) {
        // Reads the source once, and AreaCopyListener then writes its value to the destination.
        from.addListenerForSingleValueEvent(AreaCopyListener(to, this))
    }

    override fun onLongTouch(item : AreaSummary) {
        // Called for a long touch on a list row; it leads only to the confirmation dialog, and
        // promotion starts only from the dialog's positive button.
        DozeManager.wakeUp()
        showPromoteConfirm(item)
    }

}
