/*
 * Collects a free-text feedback message and an optional email for one feedback topic, then sends
 * them through RemoteDataSource. onCreate reads the topic number from the FEEDBACK_INDEX extra and
 * uses it to pick the tip and the toolbar title. The send button runs sendFeedback, and the
 * asynchronous result arrives in onFeedbackSent or onSendFailed on the main scheduler. On success
 * the code sets the FEEDBACK_JUST_SENT preference and closes the screen; on failure the screen
 * stays open and shows a snackbar.
 */
package com.galmelor.ski.app.view.feedback

import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import app.area3.KeyboardHelper
import app.attrs.Injector
import rx.schedulers.Schedulers
import logging.Logger
import rx.Subscription
import app.remote.RemoteDataSource
import app.scheduler.MainScheduler
import com.google.gson.Gson
import com.google.android.material.snackbar.Snackbar
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.NoInternetConnectionException

class FeedbackActivity : AppCompatActivity() {

    /**
     * Set by Injector in onCreate. It holds the FEEDBACK_JUST_SENT flag that
     * FeedbackMainActivity.onResume reads.
     */
    lateinit var prefs: SharedPreferences
    lateinit var remoteDataSource: RemoteDataSource
    lateinit var gson: Gson

    private lateinit var detailText: TextView
    private lateinit var emailText: TextView
    /**
     * The topic number taken from the launching intent. It stays 0 when there is no extra, and 0
     * also maps to the request-area title and tip.
     */
    private var feedbackIndex: Int = 0
    /**
     * Kept so that whichever callback handles the single request can unsubscribe it once that
     * request has settled.
     */
    private var sendSubscription: Subscription? = null

    private fun sendFeedback() {
        // The keyboard is hidden first so it does not cover the snackbar that may follow.
        KeyboardHelper.hide(this)

        // Detail shorter than five characters is rejected locally, with no network call. For
        // example, "bad" has length 3 and only shows the give-more-details snackbar.
        if (detailText.length() >= 5) {
            // The request runs on the io scheduler, but the callbacks are observed on the main
            // scheduler because they touch views and finish the activity.
            sendSubscription = remoteDataSource.sendFeedback(
                feedbackIndex,
                detailText.text.toString(),
                emailText.text.toString()
            ).subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe( { onFeedbackSent() }, { onSendFailed(it) })
        } else {
            showSnackbar(
                getString(R.string.give_more_details),
                Snackbar.LENGTH_SHORT
            )
        }
    }

    private fun onFeedbackSent() {
        sendSubscription?.unsubscribe()
        // apply() writes to disk in the background, but later reads see the in-memory value at
        // once, so FeedbackMainActivity.onResume sees the flag as soon as this screen closes.
        prefs.edit().putBoolean("FEEDBACK_JUST_SENT", true).apply()
        this@FeedbackActivity.finish()
    }

    private fun onSendFailed(err: Throwable) {
        // Only NoInternetConnectionException gets the offline message; every other error gets the
        // generic one.
        val errMsg = if (err is NoInternetConnectionException) {
            getString(R.string.feedback_offline)
        } else {
            getString(R.string.feedback_error)
        }
        sendSubscription?.unsubscribe()
        showSnackbar(
            errMsg,
            Snackbar.LENGTH_SHORT
        )
    }

    private fun setupToolbar(titleText : String) {
        setSupportActionBar(findViewById<Toolbar>(R.id.feedback_toolbar))
        val actionBar = this.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.title = titleText
        } else {
            Logger.log("Null actionbar")
        }
    }

    fun showSnackbar(message: String, duration: Int) {
        findViewById<View>(R.id.main_toolbar)?.let { v ->
            v.rootView?.let {
                Snackbar.make(it, message, Snackbar.LENGTH_LONG).show()
            }
            Snackbar.make(v, message, duration).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).injectFeedbackActivity(this)

        setContentView(R.layout.feedback_capture)
        detailText = findViewById(R.id.feedback_description)
        emailText = findViewById(R.id.feedback_email)
        val tip = findViewById<TextView>(R.id.feedback_tip)
        findViewById<Button>(R.id.send_button).setOnClickListener { sendFeedback() }

        run {
            intent.extras?.let { bundle ->
                feedbackIndex = bundle.getInt("FEEDBACK_INDEX")
            }
        }

        // Only topics 0 and 1 replace the tip; for 2 to 6 the layout's own text stays.
        when(feedbackIndex) {
            0 -> {
                tip.text = getString(R.string.feedback_request_area_text)
            }
            1 -> {
                tip.text = getString(R.string.feedback_data_incorrect_text)
            }
        }

        // These numbers follow the order of the topic list in FeedbackMainActivity. Both 6 and any
        // unknown number give the general title.
        val titleText = when(feedbackIndex) {
            0 -> { getString(R.string.feedback_request_area) }
            1 -> { getString(R.string.feedback_data_incorrect) }
            2 -> { getString(R.string.feedback_friends) }
            3 -> { getString(R.string.feedback_map_issue) }
            4 -> { getString(R.string.feedback_crash) }
            5 -> { getString(R.string.feedback_improvement) }
            6 -> { getString(R.string.feedback_general) }
            else -> { getString(R.string.feedback_general) }
        }

        setupToolbar(titleText)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }


    /**
     * The Up arrow ends the activity, with any exit transition, instead of navigating to a parent
     * activity.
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

}
