package app.friends2

import android.content.Context
import app.area3.FriendTrailFormatter
import app.attrs.AppModel
import app.data.ConnectivityChecker
import app.events.TabRequestedEvent
import app.events.FriendsSnapshot
import app.events.UpgradeRequestedEvent
import app.remote2.AuthSession
import app.remote2.BookingSettings
import app.remote2.FriendSync
import appstate.UnityBridge
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.friends.PairActivity
import event.EventBus
import javax.inject.Inject
import permission.AccessState
import presenter.BasePresenter
import rx.subscriptions.CompositeSubscription

/**
 * Friends page: the stored friends with their sharing switches, kept current by FriendsSnapshot,
 * and the location permission that sharing needs.
 */
class FriendsListPresenter : BasePresenter<FriendsView>() {
    @Inject lateinit var appContext: Context
    @Inject lateinit var friendService: FriendSync
    @Inject lateinit var optionService: BookingSettings
    @Inject lateinit var eventBus: EventBus
    @Inject lateinit var connectivityChecker: ConnectivityChecker
    @Inject lateinit var userService: AuthSession
    @Inject lateinit var unityBridge: UnityBridge
    @Inject lateinit var model: AppModel

    private val subscriptions = CompositeSubscription()

    /** The list the view shows; its rows write their sharing switch into these copies. */
    private var friends: List<Friend> = emptyList()

    override fun attach(view: FriendsView) {
        super.attach(view)
        showSnapshot(friendService.getFriendStore())
        subscriptions.add(eventBus.subscribeKClass(FriendsSnapshot::class) { showSnapshot(it) })
        subscriptions.add(model.permissionStatusChanges().subscribe { showPermission(it) })
    }

    override fun detach() {
        super.detach()
        subscriptions.clear()
    }

    /** The permission may have been answered while the page was paused. */
    override fun onResume() {
        super.onResume()
        showPermission(model.locationAccess)
    }

    private fun showSnapshot(snapshot: FriendsSnapshot) {
        // Copies, so switches flipped in the list don't change the stored friends before saving.
        friends = snapshot.friends.map { it.copy() }
        view?.showFriends(friends, snapshot.masterSharing, userService.isPremium)
    }

    /** Sharing needs the location permission: without it the switch only reports touches. */
    private fun showPermission(state: AccessState) {
        val granted = state == AccessState.GRANTED
        view?.showPermissionStatus(!granted, state)
        view?.setSwitchClickable(granted)
    }

    /** Saves every friend's sharing flag and the master switch. */
    fun updateSharing(friends: List<Friend>, masterShare: Boolean) {
        friendService.updateFriends(friends, masterShare)
        view?.showFriends(friends, masterShare, userService.isPremium)
    }

    /**
     * Jumps to the friend on the map when seen in the last 15 minutes. Without premium only the
     * first friend can be used, as the list shows.
     */
    fun onFriendSelected(friend: Friend) {
        if (!userService.isPremium && friends.indexOf(friend) != 0) {
            return
        }
        if (FriendTrailFormatter.isRecentlySeen(friend.trail)) {
            unityBridge.jumpToFriend(friend)
            eventBus.post(TabRequestedEvent(R.id.navigation_map))
        }
    }

    fun deleteFriend(friend: Friend) {
        friendService.removeFriend(friend.id)
        friends = friends.filter { it.id != friend.id }
        view?.showFriends(friends, friendService.getFriendStore().masterSharing, userService.isPremium)
    }

    fun upgrade() {
        eventBus.post(UpgradeRequestedEvent())
    }

    /** A touch on the switch while it is not clickable: show why (the missing permission). */
    fun onSwitchTouched() {
        showPermission(model.locationAccess)
    }

    /** Pairing needs the backend, so it only opens while connected. */
    fun onAddFriend() {
        if (connectivityChecker.isConnected()) {
            view?.startActivity(PairActivity::class.java)
        }
    }
}
