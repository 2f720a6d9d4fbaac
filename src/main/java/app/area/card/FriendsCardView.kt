/*
 * Shows the home-area friends card: a grid of friends whose trail is snapped to the user's home
 * area, or an info message when there are none. onViewBound reads the current store snapshot and
 * subscribes to FriendsSnapshot events on the bus. Each snapshot is filtered by area and pushed
 * into FriendAdapter, and onPause drops the subscription. Non-premium users with friends have the
 * first friend of each snapshot preselected, so only that friend stays active and clickable.
 * Tapping an active friend seen in the last fifteen minutes stores a jumpToFriend command and
 * opens the map.
 */
package app.area.card

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import analytics.AnalyticsEvents
import app.events.FriendsSnapshot
import rx.Subscription
import app.remote2.AuthSession
import app.remote2.FriendSync
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.app.MainActivity
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.CommandRo
import com.galmelor.ski.app.view.friends.FriendsActivity
import com.galmelor.ski.app.view.friends.PairActivity
import com.galmelor.ski.app.view.home.card.ExpandableGridView
import com.galmelor.ski.app.view.map.MapActivity
import com.galmelor.ski.app.view.map.StaticDataHolder
import event.EventBus
import com.google.gson.Gson
import com.google.android.material.snackbar.Snackbar

class FriendsCardView(private val friendService: FriendSync,
                                          private val bus: EventBus,
                                          private val userService: AuthSession,
                                          private val gson: Gson,
                                          main: MainActivity)
    : Card(R.layout.card_friends, main) {

    private lateinit var noFriendLayout: View
    private lateinit var gridView: ExpandableGridView
    private lateinit var friendInfoText: TextView
    private lateinit var adapter: FriendAdapter
    private var selectedFriend: Friend? = null
    private var friendCount: Int = 0
    /**
     * Home area id, taken in onViewBound; while it is null, filterByArea keeps no friends.
     */
    private var areaId: String? = null

    /**
     * Area-filtered list; grid click positions index into this list, which matches the adapter's
     * list after refreshViews.
     */
    private var friendList: FriendsSnapshot = FriendsSnapshot()
    private var subscription: Subscription? = null

    /** Keeps only the friends whose trail is snapped to the current area. */
    private fun filterByArea(snapshot: FriendsSnapshot): FriendsSnapshot {
        val matchingFriends = ArrayList<Friend>()
        for (friend in snapshot.friends) {
            if (areaId != null && friend.trail != null && friend.trail.snapped != null
                    && friend.trail.snapped.areaId == areaId) {
                matchingFriends.add(friend)
            }
        }
        return snapshot.copy(
            friends = matchingFriends
        )
    }

    private fun onFriendsUpdated(snapshot: FriendsSnapshot) {
        // Counted before filtering, so the empty-area message reports the user's total number of
        // friends.
        friendCount = snapshot.friends.size
        if (!userService.isPremium && friendCount > 0) {
            // Taken from the unfiltered snapshot, so if that friend is in another area, every row
            // shown is greyed and no row opens the map.
            selectedFriend = snapshot.friends.first()
        }
        friendList = filterByArea(snapshot)
        refreshViews(selectedFriend)
    }

    private fun openFriendsScreen(activity: MainActivity) {
        val intent = Intent(activity, FriendsActivity::class.java)
        activity.startActivity(intent)
    }

    private fun refreshViews(selectedFriend: Friend?) {
        // Notifies the grid only when the list, area or selection differ from what the adapter
        // holds, which skips a rebind for an equal snapshot.
        if (friendList != adapter.friendList || areaId != adapter.selectedAreaId
                || selectedFriend != adapter.selectedFriend) {
            adapter.friendList = friendList
            adapter.selectedFriend = selectedFriend
            adapter.selectedAreaId = areaId
            adapter.notifyDataSetChanged()
        }

        if (adapter.friendList.friends.isEmpty()) {
            // The message needs a live activity, and without one the visibility toggles below are
            // skipped too.
            val activity = activity ?: return
            if (activity.isFinishing) return
            val msgFormat = activity.getString(R.string.friend_card_info)
            // With 3 friends who are all elsewhere, for example, the message names the home area
            // and uses the plural form for 3.
            val friendsText = activity.resources.getQuantityString(R.plurals.friends, friendCount, friendCount)
            val msg = String.format(msgFormat, userService.homeAreaName, friendsText)
            friendInfoText.text = msg

            noFriendLayout.visibility = View.VISIBLE
            gridView.visibility = View.GONE
        }
        else {
            noFriendLayout.visibility = View.GONE
            gridView.visibility = View.VISIBLE
        }
    }

    private fun logMapOpen(context: Context) {
        AnalyticsEvents.logJumpToMap(context, "map_open_friends",
            userService.homeAreaId ?: "", userService.homeAreaName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cardView = view
        val overflowButton = cardView.findViewById<ImageView>(R.id.overflow_icon_view)
        cardView.findViewById<TextView>(R.id.friend_title_text).setOnClickListener {
            activity?.let { openFriendsScreen(it) }
        }

        friendInfoText = cardView.findViewById(R.id.friend_info_text)
        overflowButton.setOnClickListener { view ->
            activity?.let { activity ->
                val popupMenu = PopupMenu(activity, view)
                popupMenu.menuInflater.inflate(R.menu.menu_friend_card, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener { item ->
                    this@FriendsCardView.activity?.let { activity ->
                        popupMenu.dismiss()
                        when (item.itemId) {
                            R.id.add_friend -> activity.startActivity(Intent(activity, PairActivity::class.java))
                            R.id.manage_friends -> openFriendsScreen(activity)
                        }
                    }
                    return@setOnMenuItemClickListener true
                }
                popupMenu.show()
            }
        }
        noFriendLayout = cardView.findViewById(R.id.no_friends)
        gridView = cardView.findViewById(R.id.friend_grid)
        gridView.expanded = true
        gridView.setOnItemClickListener { _, _, i, _ ->
            val clickedFriend = friendList.friends[i]
            if (clickedFriend.trail == null) return@setOnItemClickListener
            // This is 900000 ms, so a friend counts as recent when lastSeen falls within the last
            // fifteen minutes.
            val retentionPeriodMs = 3600000 / 4
            val minUpdateTime = System.currentTimeMillis() - retentionPeriodMs
            // Non-premium users can open only their preselected friend, and taps on other rows do
            // nothing.
            if (userService.isPremium || selectedFriend == clickedFriend) {
                if (clickedFriend.trail.lastSeen > minUpdateTime) {
                    // Stored in StaticDataHolder before MapActivity starts, carrying the command
                    // name and the friend's name.
                    StaticDataHolder.setCommandJson(gson.toJson(CommandRo("jumpToFriend", clickedFriend.name)))
                    activity?.let {
                        logMapOpen(it)
                        it.startActivity(Intent(it.applicationContext, MapActivity::class.java))
                    }
                }
                else {
                    runOnActivity { main -> main.showSnackbar(main.getString(R.string.friend_not_seen_recently), Snackbar.LENGTH_SHORT) }
                }
            }
        }
        cardView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first layout pass, so the column count and adapter are set only
                // once.
                cardView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Choose the column count from the card width once it is laid out
                val columns = when {
                    // A width of 1200 px gives 2 columns, and 800 gives 1.
                    cardView.width > 1500 -> 3
                    cardView.width > 1000 -> 2
                    else -> 1
                }
                gridView.numColumns = columns
                gridView.adapter = adapter
            }
        })
        // Created here, before the first layout pass that attaches it to the grid.
        adapter = FriendAdapter(activity!!, R.layout.friend_summary_pair)
    }

    override fun onPause() {
        super.onPause()
        // Set to null so that the next onViewBound subscribes again.
        subscription?.unsubscribe()
        subscription = null
    }

    override fun onViewBound() {
        super.onViewBound()
        areaId = userService.homeAreaId
        onFriendsUpdated(friendService.getFriendStore())
        // The guard means repeated binds without a pause keep a single bus subscription.
        if (subscription == null) {
            subscription = bus.subscribeKClass(FriendsSnapshot::class) { onFriendsUpdated(it) }
        }
    }
}
