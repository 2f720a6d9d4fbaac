/*
 * Binds friend rows for the friends card grid from the FriendsSnapshot in friendList rather than
 * from ArrayAdapter's own list, so the owner replaces friendList and calls notifyDataSetChanged.
 * When selectedFriend is set, every other row is greyed: its picture loads greyed and its location
 * text is cleared. Location text colour follows whether the friend's trail was seen recently.
 */
package app.area.card

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import app.area3.FriendTrailFormatter
import app.area3.FriendPictureLoader
import app.events.FriendsSnapshot
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.app.R

/** Adapter for showing a list of friends in the friends card grid. */
class FriendAdapter(private val activity: Activity, private val layoutResId: Int)
    : ArrayAdapter<Friend>(activity, layoutResId) {
    var friendList = FriendsSnapshot()
    var selectedFriend: Friend? = null
    var selectedAreaId: String? = null
    /**
     * Captured from the first bound name text, so rows for recently seen friends can be set back
     * to the layout's normal colours.
     */
    private var defaultTextColors: ColorStateList? = null
    private val inactiveColor = Color.rgb(179, 184, 186)

    override fun getCount(): Int {
        return friendList.friends.size
    }

    override fun getItem(index: Int): Friend {
        return friendList.friends[index]
    }

    override fun getItemId(index: Int): Long {
        // Every row reports the same id, 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows are matched to the selection by name only, and with no selection no row is greyed.
        val greyedOut = selectedFriend != null && friendList.friends[position].name != selectedFriend!!.name
        val row = convertView ?: activity.layoutInflater.inflate(layoutResId, parent, false)
        val nameText = row.findViewById<TextView>(R.id.txtName)
        if (defaultTextColors == null) {
            defaultTextColors = nameText.textColors
        }
        nameText.text = friendList.friends[position].name
        val userImage = row.findViewById<ImageView>(R.id.userPic)
        val pictureUrl = friendList.friends[position].pictureUrl
        // Friends without a picture URL get a placeholder, which is also greyed when the row is
        // greyed.
        val builder = if (pictureUrl == null) FriendPictureLoader.loadPlaceholder(activity, greyedOut)
            else FriendPictureLoader.loadPicture(pictureUrl, activity, greyedOut)
        builder.into(userImage)
        val trail = friendList.friends[position].trail
        val locationNameText = row.findViewById<TextView>(R.id.txtLocation)
        if (greyedOut) {
            locationNameText.text = ""
        } else {
            locationNameText.text = FriendTrailFormatter.locationName(activity, trail)
        }
        // Colour is set on every bind because a recycled convertView may still carry the previous row's
        // colour.
        if (FriendTrailFormatter.isRecentlySeen(trail)) {
            locationNameText.setTextColor(defaultTextColors)
        }
        else {
            locationNameText.setTextColor(inactiveColor)
        }
        return row
    }
}
