/*
 * Shows a web page under a titled toolbar, started through createIntent with a URL, a title and a
 * flag choosing POST over a plain load. onCreate turns on JavaScript, starts the load, then
 * installs InAppWebViewClient so later link taps stay inside this view. The back key steps through
 * the page history before leaving the activity.
 */
package com.galmelor.ski.app.view.general

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galmelor.ski.app.R

class WebViewActivity : AppCompatActivity() {
    private val toolbarViewer get() = findViewById<Toolbar>(R.id.toolbarViewer)!!
    private val wvGV get() = findViewById<WebView>(R.id.wvGV)!!

    companion object {
        private val KEY_URL = "key_url"
        private val KEY_TITLE = "key_title"
        private val KEY_USE_POST = "key_use_post"

        /**
         * These getters let other code read the extra keys and build or inspect the same intent
         * without createIntent.
         */
        fun getUrlKey() = KEY_URL
        fun getTitleKey() = KEY_TITLE
        fun getUsePostKey() = KEY_USE_POST

        fun createIntent(context: Context, title: String, url: String, usePost: Boolean = false): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(getUrlKey(), url)
            intent.putExtra(getTitleKey(), title)
            intent.putExtra(getUsePostKey(), usePost)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_viewer)
        // A missing URL extra leaves the page empty, since nothing is loaded below.
        val url = intent.getStringExtra(KEY_URL)
        val title = intent.getStringExtra(KEY_TITLE)
        val postOnly: Boolean = intent.getBooleanExtra(KEY_USE_POST, false)
        setupToolbar(title)

        val wv = wvGV
        val wvSettings = wv.settings
        wvSettings.javaScriptEnabled = true

        if (url != null) {
            if (postOnly) {
                // Sends a POST with an empty body instead of a GET.
                wv.postUrl(url, byteArrayOf())
            } else {
                wv.loadUrl(url)
            }
        }
        // The client is attached after the load has been started, and link taps from then on are
        // reloaded in this same view.
        wv.webViewClient = InAppWebViewClient()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only leaves the activity once the page history is exhausted.
            if (wvGV.canGoBack()) {
                wvGV.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The up arrow calls onBackPressed directly, so it skips the page-history step that the back
     * key gets in onKeyDown.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    private fun setupToolbar(title: String?) {
        val toolbar = toolbarViewer
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayUseLogoEnabled(true)
            actionBar.setTitle(title)
        }
    }
}
