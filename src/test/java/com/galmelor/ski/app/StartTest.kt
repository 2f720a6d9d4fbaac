/*
 * Starts SplashActivity with the launcher intent and waits for it to start MainActivityNew. It
 * checks the first-start preferences and that the splash is kept out of history. It then launches
 * the main screen from the splash's own intent, checks the titles of its five bottom tabs, and
 * prints the visible view tree through show().
 */
package com.galmelor.ski.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmelor.ski.app.view.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A1: the start, as the README's start command runs it (it prints what the screen shows). */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun launcherOpensTheMainScreenWithItsFivePagesAfterTwoSeconds() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = bed.launch(SplashActivity::class.java, launch).get()
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the also keeps the first
        // non-null one for the checks below.
        bed.idleUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivityNew::class.java.name, next!!.component!!.className)
        // The splash leaves the task as it goes: Back from the main screen does not show it.
        assertEquals(ActivityInfo.FLAG_NO_HISTORY, bed.app.packageManager.getActivityInfo(splash.componentName, 0).flags and ActivityInfo.FLAG_NO_HISTORY)
        val prefs = PreferenceManager.getDefaultSharedPreferences(bed.app)
        // After one launcher start, the count is 1.
        assertEquals(1, prefs.getInt("STARTCOUNT", 0))
        // Robolectric's locale is en-US: Fahrenheit and feet.
        assertEquals("F", prefs.getString(bed.app.getString(R.string.temperature_units), null))
        assertEquals("F", prefs.getString(bed.app.getString(R.string.distance_units), null))

        // Launching from the splash's own intent keeps whatever extras and flags it set.
        val main = bed.launch(MainActivityNew::class.java, next).get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(listOf("Home", "Friends", "Map", "Change area", "More"),
            (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        println("The main screen shows:")
        show(main.window.decorView, "")
    }

    /**
     * Prints the tree depth-first, adding two spaces of indent per level and quoting the text of
     * each TextView.
     */
    private fun show(view: View, indent: String) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        println(indent + view.javaClass.simpleName + if (view is TextView) " \"${view.text}\"" else "")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
