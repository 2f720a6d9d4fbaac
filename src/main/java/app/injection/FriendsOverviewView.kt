/*
 * The calls the presenter uses to switch the friends screen between its grid and its empty-state
 * message.
 */
package app.injection

import app.events.FriendsSnapshot

import com.galmelor.ski.api.data.Friend

import mvp.MvpView

interface FriendsOverviewView : MvpView {
    fun hideFriendGrid()

    fun hideEmptyState()

    fun showMessage(message: String)

    fun showEmptyState(message: String)

    fun showFriends(friendsSnapshot: FriendsSnapshot, selectedFriend: Friend?, selectedAreaId: String?)
}
