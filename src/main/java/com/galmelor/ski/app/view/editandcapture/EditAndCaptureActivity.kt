/*
 * Lets the user browse lifts and slopes by tab. There is one lifts tab and then five tabs, one for
 * each rating in eu_ratings_array. A ViewPager with a TrackPagerAdapter shows the content. The
 * tabs and pages are kept in step in both directions: swiping a page moves the tab indicator, and
 * choosing a tab changes the page. The floating action button opens CaptureActivity in lift or
 * slope mode, based on the selected tab.
 */
package com.galmelor.ski.app.view.editandcapture

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.viewpager.widget.ViewPager
import app.attrs.Injector
import app.capture.TrackPagerAdapter
import app.data.DozeManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.galmelor.ski.app.R

class EditAndCaptureActivity : AppCompatActivity() {
    private var areaId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).injectEditAndCaptureActivity(this)
        setContentView(R.layout.edit_slopes)
        readAreaId()
        setupToolbar()
        // The array must have at least five entries, or building the rating tabs below throws
        // ArrayIndexOutOfBoundsException.
        val ratings = resources.getStringArray(R.array.eu_ratings_array)

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.addTab(tabLayout.newTab().setText(R.string.lifts))
        tabLayout.addTab(tabLayout.newTab().setText(ratings[0]))
        tabLayout.addTab(tabLayout.newTab().setText(ratings[1]))
        tabLayout.addTab(tabLayout.newTab().setText(ratings[2]))
        tabLayout.addTab(tabLayout.newTab().setText(ratings[3]))
        tabLayout.addTab(tabLayout.newTab().setText(ratings[4]))
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)
        val fab = findViewById<FloatingActionButton>(R.id.slope_fab)
        fab.setOnClickListener {
            // Tab 0 is lifts, and the rating tabs are numbered from 1. Tab 0 gives SLOPE_MODE
            // false and RATING_HINT -1, while tab 3 gives SLOPE_MODE true and RATING_HINT 2.
            val startPosition = tabLayout.selectedTabPosition
            val captureIntent = Intent(this, CaptureActivity::class.java)
            captureIntent.putExtra("SLOPE_MODE", startPosition > 0)
            captureIntent.putExtra("RATING_HINT", startPosition - 1)
            startActivity(captureIntent)
        }


        val viewPager = findViewById<ViewPager>(R.id.pager)
        // The adapter is built after all six tabs have been added, so it gets a page count of 6.
        val adapter = TrackPagerAdapter(supportFragmentManager, tabLayout.tabCount)
        viewPager.setAdapter(adapter)
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        // This listener sends tab choices to the pager, and the page change listener above sends
        // swipes back to the tabs. Together they keep the two in step.
        tabLayout.addOnTabSelectedListener(TabPageSyncListener(viewPager))
    }

    private fun readAreaId() {
        intent.extras?.let {
            // With no extras, areaId stays null. When there are extras but no AREA_ID string, the
            // activity fails at once.
            areaId = it.getString("AREA_ID") ?: throw IllegalStateException("Need area id")
        }
    }

    private class TabPageSyncListener(private val pager: ViewPager) : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            pager.setCurrentItem(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.slopes_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar ?: throw IllegalStateException("Could not get action bar.")
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayUseLogoEnabled(true)
        actionBar.setTitle(getString(R.string.edit_lifts_slopes))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        DozeManager.wakeUp()
    }
}
