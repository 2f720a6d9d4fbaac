/*
 * Shows the seven feedback topics in a RecyclerView through HelpTopicAdapter, and closes itself
 * once a feedback has been sent. onResume checks the FEEDBACK_JUST_SENT preference that
 * FeedbackActivity sets on success, so coming back after a sent feedback leaves this menu as well.
 * The toolbar and list are built in onCreate after injection, because the adapter and preferences
 * must exist first.
 */
package com.galmelor.ski.app.view.feedback

import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.area3.DividerDecoration
import app.attrs.Injector
import app.feedback.inject.HelpTopicAdapter
import logging.Logger
import com.galmelor.ski.app.R

class FeedbackMainActivity : AppCompatActivity() {

    /**
     * Injected in onCreate and read only for the FEEDBACK_JUST_SENT flag.
     */
    lateinit var prefs: SharedPreferences

    lateinit var feedbackAdapter: HelpTopicAdapter

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.help_and_feedback_toolbar))
        val actionBar = this.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setTitle(R.string.nav_feedback)
        } else {
            Logger.log("Null actionbar")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).injectFeedbackMainActivity(this)

        setContentView(R.layout.help_about_main)

        setupToolbar()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(DividerDecoration(this, null, false, false))

        // Keep this order in step with the when blocks in FeedbackActivity.onCreate, which map 0
        // to request-area, 1 to data-incorrect, and so on up to 6 for general.
        feedbackAdapter = HelpTopicAdapter(
            this,
            listOf(
                getString(R.string.feedback_request_area),
                getString(R.string.feedback_data_incorrect),
                getString(R.string.feedback_friends),
                getString(R.string.feedback_map_issue),
                getString(R.string.feedback_crash),
                getString(R.string.feedback_improvement),
                getString(R.string.feedback_general)
            )
        )
        recyclerView.adapter = feedbackAdapter

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }


    /**
     * Up finishes this screen with any exit transition, in the same way as FeedbackActivity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                ActivityCompat.finishAfterTransition(this)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    override fun onResume() {
        super.onResume()

        // The default is false when the key was never written, so a first visit keeps the screen
        // open. Because this check runs in onResume, it also fires when the user returns from
        // FeedbackActivity.
        if (prefs.getBoolean("FEEDBACK_JUST_SENT", false)) {
            finish()
        }
    }

}
