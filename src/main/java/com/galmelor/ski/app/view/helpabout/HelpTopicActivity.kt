/*
 * Shows one help topic: the TOPIC_INDEX extra picks both the toolbar title and a raw HTML
 * resource, and the HTML is rendered into a TextView whose links can be tapped. The raw file is
 * read whole through readRawResource and readStream, which closes the stream. A missing extra, or
 * any index outside 1 to 5, falls back to the about-app topic, so no index can fail. The up arrow
 * returns to the parent activity.
 */
package com.galmelor.ski.app.view.helpabout

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import com.galmelor.ski.app.R
import java.io.InputStream
import java.util.Scanner
import logging.Logger

class HelpTopicActivity: AppCompatActivity() {

    /**
     * Opens the raw resource and hands the stream to readStream, which both reads it and closes
     * it.
     */
    private fun readRawResource(rawId:Int):String {
        val stream = resources.openRawResource(rawId)
        return readStream(stream)
    }

    /**
     * Assigned in onCreate before text is set on it.
     */
    lateinit var topicTextView: TextView

    /**
     * Same toolbar setup as the help list, except the title comes from the caller; with no action
     * bar it only logs.
     */
    private fun setupToolbar(topicName:String){
        setSupportActionBar(findViewById(R.id.help_topic_toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.title = topicName
        } else {
            Logger.log("Null actionbar")
        }
    }

    private fun readStream(stream: InputStream): String {
        try {
            // The "\A" delimiter matches only at the start of input, so a single next() returns
            // the whole stream as one token; an empty resource has no token, so the result is "".
            val scanner = Scanner(stream).useDelimiter("\\A")
            return if (scanner.hasNext()) scanner.next() else ""
        } finally {
            stream.close()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_topic)

        // With no extras the safe call yields null, and getInt returns 0 for a missing key; both
        // fall to the else branches. For example, index 3 gives the terms title and R.raw.terms.
        val topicIndex:Int? = intent.extras?.getInt("TOPIC_INDEX")
        val topicName = when(topicIndex){
             1 -> getString(R.string.topic_faq)
             2 -> getString(R.string.topic_about_us)
             3 -> getString(R.string.topic_terms)
             4 -> getString(R.string.topic_privacy)
             5 -> getString(R.string.topic_attributions)
            else -> getString(R.string.topic_about_app)
        }
        setupToolbar(topicName)

        topicTextView = findViewById(R.id.help_topic_textview)
        // Must stay in step with the title mapping above, one case per index.
        val rawResourceId = when(topicIndex){
            1 -> R.raw.faq
            2 -> R.raw.whoweare
            3 -> R.raw.terms
            4 -> R.raw.privacy
            5 -> R.raw.attribution
            else -> R.raw.about
        }
        val rawString = readRawResource(rawResourceId)
        // From API 24 (N) the two-argument fromHtml with legacy mode is used; older devices only
        // have the one-argument form.
        val htmlString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Html.fromHtml(rawString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(rawString)
        }
        topicTextView.text = htmlString
        // Without LinkMovementMethod, links in the Spanned text would render but not respond to
        // taps.
        topicTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
