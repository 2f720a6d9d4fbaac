/*
 * Filters the friend store down to friends in the user's home area and tells FriendsOverviewView
 * whether to show the grid or the empty state. attach applies the current store at once, then
 * applies it again on each FriendsSnapshot or UserChangedArea event. detach drops those
 * subscriptions, and onResume applies the store again only if the home area changed meanwhile.
 * Every path goes through applySnapshot, which also picks the one friend a non-premium user may
 * open.
 */
package app.injection

import android.content.Context

import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.friends.PairActivity

import app.events.AddFriendRequest
import app.events.TabRequestedEvent
import app.events.FriendsSnapshot
import app.events.UserChangedArea

import event.EventBus

import appstate.UnityBridge

import app.remote2.AreaRepository
import app.remote2.AuthSession
import app.remote2.FriendSync

import app.area3.FriendTrailFormatter
import analytics.AnalyticsEvents

import com.google.gson.Gson

import presenter.BasePresenter

import rx.subscriptions.CompositeSubscription

import javax.inject.Inject

class FriendsOverviewPresenter : BasePresenter<FriendsOverviewView>() {
    /**
     * For non-premium users this is the only friend onFriendClicked lets through. It is the first
     * friend of the unfiltered snapshot, so it may be missing from the grid.
     */
    private var selectedFriend: Friend? = null

    /**
     * Holds userService.homeAreaId from the last applySnapshot; onResume reapplies only when it
     * differs.
     */
    private var lastAreaId: String? = null

    /**
     * Counted before the area filter, so the empty-state text reports all friends, not only those
     * in the home area.
     */
    private var friendCount: Int = 0

    /**
     * Calling clear rather than unsubscribe in detach keeps this composite usable for the next
     * attach.
     */
    private var disposables = CompositeSubscription()

    /**
     * Area-filtered copy; onFriendClicked uses grid positions as indexes into it, so it must match
     * what the adapter shows.
     */
    private var friendsSnapshot = FriendsSnapshot()

    /**
     * Set by the injector; reading one before that throws UninitializedPropertyAccessException.
     */
    @Inject
    @Volatile
    lateinit var appContext: Context

    @Inject
    @Volatile
    lateinit var eventBus: EventBus

    @Inject
    @Volatile
    lateinit var userService: AuthSession
    @Inject
    @Volatile
    lateinit var areaRepository: AreaRepository
    @Inject
    @Volatile
    lateinit var friendService: FriendSync
    @Inject
    @Volatile
    lateinit var gson: Gson
    @Inject
    @Volatile
    lateinit var unityBridge: UnityBridge
    override fun detach() {
        super.detach()
        disposables.clear()
    }

    private fun applySnapshot(snapshot: FriendsSnapshot) {
        lastAreaId = userService.homeAreaId
        friendCount = snapshot.friends.size

        if (!userService.isPremium && friendCount > 0) {
            selectedFriend = snapshot.friends.first()
        }

        val areaId: String? = userService.homeAreaId
        friendsSnapshot = filterFriendsByArea(snapshot, areaId)
        view?.let { v ->
            if (friendsSnapshot.friends.isNotEmpty()) {
                v.showFriends(friendsSnapshot, selectedFriend, areaId)
                v.hideEmptyState()
            } else {
                // With no friends in the home area but 3 elsewhere, the text names the home area
                // and uses the plural form chosen for 3.
                v.showEmptyState(
                    String.format(
                        appContext.getString(R.string.friend_card_info),
                        userService.homeAreaName,
                        appContext.resources.getQuantityString(
                            R.plurals.friends,
                            friendCount,
                            friendCount
                        )
                    )
                )
                v.hideFriendGrid()
            }
        }
    }

    fun onFriendClicked(position: Int) {
        // Position must lie inside the filtered list, or get throws IndexOutOfBoundsException.
        val friend = friendsSnapshot.friends[position]
        val trail = friend.trail
        // Clicks are ignored for friends with no trail, and for non-premium users on any friend
        // other than selectedFriend, compared with equals.
        if (trail == null || (!userService.isPremium && selectedFriend != friend)
        ) {
            return
        }
        if (FriendTrailFormatter.isRecentlySeen(trail)) {
            val areaId: String? = userService.homeAreaId
                // A missing area id is logged as an empty string.
                AnalyticsEvents.logJumpToMap(
                    appContext,
                    "map_open_friends",
                    areaId ?: "",
                    userService.homeAreaName
                )
            unityBridge.jumpToFriend(friend)
            eventBus.post(TabRequestedEvent(R.id.navigation_map))
        } else {
            view?.showMessage(appContext.getString(R.string.friend_not_seen_recently))
        }
    }

    override fun attach(view: FriendsOverviewView) {
        super.attach(view)
        applySnapshot(friendService.getFriendStore())
        // Applying the store before subscribing fills the view even if no event ever arrives.
        disposables.add(eventBus.subscribeKClass(FriendsSnapshot::class) {
            applySnapshot(it)
        })
        disposables.add(eventBus.subscribeKClass(UserChangedArea::class) {
            applySnapshot(friendService.getFriendStore())
        })
    }

    // Keeps only friends snapped to the given area; none when no area is given
    private fun filterFriendsByArea(snapshot: FriendsSnapshot, areaId: String?): FriendsSnapshot {
        // Friends without a trail or snapped area never match; copy keeps the snapshot's other
        // fields.
        val filtered = snapshot.friends.filter { friend ->
            areaId != null && friend.trail?.snapped?.areaId == areaId
        }

        return snapshot.copy(friends = filtered)
    }

    fun openPairScreen() {
        view?.let { it.startActivity(PairActivity::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // Two nulls count as unchanged, so a user with no home area is not re-applied here.
        if (lastAreaId != userService.homeAreaId) {
            applySnapshot(friendService.getFriendStore())
        }
    }

    fun onManageFriendsClicked() {
        eventBus.post(AddFriendRequest())
    }
}
