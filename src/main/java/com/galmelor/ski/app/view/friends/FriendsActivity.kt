/*
 * Lets a signed-in user review friends, switch location sharing per friend and globally, delete
 * friends after a confirmation dialog, and open pairing. onResume loads the FriendSync store
 * snapshot and subscribes to FriendsSnapshot events; each snapshot resets lastDbLoadedFriends and
 * gives the adapter separate copies to edit. Sharing edits stay local until onPause. There,
 * syncSharing compares the adapter state with the last loaded data, saves and uploads any
 * difference, and then schedules or cancels a periodic location job. Deletions bypass this path
 * and go to FriendSync immediately.
 */
package com.galmelor.ski.app.view.friends

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.area3.DividerDecoration
import app.area3.FriendPictureProvider
import app.area3.FriendPictureLoader
import app.attrs.Injector
import app.data.ConnectivityChecker
import app.data.DozeManager
import app.events.FriendsSnapshot
import app.friends.FriendsAdapter
import logging.Logger
import rx.Subscription
import app.remote2.AuthSession
import app.remote2.BookingSettings
import app.remote2.FriendSync
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.api.data.FriendData
import com.galmelor.ski.app.R
import com.galmelor.ski.app.jobs.FriendLocationUpdateJobService
import event.EventBus
import java.lang.ref.WeakReference

class FriendsActivity : AppCompatActivity(), View.OnClickListener, FriendsAdapter.LongTouchListener, FriendPictureProvider {

    lateinit var sharedPreferences : SharedPreferences
    lateinit var connectivityChecker: ConnectivityChecker
    lateinit var userService: AuthSession
    lateinit var friendService: FriendSync
    lateinit var settings: BookingSettings
    lateinit var eventBus: EventBus
    /**
     * Created in onResume and unsubscribed in onPause, so snapshots update the list only while the
     * screen is in the foreground.
     */
    private var eventSubscription: Subscription? = null

    private lateinit var masterSwitch: Switch
    private lateinit var friendAdapter: FriendsAdapter
    /**
     * The last state loaded from the store. syncSharing uses it as the baseline to decide whether
     * anything needs uploading.
     */
    private lateinit var lastDbLoadedFriends: FriendData

    /**
     * The friend is removed from the list and from FriendSync straight away, without waiting for
     * the onPause comparison.
     */
    private fun deleteFriend(friend: Friend) {
        friendAdapter.removeFriend(friend)
        friendService.removeFriend(friend.id)
    }

    override fun onFriendLongClick(friend: Friend) {
        // One listener serves both buttons; onDeleteConfirmed tells them apart by which.
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                onDeleteConfirmed(friend, dialog, which)
            }

        val builder = AlertDialog.Builder(this)
        // delete_friend is used as a format pattern, and the friend's name fills its placeholder.
        builder.setMessage(String.format(getString(R.string.delete_friend), friend.name))
            .setPositiveButton(getString(android.R.string.yes), dialogClickListener)
            .setNegativeButton(getString(android.R.string.no), dialogClickListener)
            .show()
    }

    private fun onDeleteConfirmed(friend: Friend, dialog: DialogInterface, which: Int) {
        // Any other button value is ignored; the dialog sets only a positive and a negative
        // button.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                deleteFriend(friend)
                dialog.dismiss()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.dismiss()
            }
        }
    }


    /**
     * FriendsAdapter receives this activity as its FriendPictureProvider. Both requests are handed
     * to FriendPictureLoader together with the premium flag.
     */
    override fun buildPlaceholderRequest(premium: Boolean) = FriendPictureLoader.loadPlaceholder(this, premium)
    override fun buildPictureRequest(pictureUrl: String, premium: Boolean) = FriendPictureLoader.loadPicture(pictureUrl, this, premium)

    /**
     * The premium row's button (FriendsAdapter); this old screen offers no purchase, so it only logs.
     */
    fun noOp() = Logger.log("FriendsActivity: premium button tapped, no purchase on this screen")

    private fun scheduleLocationUpdates(enabled: Boolean) {
        val jobScheduler =
            applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        if (enabled) {
            // cancel below uses the same number 123; the two must match for switching off to
            // remove the scheduled job.
            val JOB_ID = 123

            val componentName =
                ComponentName(this, FriendLocationUpdateJobService::class.java)
            // The job is persisted across reboots, can run on any network, and needs neither idle
            // nor charging. Its period is 1000 × 60 × 15 = 900000 ms, which is fifteen minutes and
            // also the shortest period JobScheduler allows.
            val jobInfo = JobInfo.Builder(JOB_ID, componentName)
                .setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setRequiresDeviceIdle(false)
                .setRequiresCharging(false)
                .setPeriodic(1000L * 60L * 15L).build()

            val resultCode = jobScheduler.schedule(jobInfo)

            Logger.log("jobScheduler.schedule - jobId: $resultCode")
        } else {
            jobScheduler.cancel(123)
        }
    }
    /**
     * This only enables or greys the adapter rows; the value is saved later by syncSharing in
     * onPause.
     */
    private fun onMasterShareChanged(view: CompoundButton, sharingEnabled: Boolean) {
        friendAdapter.setSharingEnabled(sharingEnabled)
    }

    private fun syncSharing() {
        // A signed-out user never writes the preference, uploads friends or changes the job.
        if (!userService.isLoggedIn) {
            return
        }

        val friendData = FriendData(
            friendAdapter.getFriendData().myFriends,
            masterSwitch.isChecked
        )

        // The comparison uses FriendData equality. When nothing changed, no preference write or
        // upload happens, but the job is still scheduled or cancelled below.
        if (friendData != lastDbLoadedFriends) {
            sharedPreferences.edit().putBoolean("FRIEND_MASTER_SHARE", masterSwitch.isChecked).apply()
            friendService.updateFriends(friendData.myFriends, friendData.masterShare)
        }
        // Location updates run only when the master switch is on and at least one friend shares.
        // For example, with the master switch on and every friend off, the job is cancelled.
        val scheduleLocations = masterSwitch.isChecked &&
                friendData.myFriends.any {
                    it.sharing
                }
        scheduleLocationUpdates(scheduleLocations)
    }

    private fun showFriends(data: FriendsSnapshot) {
        lastDbLoadedFriends = FriendData(
            data.friends,
            data.masterSharing
        )

        // The adapter gets its own copies, so its edits can be compared against the loaded data
        val adapterFriends = FriendData(
            lastDbLoadedFriends.myFriends.map {
                Friend(it.id, it.name, it.pictureUrl, it.sharing, it.added, it.trail)
            },
            lastDbLoadedFriends.masterShare
        )

        // This runs after the listener is attached in onCreate, so setting the value can also
        // trigger onMasterShareChanged.
        masterSwitch.isChecked = data.masterSharing

        friendAdapter.setFriendData(adapterFriends)
        friendAdapter.notifyDataSetChanged()
        friendAdapter.setSharingEnabled(data.masterSharing)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.friends_toolbar))
        val actionBar = this.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setTitle(R.string.nav_friends)
        } else {
            Logger.log("Null actionbar")
        }
    }

    private fun onSignInDismissed(dialog: DialogInterface, which: Int) {
        this@FriendsActivity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).injectFriendsActivity(this)

        // The sign-in dialog appears on top of the fully built screen, and its OK button finishes
        // the activity.
        if (!userService.isLoggedIn) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.sign_in_first_friends))
                .setPositiveButton(android.R.string.ok, ::onSignInDismissed)
            builder.create()
            builder.show()
        }

        setContentView(R.layout.friends)

        setupToolbar()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(DividerDecoration(this, null, false, false))

        // An empty baseline, so the adapter has data before the first onResume fills it.
        lastDbLoadedFriends = FriendData(ArrayList(), false)
        friendAdapter = FriendsAdapter(lastDbLoadedFriends, WeakReference(this), WeakReference(this), WeakReference(this), userService.isPremium)
        recyclerView.adapter = friendAdapter

        masterSwitch = findViewById(R.id.masterSwitchSharing)
        // The switch starts from the saved preference until the first snapshot in onResume sets
        // it.
        masterSwitch.isChecked = sharedPreferences.getBoolean("FRIEND_MASTER_SHARE", false)
        masterSwitch.setOnCheckedChangeListener(::onMasterShareChanged)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // Here Up behaves like Back, unlike the feedback screens, which finish with a
                // transition.
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    override fun onPause() {
        super.onPause()

        // The subscription is ended before syncing, so a snapshot arriving during the sync cannot
        // reset the adapter being compared.
        eventSubscription?.unsubscribe()
        syncSharing()
    }

    override fun onResume() {
        super.onResume()
        DozeManager.wakeUp()
        // The list is filled immediately from the store; later changes arrive through the event
        // bus.
        showFriends(friendService.getFriendStore())
        eventSubscription = eventBus.subscribeKClass(FriendsSnapshot::class) { friends ->
            showFriends(friends)
        }

        val fab = findViewById<FloatingActionButton>(R.id.friend_fab)
        // Connectivity is checked only on resume. When offline the button is hidden, and it stays
        // hidden until the next resume.
        if (connectivityChecker.isConnected()) {
            fab.visibility = View.VISIBLE
            fab.setOnClickListener(this)
        } else {
            fab.visibility = View.INVISIBLE
        }
    }

    /**
     * This listener is registered only on the floating action button, so every click here opens
     * PairActivity.
     */
    override fun onClick(v: View) {
        // Pair a friend
        this@FriendsActivity.startActivity(Intent(applicationContext, PairActivity::class.java))
    }
}
