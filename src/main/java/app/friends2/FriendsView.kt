/*
 * Declares the calls the presenter makes on the friends screen: switch clickability, permission
 * hint state and the friends list.
 */
package app.friends2

import com.galmelor.ski.api.data.Friend
import mvp.MvpView
import permission.AccessState

interface FriendsView : MvpView {
    fun setSwitchClickable(clickable: Boolean)
    fun showPermissionStatus(visible: Boolean, permissionStatus: AccessState)
    fun showFriends(friends: List<Friend>, sharingEnabled: Boolean, premium: Boolean)
}
