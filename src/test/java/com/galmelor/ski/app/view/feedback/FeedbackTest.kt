/*
 * Drives the feedback screens end to end: a row tapped in the topic list opens the form for that
 * topic, and the form sends its text to the test backend held by the bed. openTopic launches the
 * list, clicks a row and then launches the activity the list started, using that intent. send
 * types the text, presses send and idles until the form finishes or the expected message appears.
 * The first test covers the labels, the length rule, the sent JSON and the message on the resumed
 * main screen; the second takes the network away first.
 */
package com.galmelor.ski.app.view.feedback

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** H3: the feedback topics, the form's length rule, sending to the backend, and an offline send. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class FeedbackTest {
    @get:Rule val bed = AppTestBed()

    /** The form for the topic in the given row, opened from the topic list. */
    private fun openTopic(row: Int): Pair<FeedbackMainActivity, FeedbackActivity> {
        val topics = bed.launch(FeedbackMainActivity::class.java).get()
        topics.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(row).performClick()
        // The list starts the form with an intent, so launching from nextStartedActivity gives the
        // form the extras the list put in it.
        return topics to bed.launch(FeedbackActivity::class.java, shadowOf(topics).nextStartedActivity).get()
    }

    /** Sends the text and waits until the form closes or shows the message (once). */
    private fun send(form: FeedbackActivity, text: String, message: String? = null) {
        form.findViewById<EditText>(R.id.feedback_description).setText(text)
        form.findViewById<View>(R.id.send_button).performClick()
        // With no message the contains check is against null and never matches, so the wait ends
        // only when the form finishes.
        bed.idleUntil { form.isFinishing || bed.texts(form.window.decorView).contains(message) }
        // Exactly one copy is required, so a message shown twice fails here.
        if (message != null) assertEquals(1, bed.texts(form.window.decorView).count { it == message })
    }

    @Test
    fun feedbackOfFiveCharactersOrMoreIsSentAndClosesBothScreensWithTheSentMessageOnTheMainScreen() {
        bed.signIn("u1", "Anna")
        val main = bed.launch(MainActivityNew::class.java)
        // The main screen is stopped so it stays behind the feedback screens until it is resumed
        // at the end.
        main.pause().stop()
        // Row 2 is the third label, which both the form's title and the sent feedbackType of 2
        // reflect.
        val (topics, form) = openTopic(2)
        assertEquals(listOf("Request an area", "Area data is incorrect", "Friends", "Map issue", "The app crashed",
            "Suggest an improvement", "General feedback"), bed.texts(topics.findViewById(R.id.recyclerView)))
        assertEquals("Friends", form.supportActionBar!!.title)

        // Four characters is under the five-character rule, so the form shows the hint and the
        // backend gets nothing.
        send(form, "Lift", "Please give a few more details.")
        assertTrue(bed.backend.feedback.isEmpty())
        form.findViewById<EditText>(R.id.feedback_email).setText("anna@example.com")
        send(form, "Lifts")
        // The email typed into its own field goes out alongside the detail.
        assertEquals("""{"feedbackType":2,"detail":"Lifts","email":"anna@example.com","fromOs":1}""", bed.backend.feedback.single().toString())

        // A topic list launched after a successful send is already finishing.
        bed.launch(FeedbackMainActivity::class.java).get().also { assertTrue(it.isFinishing) }
        main.restart().start().resume()
        bed.idleUntil { bed.texts(main.get().window.decorView).contains("Thank you, your feedback was sent.") }
    }

    @Test
    fun anOfflineSendShowsItsMessageAndKeepsTheForm() {
        bed.signIn("u1", "Anna")
        val (_, form) = openTopic(0)
        // Clearing the active network makes the next send see no connection.
        shadowOf(bed.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        send(form, "Please add Kaprun", "You are offline. Please try again later.")
        assertFalse(form.isFinishing)
        assertTrue(bed.backend.feedback.isEmpty())
    }
}
