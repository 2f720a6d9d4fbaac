/*
 * Checks the help screen end to end. The list must show six topic titles in a fixed order.
 * Clicking each row must start a topic screen whose action bar title is that topic and whose text
 * begins with it. The help screen's declared parent must be the main screen.
 */
package com.galmelor.ski.app.view.helpabout

import android.widget.TextView
import androidx.core.app.NavUtils
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H2: the help list's six topics, each opening its page from res/raw. */
@RunWith(RobolectricTestRunner::class)
class HelpTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun helpListsSixTopicsEachOpensItsPageAndUpReturnsToTheMainScreen() {
        val help = bed.launch(HelpMainActivity::class.java).get()
        val list = help.findViewById<RecyclerView>(R.id.recyclerView)
        val titles = listOf("About the app", "Frequently asked questions", "About us", "Terms of use", "Privacy", "Attributions")
        // bed.texts collects the list's row texts in order, so the rows must come in the same
        // order as the titles.
        assertEquals(titles, bed.texts(list))
        titles.forEachIndexed { i, title ->
            list.getChildAt(i).performClick()
            // The intent the click started is taken from the help activity's shadow and launched
            // through the test bed, so each topic screen is built from exactly what the click
            // asked for.
            val topic = bed.launch(HelpTopicActivity::class.java, shadowOf(help).nextStartedActivity).get()
            assertEquals(title, topic.supportActionBar!!.title)
            // Each page starts with its own heading.
            assertTrue(topic.findViewById<TextView>(R.id.help_topic_textview).text.startsWith(title))
        }
        // Up (navigateUpFromSameTask) returns to the main screen.
        assertEquals(MainActivityNew::class.java.name, NavUtils.getParentActivityIntent(help)!!.component!!.className)
    }
}
