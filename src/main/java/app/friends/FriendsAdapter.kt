/*
 * RecyclerView adapter that lists the friends in a FriendData, using one view type for friend rows
 * and another for a premium separator row. When premium is false and there are at least two
 * friends, row 1 is the separator, so adapter positions above 0 map to friend index position − 1.
 * Both onBindViewHolder and FriendHolder.safePosition apply that shift. Friend rows write switch
 * changes straight into the shared friend list and pass long-clicks to the listener. The listener,
 * picture provider and activity are held weakly, so each use checks for null and skips that step
 * once the object is gone.
 */
package app.friends

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.area3.FriendPictureProvider
import app.area3.FriendTrailFormatter
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.api.data.FriendData
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.friends.FriendsActivity
import java.lang.ref.WeakReference

class FriendsAdapter(
    private var friendData: FriendData,
    private val longTouchListener: WeakReference<LongTouchListener>,
    private val pictureProvider: WeakReference<FriendPictureProvider>,
    private val activity: WeakReference<FriendsActivity>,
    private val premium: Boolean
) : RecyclerView.Adapter<FriendsAdapter.BaseHolder>() {
    /**
     * Applied to each switch on bind. setSharingEnabled also pushes it to holders that were
     * already created.
     */
    private var sharingEnabled: Boolean = true
    /**
     * Weak references to every FriendHolder created, so setSharingEnabled can reach rows that are
     * already bound.
     */
    private val holders = ArrayList<WeakReference<FriendHolder>>()

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseHolder {
        // View type 1 comes from getItemViewType for the separator slot.
        if (viewType == 1) {
            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.friend_premium_sep, viewGroup, false)
            return PremiumHolder(v)
        }
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.friend_itemrow, viewGroup, false)
        val friendHolder = FriendHolder(v)
        holders.add(WeakReference(friendHolder))
        return friendHolder
    }

    // Without premium, a separator row is shown at position 1.
    override fun getItemViewType(position: Int): Int {
        // With premium, every row is a friend row.
        if (premium) {
            return 0
        }
        return if (position == 1) 1 else 0
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        if (holder is FriendHolder) {
            // Example without premium: position 2 binds myFriends[1], and position 0 gives -1,
            // which is clamped back to 0.
            var pos = if (premium) position else position - 1
            if (pos < 0) {
                pos = 0
            }
            val friend = friendData.myFriends[pos]
            // Without premium, only the first friend is drawn normally, and every other friend's
            // picture request is built greyed out.
            val greyedOut = !premium && pos != 0
            val pictures = pictureProvider.get()
            if (pictures != null) {
                if (friend.pictureUrl != null) {
                    pictures.buildPictureRequest(friend.pictureUrl, greyedOut).into(holder.picture)
                } else {
                    pictures.buildPlaceholderRequest(greyedOut).into(holder.picture)
                }
            }
            holder.title.text = friend.name
            holder.sharingSwitch.isChecked = friend.sharing
            holder.sharingSwitch.isEnabled = this.sharingEnabled
            val trail = friend.trail
            // Cleared first so a recycled row shows no stale text when the activity has been
            // collected.
            holder.location.text = ""
            activity.get()?.let {
                holder.location.text =
                    FriendTrailFormatter.lastSeenText(it, trail)
            }
            // Recently seen friends reuse the title's original colors, and all others get the
            // fixed grey.
            if (FriendTrailFormatter.isRecentlySeen(trail)) {
                holder.location.setTextColor(holder.titleColors)
            } else {
                holder.location.setTextColor(holder.inactiveColor)
            }
        }
    }

    fun getFriendData(): FriendData {
        return this.friendData
    }

    /**
     * Matches by name, so every friend with doomed's name is dropped. masterShare is carried into
     * the new FriendData, and the whole list is redrawn.
     */
    fun removeFriend(doomed: Friend) {
        val newFriends = ArrayList<Friend>()

        for (current in friendData.myFriends) {
            if (current.name != doomed.name) {
                newFriends.add(current)
            }
        }

        this.friendData = FriendData(newFriends, this.friendData.masterShare)
        notifyDataSetChanged()
    }

    /**
     * Unlike removeFriend, this does not call notifyDataSetChanged, so the caller has to refresh
     * the list.
     */
    fun setFriendData(friendData: FriendData) {
        this.friendData = friendData
    }

    fun setSharingEnabled(enabled: Boolean) {
        this.sharingEnabled = enabled
        for (holderRef in this.holders) {
            holderRef.get()?.setSwitchEnabled(enabled)
        }
    }

    override fun getItemCount(): Int {
        // The separator is counted only without premium and with more than one friend: 3 friends
        // give 4 rows, while 1 friend gives 1 row.
        val premiumSep = if (this.premium || this.friendData.myFriends.size <= 1) 0 else 1
        return this.friendData.myFriends.size + premiumSep
    }

    abstract class BaseHolder(v: View) : RecyclerView.ViewHolder(v)

    interface LongTouchListener {
        fun onFriendLongClick(friend: Friend)
    }

    inner class FriendHolder(v: View) : BaseHolder(v),
        View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener {

        val location: TextView
        val picture: ImageView
        val sharingSwitch: Switch
        val title: TextView
        val titleColors: ColorStateList?
        val inactiveColor: Int = Color.rgb(179, 184, 186)
        /**
         * Subtracts the separator slot from adapterPosition when not premium and it is above 0.
         */
        val safePosition: Int
            get() {
                var ret = this.adapterPosition
                if (!premium && ret > 0) {
                    ret--
                }
                return ret
            }

        init {
            this.picture = itemView.findViewById(R.id.userPic)
            this.title = itemView.findViewById(R.id.txtTitle)
            // Keeps the layout's own title colors so location text can reuse them for recently
            // seen friends.
            this.titleColors = this.title.textColors
            this.location = itemView.findViewById(R.id.txtLocation)
            this.sharingSwitch = itemView.findViewById(R.id.switchSharing)
            this.sharingSwitch.setOnCheckedChangeListener(this)
            itemView.setOnLongClickListener(this)
        }

        fun setSwitchEnabled(isEnabled: Boolean) {
            this.sharingSwitch.isEnabled = isEnabled
        }

        override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
            val position = this.safePosition
            // Changes the Friend object inside friendData in place, so getFriendData returns the
            // updated sharing flags.
            friendData.myFriends[position].sharing = isChecked
        }

        override fun onLongClick(v: View): Boolean {
            val pos = this.safePosition
            longTouchListener.get()?.onFriendLongClick(friendData.myFriends[pos])
            // Returning true consumes the long-press.
            return true
        }
    }

    inner class PremiumHolder(v: View) : BaseHolder(v) {
        private val premiumButton: TextView = itemView.findViewById(R.id.premium_button)

        init {
            // Does nothing once the activity has been collected.
            this.premiumButton.setOnClickListener {
                activity.get()?.noOp()
            }
        }
    }
}
