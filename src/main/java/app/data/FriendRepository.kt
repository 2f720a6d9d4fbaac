/*
 * Keeps the signed-in user's friends in sync with their Firebase node under users, and posts each
 * new FriendsSnapshot on the event bus. A database change flows through toFriendList,
 * updatePictureCache and publishFriends. publishFriends then calls mergeTrails, which adds stored
 * trails and sorts the list. Trails come from remoteDataSource and are saved to SharedPreferences
 * so they survive restarts. Friend and profile pictures are cached as Base64 strings. Sign-in
 * moves the database listener to the new user, and sign-out detaches it and clears every cached
 * value, including the stored trails.
 */
package app.data

import android.content.SharedPreferences
import android.util.Base64
import app.events.FriendsSnapshot
import app.events.SignedOutEvent
import app.events.UserSignedIn
import logging.Logger
import app.remote.RemoteDataSource
import app.remote2.AuthSession
import app.remote2.FriendSync
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.app.SkiApp
import com.galmelor.ski.app.remote.ro.FriendTrail
import com.galmelor.ski.app.remote.ro.FriendTrailHolder
import com.galmelor.ski.app.remote.ro.UserFriends
import event.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap

class FriendRepository(private val eventBus: EventBus,
                       private val prefs: SharedPreferences,
                       private val userService: AuthSession,
                       private val gson: Gson,
                       private val remoteDataSource: RemoteDataSource)
    : FriendSync {

    /**
     * Width and height in pixels that Glide is asked for, for every friend and profile picture.
     */
    private val pictureSize = 128

    /**
     * Null while signed out. Every database write and refresh checks it first and does nothing
     * when it is null.
     */
    private var userId : String? = null

    /**
     * The last published snapshot, with trails merged. publishFriends compares its size to decide
     * whether to fetch trails.
     */
    private var friendsState : FriendsSnapshot = FriendsSnapshot()

    /**
     * Keyed by friend name, not id, so two friends with the same name share one entry.
     */
    private val pictureMap = ConcurrentHashMap<String, String>()

    private var pictureData = ""

    private val dbRef =
            FirebaseDatabase.getInstance().getReference("${DbEnv.env}/users")

    /**
     * Restored from the FRIEND_TRAILS JSON when the object is built. Because it is a val, sign-out
     * clears it in place rather than replacing it.
     */
    private val trailHolder : FriendTrailHolder
    private var friendsListener: ValueEventListener? = null

    init {
        val encodedState = prefs.getString("FRIEND_TRAILS", null)

        trailHolder =
                if (encodedState != null) {
                    gson.fromJson(encodedState, FriendTrailHolder::class.java)
                } else {
                    FriendTrailHolder()
                }

        // The listener on the previous user's node is removed first, so switching accounts stops
        // updates for the old user. userId is set before refreshFriends, because refreshFriends
        // does nothing while userId is null.
        eventBus.subscribeKClass(UserSignedIn::class) { newUser ->
            if (friendsListener != null && userId != null) {
                dbRef.child(userId!!).removeEventListener(friendsListener!!)
            }
            userId = newUser.userId
            friendsListener = dbRef.child(userId!!).addValueEventListener(createFriendsListener())
            refreshFriends()
            loadProfilePicture(newUser.userPictureUri)
        }

        eventBus.subscribeKClass(SignedOutEvent::class) {
            if (friendsListener != null && userId != null) {
                dbRef.child(userId!!).removeEventListener(friendsListener!!)
            }
            userId = null
            pictureData = ""
            pictureMap.clear()
            friendsState = FriendsSnapshot()
            trailHolder.trails.clear()
            // Removing the stored JSON makes the next construction start with an empty trail
            // holder.
            prefs.edit().remove("FRIEND_TRAILS").apply()
        }
    }

    private fun createFriendsListener() = object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            Logger.error("friends:onCancelled", databaseError.message)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // A snapshot that fails to deserialize is logged and treated like a missing node, so
            // the current state is kept and nothing is published.
            val userFriends = try {
                dataSnapshot.getValue(UserFriends::class.java)
            } catch (e: Exception) {
                Logger.error("Error deserializing", e)
                null
            }

            if (userFriends != null) {
                val newFriendList = userFriends.toFriendList()
                updatePictureCache(newFriendList)
                publishFriends(newFriendList)
            }
        }
    }

    private fun createPictureTarget(friend: Friend) =
            object : SimpleTarget<ByteArray>(pictureSize, pictureSize) {
                override fun onResourceReady(bytes: ByteArray?, glideAnimation: GlideAnimation<in ByteArray>?) {
                    // Empty byte arrays are skipped, so that friend simply has no picture entry.
                    // The profile target below has no such check.
                    if (bytes != null && bytes.isNotEmpty()) {
                        pictureMap[friend.name] =
                                Base64.encodeToString(bytes, Base64.NO_WRAP)
                    }
                }
            }

    private fun createProfilePictureTarget() =
            object : SimpleTarget<ByteArray>(pictureSize, pictureSize) {
                override fun onResourceReady(bytes: ByteArray?, glideAnimation: GlideAnimation<in ByteArray>?) {
                    if (bytes != null) {
                        pictureData = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    }
                }
            }

    /**
     * Each (id, friend) entry becomes a Friend with a null trail. mergeTrails fills in the trail
     * later.
     */
    private fun UserFriends.toFriendList(): FriendsSnapshot {
        val friendList = friends.map { (id, friend) ->
            Friend(id, friend.nick, friend.pictureUrl, friend.sharing, friend.added, null)
        }
        return FriendsSnapshot(friendList, options.masterSharing)
    }

    /**
     * When the friend count changes, trails are fetched again. The reply calls updateFriendTrails,
     * which publishes with an unchanged count, so it does not loop. For example, going from 3 to 4
     * friends triggers one fetch, and the republish with 4 does not trigger another.
     */
    private fun publishFriends(newFriendList: FriendsSnapshot) {
        val oldCount = friendsState.friends.size
        friendsState = newFriendList.mergeTrails()

        Logger.debug("received friends information - count: ${friendsState.friends.size}")

        if (oldCount != friendsState.friends.size)
            refreshFriends()

        eventBus.post(friendsState)
    }

    private fun updatePictureCache(friends: FriendsSnapshot) {
        // Clearing first drops pictures of removed friends. Loads finish asynchronously, so
        // getFriendPictures may return fewer entries until they arrive.
        pictureMap.clear()
        friends.friends.forEach { friend ->
            if (!friend.pictureUrl.isNullOrBlank()) {
                Glide.with(SkiApp.instance)
                        .load(friend.pictureUrl)
                        .asBitmap()
                        .toBytes()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(createPictureTarget(friend))
            }
        }
    }

    /**
     * Deletes one direction of the friendship. An error is only logged.
     */
    private fun removeFriendEntry(user: String, friend: String) {
        dbRef.child("$user/friends/$friend").removeValue { error, ref ->

            if (error != null) {
                Logger.info("error removing friend from user", error.message)
            }
        }
    }

    /**
     * A friend with a stored trail under its id gets a copy holding that trail. Friends without
     * one keep whatever trail they already carry.
     */
    private fun FriendsSnapshot.mergeTrails() : FriendsSnapshot {
        val master = masterSharing
        val tmpFriends =
            friends.map {friend ->
                trailHolder.trails[friend.id]?.let {trail ->
                    friend.copy(trail = trail)
                } ?: friend
            }

        // applySharingOverride only reorders the list. masterSharing is passed through unchanged.
        return applySharingOverride(
                FriendsSnapshot(tmpFriends, master),
                hasPremium = userService.isPremium)
    }

    // The earliest-added friend comes first, the others follow by name.
    private fun sortFriends(friends: List<Friend>) =
        if (friends.size > 1) {
            val comparator = AddedComparator()
            val invitee = friends.sortedWith(comparator).first()
            // Friend is a data class, so the set also drops exact duplicates of other friends.
            // With B added at 5, A at 2 and C at 9, the result is A, then B and C by name. If the
            // added values tie, the earlier friend in the input wins.
            val others = friends.toMutableSet().apply { remove(invitee) }
                    .toList()
                    .sortedWith(SortedNameComparator())

            listOf(invitee) + others
        } else friends

    private fun sortByName(friends: List<Friend>) =
        friends.sortedWith(NameComparator())

    /**
     * Compares lowercased names, so alice sorts before Bob. Because sortedWith is stable, names
     * that differ only in case keep their input order.
     */
    private class NameComparator : Comparator<Friend> {
        override fun compare(o1: Friend, o2: Friend): Int =
                o1.name.lowercase().compareTo(o2.name.lowercase())
    }

    private class SortedNameComparator : Comparator<Friend> {
        override fun compare(o1: Friend, o2: Friend): Int =
                o1.name.lowercase().compareTo(o2.name.lowercase())
    }

    private class AddedComparator : Comparator<Friend> {
        override fun compare(o1: Friend, o2: Friend): Int =
                o1.added.compareTo(o2.added)
    }

    private fun applySharingOverride(input: FriendsSnapshot,
                                     hasPremium: Boolean) : FriendsSnapshot {
        // Premium users get plain name order. Everyone else gets the earliest-added friend first.
        return FriendsSnapshot(
                if (hasPremium) sortByName(input.friends)
                else sortFriends(input.friends),
                input.masterSharing)
    }

    /**
     * A null or blank URL leaves pictureData as it is.
     */
    private fun loadProfilePicture(url: String?) {
        if (!url.isNullOrBlank()) {
            Glide.with(SkiApp.instance)
                    .load(url)
                    .asBitmap()
                    .toBytes()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(createProfilePictureTarget())
        }
    }

    /**
     * Re-sorts on every call with the current premium status, so a change to isPremium shows up
     * without a new database event.
     */
    override fun getFriendStore(): FriendsSnapshot {
        val hasPremium = userService.isPremium

        return applySharingOverride(friendsState, hasPremium)
    }

    override fun refreshFriends() {
        if (userId != null) {
            // An empty position list is sent, and only the friendsTrail part of the reply is used.
            val uid = userId!!
            Logger.debug("pingServerToGetFriendLocations")
            // Fetch errors are dropped, leaving the last stored trails. The fetch runs on the io
            // scheduler and its results are handled on the main thread.
            remoteDataSource.sendPositions(uid, listOf())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ friendsDto ->
                        updateFriendTrails(friendsDto.friendsTrail)
                    }, { throwable -> })
        }
    }

    /**
     * Trails are merged before publishing so subscribers see them. The whole holder is then saved
     * as the JSON that init reads back.
     */
    override fun updateFriendTrails(friends: List<FriendTrail>) {
        trailHolder.mergeInUpdates(friends)
        publishFriends(friendsState)
        prefs.edit()
                .putString("FRIEND_TRAILS", gson.toJson(trailHolder))
                .apply()
    }

    /**
     * A single updateChildren call writes every friend's sharing flag and the master flag
     * together. Other friend fields are left untouched. The write fires the value listener, which
     * republishes the list.
     */
    override fun updateFriends(friends: List<Friend>, masterSharing: Boolean) {
        if (userId != null) {
            val ref = dbRef.child(userId!!)
            val updates = HashMap<String, Any>()

            // The destructuring takes the fourth component as sharing, which depends on the order
            // of Friend's constructor parameters.
            friends.forEach { (id, _, _, sharing) ->
                updates["friends/$id/sharing"] = sharing
            }

            updates["options/masterSharing"] = masterSharing

            ref.updateChildren(updates)
        }

    }

    /**
     * Returns a sorted copy keyed by name, so later picture loads do not change what the caller
     * holds.
     */
    override fun getFriendPictures(): Map<String, String> {
        return TreeMap<String, String>(pictureMap)
    }

    override fun getProfilePicture(): String {
        return pictureData
    }

    /**
     * Removes both sides of the friendship: this user's entry for the friend, and the friend's
     * entry for this user.
     */
    override fun removeFriend(id: String) {
        if (userId != null) {
            removeFriendEntry(userId!!, id)
            removeFriendEntry(id, userId!!)
        }
    }

    fun getPrefs(): SharedPreferences {
        return prefs
    }

}
