/*
 * Builds the help screen: a toolbar with an up arrow and a vertical, divided list of six topic
 * titles shown through HelpTopicsAdapter. onCreate sets the layout first, because setupToolbar and
 * the RecyclerView lookup both find their views by id in it. The up arrow is handled in
 * onOptionsItemSelected, which returns to this activity's parent.
 */
package com.galmelor.ski.app.view.helpabout

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.NavUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.area3.DividerDecoration
import com.galmelor.ski.app.R
import help.HelpTopicsAdapter
import logging.Logger

class HelpMainActivity:AppCompatActivity() {

    /**
     * Installs the layout's toolbar as the support action bar, so it must run after
     * setContentView; if no action bar results, it only logs, and the screen shows no title or up
     * arrow.
     */
    private fun setupToolbar(){
        setSupportActionBar(findViewById(R.id.help_and_feedback_toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setTitle(R.string.nav_help)
        } else {
            Logger.log("Null actionbar")
        }
    }

    /**
     * Assigned once in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var topicAdapter:HelpTopicsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_about_main)
        setupToolbar()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@HelpMainActivity)
            addItemDecoration(DividerDecoration(this@HelpMainActivity, null, false, false))
        }

        // The list order (about app, FAQ, about us, terms, privacy, attributions) matches the
        // order in which HelpTopicActivity maps TOPIC_INDEX 0 to 5 to titles and raw files, so
        // reordering one needs the same change in the other.
        topicAdapter = HelpTopicsAdapter(this, listOf<String>(getString(R.string.topic_about_app),
            getString(R.string.topic_faq),
            getString(R.string.topic_about_us),
            getString(R.string.topic_terms),
            getString(R.string.topic_privacy),
            getString(R.string.topic_attributions)
        ))
        recyclerView.adapter = topicAdapter
    }

    /**
     * Returning true lets the menu be shown, although the inflated resource supplies no items
     * here.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled in setupToolbar;
        // NavUtils.navigateUpFromSameTask opens the parent activity declared for this one and
        // finishes this one.
        return if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
